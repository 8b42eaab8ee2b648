/*
 * Opens the private SharedPreferences file named by prefsName.
 */
package com.soltador.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonPrefs {

	/**
	 * Not final, so reassigning it changes the file used by every later getPrefs call.
	 */
	public static String prefsName = "COMMON_PREFS";

	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

	}

}
