/*
 * A connectivity helper that Analytics.isNetworkAvailable delegates to.
 */
package com.soltador.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives a null NetworkInfo, which counts as offline.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
