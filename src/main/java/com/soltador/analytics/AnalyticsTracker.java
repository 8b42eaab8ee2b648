/*
 * Static Flurry wrapper: init() starts the Flurry agent and a session with one key, and logEvent()
 * forwards event names after checking that init() has run.
 */
package com.soltador.analytics;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;

public class AnalyticsTracker {
    private static Context appContext;
    private static boolean initialized = false, debugEnabled = false;
    private static final String TAG = AnalyticsTracker.class.getSimpleName();

    /**
     * In debug mode a fixed literal key replaces the passed key in both Flurry calls. initialized
     * is set only after both calls return.
     */
    public static void init(Context context, String key, boolean debug) {
        FlurryAgent.init(context, debug ? "YOUR_FLURRY_API_KEY" : key);
        FlurryAgent.onStartSession(context, debug ? "YOUR_FLURRY_API_KEY" : key);
        appContext = context;
        initialized = true;
        debugEnabled = debug;
    }

    /**
     * Throws an Error if init() has not run; exceptions from Flurry are printed and not passed on.
     */
    public static void logEvent(String eventName) {
        if (!initialized) {
            logError("Class not initialized!!!");
            throw new Error("First call init method");
        }
        logInfo(eventName);
        try {
            FlurryAgent.logEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void logError(String error) {
        if (debugEnabled)
            Log.e(TAG, " =>>>>> " + error);
    }

    private static void logInfo(String info) {
        if (debugEnabled)
            Log.i(TAG, " =>>>>> " + info);
    }

}
