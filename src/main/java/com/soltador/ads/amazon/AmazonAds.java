/*
 * Shows Amazon banner ads inside a caller's container and manages one cached interstitial. showAd
 * builds a new AdLayout sized from the AdType, adds it to the container and loads it. It then
 * posts refreshTask on a Handler, which calls showAd again after DURATION, so the banner keeps
 * refreshing until destroyBannerAd or destroy removes the callback. For the interstitial,
 * prefetchAds or showInterstitialAdOnReady must set prefetchActivity before getInterstitialAd
 * first builds the InterstitialAd. The package-visible flags interstitialReady, showWhenReady,
 * prefetchRequested and dismissListener are shared with SampleInterstitialAdListener, which
 * updates and reads them in its callbacks.
 */
package com.soltador.ads.amazon;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;
import com.soltador.ads.InterstitialAdListener;
import com.soltador.ads.OnAdDismissed;
import com.soltador.ads.SoltadorAdListener;
import com.soltador.ads.SoltadorAds;
import com.soltador.ads.enums.AdType;

/**
 * Ads class to show ads via Amazon Ad Server
 */
public class AmazonAds implements SoltadorAds {
    /**
     * Tag for every Log call in this class; log only writes through it when debugEnabled is true.
     */
    final String logTag = AmazonAds.class.getSimpleName();

    private AdLayout adLayout;
    private InterstitialAd interstitialAd;
    private boolean debugEnabled;

    /**
     * Set true only by the listener's onAdLoaded; cleared by showInterstitialAdIfAvailable and
     * destroy.
     */
    boolean interstitialReady = false;
    /**
     * Activity passed to the InterstitialAd constructor on first creation; changing it later does
     * not affect an interstitial that already exists.
     */
    private Activity prefetchActivity;
    /**
     * Set by prefetchAds and never cleared here; when true, the listener starts a new load after
     * each dismiss.
     */
    boolean prefetchRequested = false;
    /**
     * When true, the listener's onAdLoaded shows the interstitial as soon as it arrives.
     */
    boolean showWhenReady = false;
    public static final String TEST_KEY = "sample-app-v1_pub-2";

    /**
     * Static, so one value is seen by every instance; when true, refreshTask does nothing and does
     * not repost itself, so refreshing stops until showAd is called again.
     */
    public static boolean isActivityPaused;
    ViewGroup container;
    AdType adType;
    Activity activity;
    private Handler handler;
    /**
     * Static and mutable, and read at each postDelayed, so a new value only affects refreshes
     * scheduled after the change.
     */
    public static long DURATION = 45 * 1000;

    /**
     * Notified by the listener's onAdDismissed; replaced on each showInterstitialAdIfAvailable or
     * showInterstitialAdOnReady call.
     */
    OnAdDismissed dismissListener;

    /**
     * Stops the refresh and calls showAd again with the stored activity, container and adType,
     * which destroys the current banner, once every DURATION ms (45 * 1000 = 45000 ms, i.e. 45 s).
     * A prefetched interstitial is kept.
     */
    private Runnable refreshTask = new Runnable() {

        @Override
        public void run() {

            if (!isActivityPaused) {
                destroyBannerAd();
                showAd(activity, container, adType);
            }

        }
    };

    /**
     * Registration errors are logged and not rethrown, so the object is still built if the key is
     * rejected.
     */
    public AmazonAds(String app_key) {

        try {
            AdRegistration.setAppKey(app_key);
        } catch (Exception e) {
            Log.e(logTag, "Exception thrown: " + e.toString());
        }
    }

