/*
 * Typed accessors for a Parse "UserDetails" record: each getter reads one named field from the
 * underlying ParseObject and the UID is the only field with a setter. toString joins every field
 * into a single line for logging.
 */
package com.soltador.promo;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("UserDetails")
public class UserDetails extends ParseObject {
	public String getUID() {
		return getString("UID");
	}

	public void setUID(String UID) {
		put("UID", UID);
	}

	public String getName() {
		return getString("name");
	}

	public String getEmailId() {
		return getString("emailId");
	}

	public String getFbId() {
		return getString("fbId");
	}

	public String getGender() {
		return getString("gender");
	}

	public int getLTV() {
		return getInt("LTV");
	}

	public String getLocation() {
		return getString("location");
	}

	public String getCurrency() {
		return getString("currency");
	}

	public String getFbData() {
		return getString("fbData");
	}

	public int getAge() {
		return getInt("age");
	}

	/**
	 * The fbData value is wrapped in double brackets so where it starts and ends stays visible
	 * even when it holds commas or is empty.
	 */
	@Override
	public String toString() {
		return "UID: " + getUID() + ", name: " + getName() + ", emailId: " + getEmailId() + ", fbId: " + getFbId() + ", gender: " + getGender() + ", LTV: " + getLTV() + ", location: " + getLocation()
				+ ", currency: " + getCurrency() + ", fbData: " + "[[" + getFbData() + "]]" + ", age: " + getAge();
	}
}
