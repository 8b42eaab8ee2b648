package com.soltador.ads.mopub;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

class SampleInterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {

    final MoPubAds owner;

    SampleInterstitialAdListener(MoPubAds owner) {
        this.owner = owner;
    }

    /*
     * Sent when the interstitial ad is clicked.
     */
    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
    }

    /*
     * Sent when the interstitial ad is dismissed.
     */
    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        // Once dismissed, a prefetching owner loads a new ad only if none is ready, and holds it
        // by clearing showWhenReady.
        owner.interstitialShowing = false;
        // Load the next interstitial ad for this activity.
        if (owner.prefetchRequested && !owner.getInterstitial().isReady()) {
            owner.showWhenReady = false;
            owner.getInterstitial().load();
        }

        if (owner.dismissListener != null) {
            owner.dismissListener.onClosed();
        }
        owner.log("Mopub interstitial Ad Dismissed" + owner.getInterstitial().isReady());
    }

    /*
     * Sent when the interstitial ad is failed to load.
     */
    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        owner.interstitialShowing = false;
    }

    /*
     * Sent when an interstitial ad is loaded.
     */
    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        // An ad requested through showInterstitialAdOnReady is shown here. Because showWhenReady
        // is not cleared, later loads are shown too until prefetchAds or a dismissal resets it.
        owner.interstitialShowing = false;
        // Show the interstitial ad when it's ready.
        if (owner.showWhenReady) {
            owner.getInterstitial().show();
        }
        owner.log("Mopub interstitial Ad Loaded" + owner.getInterstitial().isReady());
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        owner.interstitialShowing = true;
    }

}
