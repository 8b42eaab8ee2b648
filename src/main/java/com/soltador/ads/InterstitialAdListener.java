package com.soltador.ads;

import android.view.View;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DefaultAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Interstitial listener for MoPub and Amazon. A failure of either network goes to
 * onFailedToLoad(); a loaded MoPub interstitial to onInterstitialLoaded. Override what is needed.
 */
public class InterstitialAdListener extends DefaultAdListener implements MoPubInterstitial.InterstitialAdListener {

    public void onFailedToLoad() {
    }

    public void onAdClicked(View view) {
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        onFailedToLoad();
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
        onFailedToLoad();
    }
}
