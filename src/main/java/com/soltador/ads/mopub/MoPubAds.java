/*
 * Shows MoPub banners by reusing one MoPubView and moving it into whichever container is passed,
 * and manages a cached MoPubInterstitial. Ad unit keys depend on whether the request is a banner
 * and on DeviceType.isMobile. getInterstitial builds the interstitial lazily with the activity
 * field, so prefetchAds or showInterstitialAdOnReady should set activity first.
 * SampleInterstitialAdListener updates interstitialShowing, reads showWhenReady to show loaded ads
 * and reloads after a dismiss when prefetchRequested is set. pause destroys both ads, so later
 * calls rebuild them.
 */
package com.soltador.ads.mopub;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.ViewGroup;

import com.mopub.common.LocationService;
import com.mopub.common.MoPub.LocationAwareness;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.soltador.ads.AdManager;
import com.soltador.ads.InterstitialAdListener;
import com.soltador.ads.OnAdDismissed;
import com.soltador.ads.SoltadorAdListener;
import com.soltador.ads.SoltadorAds;
import com.soltador.ads.enums.AdType;

/**
 * Ads class to show ads using MoPub Ad server
 */
public class MoPubAds implements SoltadorAds {
    final String logTag = MoPubAds.class.getSimpleName();
    private MoPubView bannerView;
    private MoPubInterstitial interstitial;
    private boolean debugMode;
    /**
     * Activity given to the MoPubInterstitial when getInterstitial first creates it.
     */
    private Activity activity;
    OnAdDismissed dismissListener;
    /**
     * Set by prefetchAds and never cleared here; makes the listener start a new load after each
     * dismiss.
     */
    boolean prefetchRequested = false;

    /**
     * Read by the listener's onInterstitialLoaded to show the ad as soon as it loads.
     */
    boolean showWhenReady = false;
    /**
     * True only between onInterstitialShown and the next dismiss, fail or load callback.
     */
    boolean interstitialShowing = false;

    ViewGroup container;

    /**
     * The same instance is returned until destroy clears it; test mode and listener are fixed when
     * it is created.
     */
    final MoPubInterstitial getInterstitial() {
        if (interstitial == null) {
            interstitial = new MoPubInterstitial(activity, getAdUnitKey(false, activity));
            interstitial.setTesting(debugMode);
            interstitial.setInterstitialAdListener(new SampleInterstitialAdListener(this));
        }
        return interstitial;
    }

    /**
     * Gets AdUnitKey according to deviceType and ad type
     */
    private String getAdUnitKey(boolean banner, Context context) {
        // Example: an interstitial request on a device where isMobile is false returns the tablet
        // interstitial key.
        String key = "";
        if (banner) {
            key = !DeviceType.isMobile(context) ? AdManager.getAdsKey().getMoPubTabletBannerKey() : AdManager.getAdsKey().getMoPubMobileBannerKey();
        } else {
            key = !DeviceType.isMobile(context) ? AdManager.getAdsKey().getMoPubTabletInterstialKey() : AdManager.getAdsKey().getMoPubMobileInterstialKey();
        }
        return key;
    }

    /**
     * Destroy the resources and ads
     * 
     * @see com.soltador.ads.SoltadorAds#destroy()
     */

    @Override
    public void destroy() {

        // Listeners are cleared before destroy so no further callbacks reach this object.
        if (bannerView != null) {
            bannerView.setBannerAdListener(null);
            bannerView.destroy();
            bannerView = null;
            Log.d(logTag, "Banner Adview destroyed!");
        }
        if (interstitial != null) {
            interstitial.setInterstitialAdListener(null);
            interstitial.destroy();
            interstitial = null;
            Log.d(logTag, "Interstitial Adview destroyed!");
        }
    }

    @Override
    public void destroyBannerAd() {
        if (bannerView != null) {
            bannerView.setBannerAdListener(null);
            bannerView.destroy();
            bannerView = null;
            Log.d(logTag, "Banner Adview destroyed!");
        }
    }

    /**
     * Checks if an interstitial ad is already available
     * 
     * @see com.soltador.ads.SoltadorAds#isInterstitialAdAvailable()
     */
    @Override
    public boolean isInterstitialAdAvailable() {
        // Calling this creates the interstitial if none exists, so it depends on activity being
        // set.
        return getInterstitial().isReady();
    }

    /**
     * 
     * @see com.soltador.ads.SoltadorAds#loadInterstitialAd(android.app.Activity, com.soltador.ads.InterstitialAdListener)
     */
    @Override
    public void loadInterstitialAd(Activity act, InterstitialAdListener listener) {
        log("Load MobpubIntertitial");
        // A separate, unstored instance; with a null listener, nothing is told when it loads.
        MoPubInterstitial interstitialAd = new MoPubInterstitial(act, getAdUnitKey(false, act));
        interstitialAd.setTesting(debugMode);
        if (listener != null)
            interstitialAd.setInterstitialAdListener(listener);
        interstitialAd.load();
    }

