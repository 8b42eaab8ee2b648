package com.soltador.ads.amazon;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.DefaultAdListener;

/**
 * An InterstitialAdListener used to receive notifications for callbacks
 * related to the state of the interstitial ad.
 */
class SampleInterstitialAdListener extends DefaultAdListener {

	final AmazonAds owner;

	/**
	 * This listener reads and writes the owner's package-private flags directly.
	 */
	SampleInterstitialAdListener(AmazonAds owner) {
		this.owner = owner;
	}

	/**
	 * This event is called when an ad has been collapsed from the screen.
	 */
	@Override
	public void onAdCollapsed(Ad ad) {
		owner.log("Amazon interstitial Ad Collapsed");
	}

	/**
	 * This event is called when an interstitial ad is dismissed.
	 */
	@Override
	public void onAdDismissed(Ad ad) {
		// After a dismissal, a prefetching owner starts loading the next ad unless a load is
		// already running. showWhenReady is cleared so that ad is held, not shown.
		if (owner.prefetchRequested && !owner.getInterstitialAd().isLoading()) {
			owner.showWhenReady = false;
			owner.getInterstitialAd().loadAd();
		}
		if (owner.dismissListener != null) {
			owner.dismissListener.onClosed();
		}
		owner.log("Amazon interstitial Ad Dismissed");
	}

	/**
	 * This event is called when an ad has been expanded within the
	 * current application.
	 */
	@Override
	public void onAdExpanded(Ad ad) {
		owner.log("Amazon interstitial Ad Expanded");
	}

	/**
	 * This event is called when an ad has failed to load.
	 */
	@Override
	public void onAdFailedToLoad(Ad ad, AdError error) {
		owner.log("Amazon interstitial Ad FailedToLoad");
	}

	/**
	 * This event is called when an ad has been successfully downloaded from the
	 * server.
	 */
	@Override
	public void onAdLoaded(Ad ad, AdProperties adProperties) {
		// This marks the ad as available for showInterstitialAdIfAvailable. If showWhenReady is
		// set, the ad is shown as soon as it loads.
		owner.interstitialReady = true;
		
		if (owner.showWhenReady) {
			owner.getInterstitialAd().showAd();
		}
		owner.log("Amazon interstitial Ad Loaded");
	}
}
