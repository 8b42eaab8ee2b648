/*
 * Static facade that picks one ad provider per store platform in init() and sends banner and
 * interstitial requests either to that provider or to an offline provider created on first use.
 * The offline path is taken when offline images were supplied and the device either has no
 * connection or the platform is BlackBerry. init() must run first: the show methods throw an Error
 * without it, and the delegating methods use the provider that init() sets. On the online
 * interstitial path, the activity, container and click listener are kept in static fields. When a
 * fallback offline interstitial is dismissed, those fields are used to show the banner again
 * through showAd.
 */
package com.soltador.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.soltador.ads.amazon.AmazonAds;
import com.soltador.ads.enums.AdType;
import com.soltador.ads.enums.Platform;
import com.soltador.ads.mopub.MoPubAds;
import com.soltador.ads.offline.OfflineAds;
import com.soltador.ads.offline.OfflineAds.OfflineImages;

public class AdManager {
    /**
     * initialized makes init() run only once, and the show methods check it before doing any work.
     */
    private static boolean devMode = false, initialized = false;
    /**
     * Set by init() when offline images are passed; showAd, showBannerAd and showInterstitialAd
     * all check it before taking an offline path.
     */
    static boolean useOfflineImages = false;
    /**
     * Saved by showInterstitialAd on its online path, together with container and clickListener.
     * The offline dialog's dismiss handler reads them to rebuild the banner.
     */
    static Activity activity;
    static Dialog interstitialDialog;
    static ViewGroup container;
    static View.OnClickListener clickListener;
    /**
     * ads is the platform provider built in init(). offlineAds is created the first time an
     * offline ad is needed and reused after that.
     */
    static SoltadorAds ads, offlineAds;
    private static Platform platform;
    private static AdsKey adsKey;

