package com.soltador.promo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide state of the cross promotion: the test switch, the launch count and the subscriber who
 * referred this install, both kept in the "crosspromo" preferences.
 */
public class CrossPromoManager {

	/** When set, the promo grid skips its thumbnails. */
	public static boolean testMode = false;

	private static SharedPreferences prefs;

	/** Counts one more launch of the app. */
	public static void markLaunched(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("crosspromo", Context.MODE_PRIVATE);
		prefs.edit().putInt("launches", prefs.getInt("launches", 0) + 1).apply();
	}

	/** Records the subscribing email as this install's referer and returns it. */
	public static String getReferer(String email) {
		if (prefs != null) {
			prefs.edit().putString("referer", email).apply();
		}
		return email;
	}
}
