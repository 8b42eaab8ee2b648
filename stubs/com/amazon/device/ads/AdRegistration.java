// Stand-in for the Amazon Mobile Ads SDK (not served to this build): only the members the app calls.
package com.amazon.device.ads;

public class AdRegistration {
    private static String appKey;
    private static boolean logging, testing;

    public static void setAppKey(String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("Amazon app key is missing");
        }
        appKey = key;
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    public static void enableTesting(boolean enable) {
        testing = enable;
    }
}
