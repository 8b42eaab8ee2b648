/*
 * Static settings read across the app: the store passed to AppRater, analytics switches and the
 * key passed to AnalyticsTracker.init, the notification default, and a favorites flag that
 * MainActivity.handleDrawerItem rewrites at runtime.
 */
package com.soltador.FreeAppsSales;

import com.soltador.common.StoreType;

public class AppConfig {
	
	public static final StoreType store = StoreType.GOOGLE_PLAY;
	public static final Boolean analyticsEnabled = false;
	public static final Boolean trackingEnabled = false;
	public static Boolean notificationsDefault = false;
	/**
	 * Mutable global: true only while the Favorites drawer item is the last item chosen from
	 * Group1.
	 */
	public static boolean favoritesSelected = false;
	public static String trackingKey = "YOUR_TRACKING_KEY";

}