    /**
     * Lazily creates the shared interstitial and wires it to this object's listener; later calls
     * return the same instance until destroy clears it.
     */
    final InterstitialAd getInterstitialAd() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(prefetchActivity);
            interstitialAd.setListener(new SampleInterstitialAdListener(this));
        }
        return interstitialAd;
    }

    @Override
    public void destroy() {
        try {
            if (handler != null) {
                handler.removeCallbacks(refreshTask);
                handler = null;
            }

            if (adLayout != null) {
                adLayout.destroy();
                adLayout = null;
            }

            // The listener is detached and the ready flag cleared, so the next getInterstitialAd
            // builds a fresh instance with the current prefetchActivity.
            if (interstitialAd != null) {
                interstitialAd.setListener(null);
                interstitialAd = null;
                interstitialReady = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyBannerAd() {
        // Only stops the refresh; the AdLayout stays in the container until the next showAd or
        // destroy.
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
            handler = null;
        }

    }

    @Override
    public boolean isInterstitialAdAvailable() {
        return interstitialReady;
    }

    @Override
    public void loadInterstitialAd(Activity act, InterstitialAdListener listener) {
        // Uses a separate, unstored interstitial, so the cached one and interstitialReady are
        // untouched; the caller's listener gets its callbacks.
        InterstitialAd interstitialAd = new InterstitialAd(act);
        interstitialAd.setListener(listener);

        interstitialAd.loadAd();
    }

    @Override
    public void log(String msg) {
        if (debugEnabled)
            Log.i(logTag, msg);
    }

    @Override
    public void pause() {

    }

    @Override
    public void prefetchAds(Activity act) {
        prefetchActivity = act;
        prefetchRequested = true;
        // Clearing showWhenReady means this load only caches the ad; onAdLoaded will not show it.
        showWhenReady = false;
        getInterstitialAd().loadAd();
    }

    @Override
    public void setDebugMode(boolean val) {
        debugEnabled = val;
        // The same flag also switches the SDK's logging and test mode.
        AdRegistration.enableLogging(val);
        AdRegistration.enableTesting(val);
    }

    @Override
    public void showAd(Context context, ViewGroup container, AdType adType) {
        showAd(context, container, adType, new SoltadorAdListener());
    }

    @Override
    public void showAd(Context context, ViewGroup container, AdType adType, SoltadorAdListener adListener) {
        try {
            AdSize adSize;
            // A Context that is not an Activity throws ClassCastException here; the catch below
            // swallows it and nothing is shown.
            activity = (Activity) context;
            this.container = container;
            this.adType = adType;

            // Example: MEDIUM maps to a 600x90 AdSize; SMALL and any other value fall through to
            // 300x50.
            switch (adType) {

                case LARGE:
                    adSize = AdSize.SIZE_1024x50;
                    break;

                case MEDIUM:
                    adSize = AdSize.SIZE_600x90;
                    break;

                case INTERSTITIAL:
                    adSize = AdSize.SIZE_300x250;
                    break;

                case SMALL:
                default:
                    adSize = AdSize.SIZE_300x50;
                    break;
            }

            // Remove any previously shown ad before adding a new AdLayout.
            if (adLayout != null)
                adLayout.destroy();
            // Clears every child of the container, not only an ad added earlier.
            container.removeAllViews();

            // Width and height come from the AdSize, and the ad is centered in the container.
            final FrameLayout.LayoutParams adViewLayout = new FrameLayout.LayoutParams(adSize.getWidth(), adSize.getHeight(), Gravity.CENTER);
            adLayout = new AdLayout(activity, adSize);
            container.addView(adLayout, adViewLayout);

            // Call loadAd after adding the AdLayout to the activity's View
            // Hierarchy
            adLayout.loadAd(new AdTargetingOptions());
            // new Handler() binds to the current thread's Looper, so refreshTask later runs on the
            // thread that first called showAd.
            if (handler == null)
                handler = new Handler();
            // Each showAd call schedules the next refresh, which calls showAd again, giving a
            // repeating cycle.
            handler.postDelayed(refreshTask, DURATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showInterstitialAd(Context context, ViewGroup container, InterstitialAdListener adListener) {

    }

    @Override
    public boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed) {
        dismissListener = onAdDismissed;
        boolean shown = false;
        // Example: if the ad is ready and showAd returns true, the method returns true; if not
        // ready, it only starts a load and returns false.
        if (interstitialReady) {
            shown = getInterstitialAd().showAd();
        } else {
            getInterstitialAd().loadAd();
        }
        // Cleared in every case, so a second call needs a new onAdLoaded before it can show
        // anything.
        interstitialReady = false;
        return shown;
    }

    @Override
    public void showInterstitialAdOnReady(Activity act, OnAdDismissed onAdDismissed) {
        // Set before getInterstitialAd so that, if no interstitial exists yet, it is built with
        // this activity.
        prefetchActivity = act;
        dismissListener = onAdDismissed;

        // If nothing can be shown now, showWhenReady makes onAdLoaded show the ad, and a load
        // starts unless one is already running.
        if (!getInterstitialAd().showAd()) {
            showWhenReady = true;
            if (!getInterstitialAd().isLoading())
                getInterstitialAd().loadAd();
        }

    }

}
