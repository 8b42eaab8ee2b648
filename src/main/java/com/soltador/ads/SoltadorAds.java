/*
 * The operations each ad network must provide: banners shown into a container with an optional
 * listener, and interstitials that are loaded, then shown now, if ready, or once ready with an
 * OnAdDismissed callback. It also covers debug logging, prefetching, and pause and teardown for
 * the lifecycle.
 */
package com.soltador.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.soltador.ads.enums.AdType;

/**
 * One ad network as AdManager drives it (MoPub, Amazon or the bundled offline images).
 */
public interface SoltadorAds {

    void destroy();

    void destroyBannerAd();

    boolean isInterstitialAdAvailable();

    void loadInterstitialAd(Activity act, InterstitialAdListener listener);

    void log(String msg);

    void pause();

    void prefetchAds(Activity act);

    void setDebugMode(boolean val);

    void showAd(Context context, ViewGroup container, AdType adType);

    void showAd(Context context, ViewGroup container, AdType adType, SoltadorAdListener listener);

    void showInterstitialAd(Context context, ViewGroup container, InterstitialAdListener adListener);

    boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed);

    void showInterstitialAdOnReady(Activity act, OnAdDismissed onAdDismissed);
}
