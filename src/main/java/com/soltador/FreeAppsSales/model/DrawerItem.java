package com.soltador.FreeAppsSales.model;

/**
 * One row of the navigation drawer: a header or an item of a radio group.
 */
public class DrawerItem {
	public static final String HEADER = "HEADER";
	public static final String DEALS = "DEALS";
	public static final String FAVORITES = "FAVORITES";
	public static final String NOTIFICATIONS = "NOTIFICATIONS";

	public int iconRes;
	public String title;
	public boolean header;
	public String group;
	public String kind;

	public DrawerItem(int iconRes, String title, boolean header, String group, String kind) {
		this.iconRes = iconRes;
		this.title = title;
		this.header = header;
		this.group = group;
		this.kind = kind;
	}
}
