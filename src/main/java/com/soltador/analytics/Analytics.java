/*
 * Wraps a Google Analytics tracker behind static methods. init() configures PromoConfig with app
 * and device data, picks the test or live tracker ID from string resources by the debug flag, and
 * creates the tracker. Screens and events both go out as screen-view hits through sendHit; events
 * use a path assembled by PromoConfig.buildPath. Calling a tracking method before init() logs an
 * error and throws an Error.
 */
package com.soltador.analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.soltador.common.StoreType;
import com.soltador.common.util.Logger;
import com.soltador.resources.Strings;

public class Analytics {
    private static Context appContext;
    private static boolean initialized = false, debugMode = false;
    private static final String TAG = Analytics.class.getSimpleName();
    private static Tracker tracker;

    public static Context getContext() {
        return appContext;
    }

    /**
     * Nothing stops repeat calls: each one reconfigures PromoConfig and creates a new tracker.
     * initialized is set only after PromoConfig.configure returns, so if configure throws,
     * tracking stays unusable.
     */
    public static void init(Context context, String appName, String appVersion,
                            StoreType storeType, boolean debug) {
        appContext = context;
        PromoConfig.configure(context, appName, appVersion, storeType);
        debugMode = debug;

        String trackerId = debugMode ? getContext().getResources().getString(Strings.ga_test_id)
                : getContext().getResources().getString(Strings.ga_live_id);

        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(appContext);

        // Verbose library logging is switched on only in debug mode.
        if (debugMode) {
            googleAnalytics.getLogger().setLogLevel(com.google.android.gms.analytics.Logger.LogLevel.VERBOSE);
        }
        tracker = googleAnalytics.newTracker(trackerId);

        initialized = true;
        logInfo("\n************************************************************" + "\n** Application Name          : " + PromoConfig.appName + "\n** Application Version       : " + PromoConfig.appVersion + "\n** Device code for Analytics : " + PromoConfig.deviceCode + "\n** Device Type               : " + (PromoConfig.smartphone ? "Smart Phone" : "Tablet") + "\n************************************************************");
    }

    /**
     * Runs the five-argument init, then configures Logger with its own debug and file flags,
     * separate from the analytics debug flag.
     */
    public static void init(Context context, String appName, String appVersion,
                            StoreType storeType, boolean debug, boolean loggerDebug, boolean logToFile) {
        init(context, appName, appVersion, storeType, debug);
        Logger.configure(appName, loggerDebug, logToFile);
    }

    public static void trackScreen(String screenName) {
        sendHit(screenName);
    }


    /**
     * Example: appName "Game", device code "anmob", version "v1.2" and event "start" are sent as
     * the screen name "Game/anmob/start/v1.2".
     */
    public static void trackEvent(String eventName) {
        sendHit(PromoConfig.buildPath(PromoConfig.deviceCode, eventName));
    }

    private static void sendHit(String screenName) {
        if (!initialized) {
            logError("Class not initialized!!!");
            throw new Error("First call init() method.");
        }
        logInfo(screenName);
        try {
            // An exception from the tracker is printed, not thrown, so the tracking call still
            // returns normally.
            if (tracker != null) {
                tracker.setScreenName(screenName);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both log helpers print only in debug mode.
     */
    private static void logError(String error) {
        if (debugMode)
            Log.e(TAG, " =>>>>> " + error);
    }

    private static void logInfo(String info) {
        if (debugMode)
            Log.i(TAG, " =>>>>> " + info);
    }


}
