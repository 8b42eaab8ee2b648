/*
 * Maps store names to Platform constants, falling back to GOOGLE_PLAY for any unknown name.
 */
package com.soltador.ads.enums;

/**
 * Ad Platform types - The ads are shown according to platforms
 */
public enum Platform {

    GOOGLE_PLAY("GooglePlay"), AMAZON("Amazon"), SAMSUNG("Samsung"), BLACKBERRY("RIM");

    private String platformName;

    private Platform(String platformName){
        this.platformName = platformName;
    }

    /**
     * The match is exact and case-sensitive: "RIM" gives BLACKBERRY, "BlackBerry" gives
     * GOOGLE_PLAY, and a null argument throws NullPointerException.
     */
    public static Platform getFromString(String platformName) {
        for (Platform platform : Platform.values()) {
            if (platformName.equals(platform.platformName))
                return platform;
        }
        return GOOGLE_PLAY;
    }

    public String getPlatform() {
        return platformName;
    }
}
