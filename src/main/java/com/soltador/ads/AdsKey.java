/*
 * Plain mutable bean: setters store keys and getters return them unchanged. AdManager.init reads
 * the Amazon key from it when dev mode is off, and AdManager.getAdsKey returns the instance passed
 * to init.
 */
package com.soltador.ads;

/**
 * Holder for ad unit keys, with separate MoPub keys for phone and tablet. Package-private fields
 * let com.soltador.ads read them directly. Unset keys stay null.
 */
public class AdsKey {

    /**
     * Each MoPub key has a phone and a tablet variant; nothing in this class chooses between them.
     */
    String moPubMobileBannerKey;
    String moPubTabletBannerKey;
    String moPubMobileInterstitialKey;
    String moPubTabletInterstitialKey;
    String amazonAdKey;

    /**
     * AdManager.init calls this only when dev mode is off; in dev mode the Amazon test key is used
     * instead.
     */
    public String getAmazonAdKey() {
        return amazonAdKey;
    }

    public String getMoPubMobileBannerKey() {
        return moPubMobileBannerKey;
    }

    public String getMoPubMobileInterstialKey() {
        return moPubMobileInterstitialKey;
    }

    public String getMoPubTabletBannerKey() {
        return moPubTabletBannerKey;
    }

    public String getMoPubTabletInterstialKey() {
        return moPubTabletInterstitialKey;
    }

    public void setAmazonAdKey(String amazonAdKey) {
        this.amazonAdKey = amazonAdKey;
    }

    public void setMoPubMobileBannerKey(String moPubMobileBannerKey) {
        this.moPubMobileBannerKey = moPubMobileBannerKey;
    }

    public void setMoPubMobileInterstialKey(String moPubMobileInterstitialKey) {
        this.moPubMobileInterstitialKey = moPubMobileInterstitialKey;
    }

    public void setMoPubTabletBannerKey(String moPubTabletBannerKey) {
        this.moPubTabletBannerKey = moPubTabletBannerKey;
    }

    public void setMoPubTabletInterstialKey(String moPubTabletInterstitialKey) {
        this.moPubTabletInterstitialKey = moPubTabletInterstitialKey;
    }

}