    /**
     * Returns false when there is no active network, and also when a network exists but is not
     * connected.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds a new full-screen dialog on every call and replaces the stored interstitialDialog.
     * The offline provider fills the dialog's container without a listener.
     */
    static void showOfflineInterstitial(Context context, final View.OnClickListener onClickListener) {
        interstitialDialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        interstitialDialog.setContentView(R.layout.amazon_ad_popup);
        interstitialDialog.setCanceledOnTouchOutside(false);
        // ARGB colour with a high alpha, so the backdrop is a nearly opaque black over the
        // activity.
        interstitialDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#EE000000")));
        interstitialDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup adContainer = (ViewGroup) interstitialDialog.findViewById(R.id.amzonInterstitialAdContainer);
        if (offlineAds == null) {
            offlineAds = new OfflineAds();
        }
        offlineAds.showInterstitialAd(context, adContainer, null);
        // On dismiss the stored reference is cleared. If an activity and container were saved
        // earlier, the platform provider is destroyed and a banner is shown again in the saved
        // container.
        interstitialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (interstitialDialog != null) {
                    interstitialDialog = null;
                }
                if (activity != null && container != null) {
                    ads.destroy();
                    showAd(activity, container, clickListener);
                }
            }
        });

        interstitialDialog.findViewById(R.id.btnCloseAmazonAd).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        interstitialDialog.dismiss();
                    }
                });
        // Dismisses the dialog and then passes the click on to the caller's listener, if one was
        // given.
        interstitialDialog.findViewById(R.id.btnRemoveAds).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        interstitialDialog.dismiss();
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                    }
                });
        interstitialDialog.show();
    }

    public static AdsKey getAdsKey() {
        return adsKey;
    }

    public static void init(String platformName, AdsKey adsKey, boolean isDevMode) {
        init(platformName, adsKey, isDevMode, null);
    }

    /**
     * Only the first call has any effect; later calls change nothing, even with other keys,
     * platform or images.
     */
    public static void init(String platformName, AdsKey adsKey, boolean isDevMode,
                            OfflineImages offlineImages) {
        if (!initialized) {
            platform = Platform.getFromString(platformName);
            AdManager.adsKey = adsKey;
            devMode = isDevMode;
            // Passing images turns on the offline fallback and hands the images to OfflineAds;
            // passing null turns the fallback off.
            if (offlineImages != null) {
                useOfflineImages = true;
                OfflineAds.setImageResources(offlineImages);
            } else {
                useOfflineImages = false;
            }
            // Amazon gets AmazonAds, using the test key in dev mode. BlackBerry uses OfflineAds as
            // its main provider. Google Play and Samsung share MoPubAds.
            switch (platform) {
                case AMAZON:
                    ads = new AmazonAds(isDevMode ? AmazonAds.TEST_KEY : adsKey.getAmazonAdKey());
                    break;
                case BLACKBERRY:
                    ads = new OfflineAds();
                    break;
                case GOOGLE_PLAY:
                case SAMSUNG:
                    ads = new MoPubAds();
                    break;
                default:
                    break;
            }
            ads.setDebugMode(isDevMode);
            initialized = true;
        }
    }

    public static boolean isDevMode() {
        return devMode;
    }

    /**
     * Like the other delegating methods below, this uses the provider from init(), so init() must
     * have run first.
     */
    public static boolean isInterstitialAdAvailable() {
        return ads.isInterstitialAdAvailable();
    }

    public static boolean isSmartphone(Context context) {
        return !context.getResources().getBoolean(R.bool.isTablet);
    }

    public static void loadInterstitialAd(Activity activity, InterstitialAdListener listener) {
        ads.loadInterstitialAd(activity, listener);
    }

    /**
     * Exceptions thrown by the provider during teardown are printed and swallowed.
     */
    public static void onDestroy() {
        try {
            ads.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDestroyBannerAd() {
        try {
            ads.destroyBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike onDestroy, exceptions here are swallowed without being printed.
     */
    public static void onPause() {
        try {
            ads.pause();
        } catch (Exception e) {
            // ignored
        }
    }

    public static void prefetchInterstitialAds(Activity activity) {
        ads.prefetchAds(activity);
    }

    @Deprecated
    public static void showAd(final Context context, final ViewGroup container,
                              final View.OnClickListener onClickListener) {
        if (!initialized) {
            throw new Error("First call init() method!");
        }
        try {
            // Example: with offline images and no connection, every platform gets the offline
            // banner. BlackBerry with offline images gets it even when connected.
            if (useOfflineImages && (!isNetworkAvailable(context)
                    || platform == Platform.BLACKBERRY)) {
                if (offlineAds == null) {
                    offlineAds = new OfflineAds();
                }
                // The second getAdType argument is false on offline paths and true on online
                // paths.
                AdType type = AdType.getAdType(context, false, platform);
                offlineAds.showAd(context, container, type);
            } else if (platform == Platform.GOOGLE_PLAY || platform == Platform.SAMSUNG) {
                ads.showAd(context, container, AdType.getAdType(context, true, platform),
                        new SoltadorAdListener() {
                            @Override
                            public void onBannerLoaded(MoPubView view) {
                                // When the MoPub banner loads, any offline ad from an earlier
                                // offline call is destroyed before the event is passed on.
                                try {
                                    if (offlineAds != null) {
                                        Log.d(AdManager.class.getSimpleName(), "Offline ad destroyed");
                                        offlineAds.destroy();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                super.onBannerLoaded(view);
                            }
                        });
            } else if (platform == Platform.AMAZON || platform == Platform.SAMSUNG) {
                ads.showAd(context, container, AdType.getAdType(context, true, platform));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showBannerAd(final Context context, final ViewGroup container) {
        showBannerAd(context, container, null);
    }

    /**
     * Uses the same offline rule as showAd. Online, it hands the request and listener to the
     * platform provider whatever the platform is.
     */
    public static void showBannerAd(final Context context, final ViewGroup container,
                                    SoltadorAdListener listener) {
        if (!initialized) {
            throw new Error("First call init() method!");
        }
        try {
            if (useOfflineImages && (!isNetworkAvailable(context)
                    || platform == Platform.BLACKBERRY)) {
                if (offlineAds == null) {
                    offlineAds = new OfflineAds();
                }
                offlineAds.showAd(context, container,
                        AdType.getAdType(context, false, platform), listener);
            } else {
                ads.showAd(context, container, AdType.getAdType(context, true, platform), listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no offline images and no connection, nothing is shown. Offline images with no
     * connection, or on BlackBerry, give the offline dialog. Amazon online asks its provider with
     * null arguments, and every other platform goes through the listener below.
     */
    public static void showInterstitialAd(Activity context, ViewGroup container,
                                          View.OnClickListener onClickListener) {
        if (!initialized) {
            throw new Error("First call init() method!");
        }
        try {
            boolean connected = isNetworkAvailable(context);
            if (useOfflineImages || connected) {
                if (useOfflineImages && (!connected || platform == Platform.BLACKBERRY)) {
                    showOfflineInterstitial(context, onClickListener);
                } else if (platform == Platform.AMAZON) {
                    ads.showInterstitialAd(null, null, null);
                } else {
                    // Stored so the offline dialog's dismiss handler can later show the banner
                    // again in this container.
                    AdManager.activity = context;
                    AdManager.container = container;
                    AdManager.clickListener = onClickListener;
                    ads.showInterstitialAd(context, null, new InterstitialAdListener() {

                        @Override
                        public void onFailedToLoad() {
                            ads.log("mob intertial failed");
                            if (useOfflineImages) {
                                showOfflineInterstitial(activity, AdManager.clickListener);
                            }
                        }

                        @Override
                        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                            ads.log("mob intertial loaded");
                            if (interstitial.isReady()) {
                                interstitial.show();
                                interstitial.setInterstitialAdListener(null);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showInterstitialAdOnReady(Activity context) {
        showInterstitialAdOnReady(context, null);
    }

    /**
     * Delegates to the provider; the one-argument overload above passes null for the dismiss
     * callback.
     */
    public static void showInterstitialAdOnReady(Activity context, OnAdDismissed onAdDismissed) {
        ads.showInterstitialAdOnReady(context, onAdDismissed);
    }

}
