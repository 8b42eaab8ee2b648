// Stand-in for Flurry Analytics (com.flurry.android.FlurryAgent): only the members the app calls; events go to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static String apiKey;

    public static void init(Context context, String key) {
        apiKey = key;
        Log.i(TAG, "init " + key);
    }

    public static void onStartSession(Context context, String key) {
        Log.i(TAG, "session started " + key);
    }

    public static void logEvent(String eventName) {
        Log.i(TAG, "event " + eventName + " (" + apiKey + ")");
    }
}
