/*
 * Holds app and device facts in public static fields that configure() fills and that Analytics
 * reads to build hit paths. configure() stores the passed name, version and store type, then
 * derives a short device code from phone or tablet size, store type and manufacturer. It then
 * replaces the version with "v" plus the installed versionName and records the phone check.
 * checkSmartphone measures the screen once per process and caches the result for every later
 * caller.
 */
package com.soltador.analytics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.soltador.common.StoreType;

public class PromoConfig {

    public static String appName = null;
    public static String appVersion = null;
    public static String deviceCode = null;
    public static boolean smartphone = false;
    public static StoreType storeType = StoreType.GOOGLE_PLAY;
    private static boolean smartphoneResult = false, smartphoneChecked = false;

    /**
     * Starts from the passed version, so that value is kept if the package lookup throws or yields
     * an empty string. Example: versionName 1.2 gives "v1.2".
     */
    protected static String getAppVersion(Context context) {
        String version = appVersion;
        try {
            version = "v" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (TextUtils.isEmpty(version)) {
                version = appVersion;
            }
        }
        return version;
    }

    /**
     * The tests run in order: store OTHERS first, then a manufacturer equal to the BlackBerry
     * store name, then a manufacturer equal to this store's name or an Amazon store. Example: a
     * phone with store OTHERS gives "ormob"; a tablet whose maker matches the BlackBerry name,
     * with store GOOGLE_PLAY, gives "pb".
     */
    protected static String getDeviceCode(Context context, StoreType storeType) {
        String deviceCode = "";
        String storeName = storeType.getStoreName();

        if (checkSmartphone(context)) {
            if (storeType == StoreType.OTHERS) {
                deviceCode = "ormob";
            } else if (Build.MANUFACTURER.equals(StoreType.BLACKBERRY.getStoreName())) {
                deviceCode = "bb10";
            } else if (Build.MANUFACTURER.equals(storeName) || storeType == StoreType.AMAZON)
                deviceCode = "ammob";
            else {
                deviceCode = "anmob";
            }
        } else {
            if (storeType == StoreType.OTHERS) {
                deviceCode = "ortab";
            } else if (Build.MANUFACTURER.equals(StoreType.BLACKBERRY.getStoreName())) {
                deviceCode = "pb";
            } else if (Build.MANUFACTURER.equals(storeName) || storeType == StoreType.AMAZON)
                deviceCode = "ammob";
            else {
                deviceCode = "anmob";
            }
        }
        return deviceCode;
    }

    /**
     * Reads the smartphone field instead of measuring the screen, so before configure() it takes
     * the tablet branch. The Samsung store is tested first, and the manufacturer is compared
     * ignoring case. Example: a tablet, AMAZON store and a manufacturer matching neither name
     * gives "amtab".
     */
    public static String getDeviceType(StoreType storeType) {
        String deviceType = "";
        String storeName = storeType.getStoreName();
        if (smartphone) {
            if (storeType == StoreType.SAMSUNG) {
                deviceType = "ss";
            } else if (Build.MANUFACTURER.equals(StoreType.BLACKBERRY.getStoreName())) {
                deviceType = "bb10";
            } else if (Build.MANUFACTURER.equalsIgnoreCase(storeName) || storeType == StoreType.AMAZON)
                deviceType = "ammob";
            else {
                deviceType = "anmob";
            }
        } else {
            if (storeType == StoreType.SAMSUNG) {
                deviceType = "ss";
            } else if (Build.MANUFACTURER.equals(StoreType.BLACKBERRY.getStoreName())) {
                deviceType = "pb";
            } else if (Build.MANUFACTURER.equalsIgnoreCase(storeName))
                deviceType = "kf";
            else {
                if (storeType == StoreType.AMAZON)
                    deviceType = "amtab";
                else {
                    deviceType = "antab";
                }
            }
        }

        return deviceType;
    }

    /**
     * Joins the four values with slashes; a field that is still null appears as the text "null",
     * so call this after configure().
     */
    public static String buildPath(String partnerIdentifier, String eventName) {
        return appName + "/" + partnerIdentifier + "/" + eventName + "/" + appVersion;
    }

    /**
     * deviceCode is computed before appVersion is rewritten. The finally block then rejects an
     * empty name, version or code. If the try failed and a field is still empty, the
     * NullPointerException from finally replaces the Error thrown by the catch.
     */
    protected static void configure(Context context, String appName, String appVersion,
                                    StoreType storeType) {
        try {
            PromoConfig.appName = appName;
            PromoConfig.appVersion = appVersion;
            PromoConfig.storeType = storeType;
            PromoConfig.deviceCode = getDeviceCode(context, storeType);
            PromoConfig.appVersion = getAppVersion(context);
            // getDeviceCode already ran checkSmartphone, so this reads the cached result.
            smartphone = checkSmartphone(context);
        } catch (Exception exception) {
            throw new Error(exception.getMessage());
        } finally {
            if (TextUtils.isEmpty(PromoConfig.appName) || TextUtils.isEmpty(PromoConfig.appVersion)
                    || TextUtils.isEmpty(deviceCode)) {
                throw new NullPointerException("One or more feilds are either null or empty!");
            }
        }
    }

    protected static boolean checkSmartphone(Context context) {
        // Once measured, the answer is cached for the process, and contexts passed later are not
        // measured again.
        if (smartphoneChecked) {
            return smartphoneResult;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthDp = 0;
        float density = metrics.density;
        boolean smartphone = false;
        // shorter screen side in dp decides between phone and tablet
        if (metrics.widthPixels < metrics.heightPixels) {
            widthDp = (int) (metrics.widthPixels / density);
        } else {
            widthDp = (int) (metrics.heightPixels / density);
        }
        // Example: 1080×1920 px at density 3.0 gives 360 dp, a phone; 1600×2560 px at density 2.0
        // gives 800 dp, a tablet. The int cast truncates, so 359.7 dp becomes 359.
        if (widthDp < 450) {
            smartphone = true;
        } else {
            smartphone = false;
        }
        smartphoneChecked = true;
        smartphoneResult = smartphone;
        return smartphoneResult;
    }
}