    @Override
    public void log(String msg) {
        if (debugMode) {
            Log.i(logTag, msg);
        }
    }

    /**
     * 
     * @see com.soltador.ads.SoltadorAds#pause()
     */
    @Override
    public void pause() {
        // Pausing drops both ads; the next show or prefetch call recreates them.
        destroy();
    }

    @Override
    public void prefetchAds(Activity act) {
        prefetchRequested = true;
        activity = act;
        showWhenReady = false;
        // Skips the load when an ad is already cached, so repeated calls don't refetch.
        if (!getInterstitial().isReady()) {
            getInterstitial().load();
        }
    }

    /**
     * Enables logging and test mode
     * 
     * @see com.soltador.ads.SoltadorAds#setDebugMode(boolean)
     */
    @Override
    public void setDebugMode(boolean val) {
        // Only views and interstitials created after this call pick up the new test setting.
        debugMode = val;
    }

    /**
     * The ads are shown according to adType
     * 
     * @see com.soltador.ads.SoltadorAds#showAd(android.content.Context, android.view.ViewGroup, com.soltador.ads.enums.AdType)
     */
    @Override
    public void showAd(Context context, ViewGroup container, AdType adType) {
        showAd(context, container, adType, new SoltadorAdListener());
    }

    /**
     * The ads are shown according to adType
     * 
     * @see com.soltador.ads.SoltadorAds#showAd(android.content.Context, android.view.ViewGroup, com.soltador.ads.enums.AdType)
     */
    @Override
    public void showAd(final Context context, final ViewGroup container, final AdType adType, final SoltadorAdListener listener) {

        this.container = container;
        // The banner is reused, so its ad unit key is chosen from the context of the first call
        // only.
        if (bannerView == null) {
            bannerView = new MoPubView(context);
            bannerView.setAdUnitId(getAdUnitKey(true, context));
            bannerView.setTesting(debugMode);
        }
        try {
            // Any failure to get a location is ignored and the ad loads without one.
            Location l = LocationService.getLastKnownLocation(context, 0, LocationAwareness.NORMAL);
            bannerView.setLocation(l);
        } catch (Exception e) {
        }

        bannerView.setBannerAdListener(listener);
        // A view can have only one parent; without removing it, addView throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) bannerView.getParent();
        if (parent != null) {
            parent.removeView(bannerView);
        }
        try {
            // Index 0 places the banner below the container's other children.
            container.addView(bannerView, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bannerView.loadAd();
        if (listener != null)
            bannerView.setBannerAdListener(listener);
    }

    /**
     * 
     * @see com.soltador.ads.SoltadorAds#showInterstitialAd(android.content.Context, android.view.ViewGroup, com.soltador.ads.InterstitialAdListener)
     */
    @Override
    public void showInterstitialAd(Context context, ViewGroup container, InterstitialAdListener adListener) {
        log("Show MobpubIntertitial");
        // Reuses the cached interstitial if there is one, replacing its listener, so the
        // showWhenReady and auto-reload logic no longer runs for it; this method only calls load.
        if (interstitial == null) {
            interstitial = new MoPubInterstitial((Activity) context, getAdUnitKey(false, context));
            interstitial.setTesting(debugMode);
        }
        interstitial.setInterstitialAdListener((adListener == null) ? new InterstitialAdListener() : adListener);

        interstitial.load();
    }

    /**
     * 
     * @see com.soltador.ads.SoltadorAds#showInterstitialAdIfAvailable(com.soltador.ads.OnAdDismissed)
     */
    @Override
    public boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed) {

        dismissListener = onAdDismissed;
        boolean shown = false;
        // Example: when ready, returns the result of show; otherwise it starts a load and returns
        // false.
        if (getInterstitial().isReady()) {
            shown = getInterstitial().show();
        } else {
            getInterstitial().load();
        }
        return shown;
    }

    /**
     * 
     * @see com.soltador.ads.SoltadorAds#showInterstitialAdOnReady(android.app.Activity, com.soltador.ads.OnAdDismissed)
     */
    @Override
    public void showInterstitialAdOnReady(Activity act, OnAdDismissed onAdDismissed) {
        activity = act;
        this.dismissListener = onAdDismissed;
        
        // This call also sets dismissListener; when it returns false, showWhenReady makes the next
        // onInterstitialLoaded show the ad.
        if (!showInterstitialAdIfAvailable(onAdDismissed)) {
            showWhenReady = true;
            // No load is requested while an interstitial is on screen.
            if (!interstitialShowing)
                getInterstitial().load();
        }
        log("Show MobpubIntertitial");
    }

}
