/*
 * Shows ads as locally bundled drawable images picked from a shared OfflineImages set, which
 * setImageResources must fill before either show method runs. showAd chooses a drawable by AdType,
 * replaces the parent's children with one ImageView and remembers that parent so destroy can clear
 * it later. showInterstitialAd does the same with the 300x250 image but does not record the
 * parent. The remaining interface methods do nothing, and both interstitial availability checks
 * report false.
 */
package com.soltador.ads.offline;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltador.ads.InterstitialAdListener;
import com.soltador.ads.OnAdDismissed;
import com.soltador.ads.SoltadorAdListener;
import com.soltador.ads.SoltadorAds;
import com.soltador.ads.enums.AdType;

public class OfflineAds implements SoltadorAds {

	final String tag = OfflineAds.class.getSimpleName();

	/**
	 * Last parent passed to showAd. It is static, so destroy on any instance clears it.
	 */
	static ViewGroup adContainer;
	
	/**
	 * Shared by every instance. If it is still null when a show method runs, reading its fields
	 * throws a NullPointerException unless assertions are enabled and stop it first.
	 */
	private static OfflineImages images;

	/**
	 * Drawable ids of the offline images, one per ad size.
	 */
	public static class OfflineImages {
		int ad_320x50, ad_600x90, ad_1024x50, ad_300x250;
	}

	public static OfflineImages createOfflineImages(int ad_320x50,
			int ad_600x90, int ad_1024x50, int ad_300x250) {
		OfflineImages images = new OfflineImages();
		images.ad_320x50 = ad_320x50;
		images.ad_600x90 = ad_600x90;
		images.ad_1024x50 = ad_1024x50;
		images.ad_300x250 = ad_300x250;
		return images;
	}

	public void prefetchAds(Activity act) {

	}

	public void destroyBannerAd() {
	}

	public boolean isInterstitialAdAvailable() {
		return false;
	}

	public void showInterstitialAdOnReady(Activity activity,
			OnAdDismissed onAdDismissed) {
	}

	/**
	 * Returns false without calling onAdDismissed, so callers must not wait on that callback.
	 */
	public boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed) {

		return false;
	}

	public void pause() {

	}

	/**
	 * Clears only the container recorded by the most recent showAd. Views added by
	 * showInterstitialAd stay in place.
	 */
	public void destroy() {
		if (adContainer != null) {
			adContainer.removeAllViews();
		}

	}

	public void setDebugMode(boolean debug) {

	}

	public void log(String log) {

	}

	public void showAd(final Context context, final ViewGroup parent,
			AdType adType) {
		showAd(context, parent, adType, null);
	}

	public void showAd(final Context context, final ViewGroup parent,
			AdType adType, final SoltadorAdListener adListener) {
		assert images != null;
		final ImageView adImage = new ImageView(context);
		final int defaultImage = images.ad_320x50;
		final int image;
		// For example, MEDIUM selects the 600x90 drawable, LARGE the 1024x50 and INTERSTITIAL the
		// 300x250. Any other type falls back to 320x50.
		switch (adType) {
		case MEDIUM:
			image = images.ad_600x90;
			break;
		case LARGE:
			image = images.ad_1024x50;
			break;
		case INTERSTITIAL:
			image = images.ad_300x250;
			break;
		default:
			image = defaultImage;
			break;
		}

		adImage.setImageDrawable(context.getResources().getDrawable(image));
		// Without a listener, no click handler is attached to the image.
		if (adListener != null) {
			adImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					adListener.onAdClicked(v);
				}
			});
		}
		// Clearing first means repeated calls replace the previous image instead of stacking
		// several in the parent.
		parent.removeAllViews();
		parent.addView(adImage);
		// Recorded after the view is added so that a later destroy removes this ad.
		adContainer = parent;
	}

	public void showInterstitialAd(final Context context,
			final ViewGroup parent, final InterstitialAdListener interstitialAdListener) {
		assert images != null;
		
		final ImageView adImage = new ImageView(context);
		adImage.setImageDrawable(context.getResources().getDrawable(images.ad_300x250));
		if (interstitialAdListener != null) {
			adImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					interstitialAdListener.onAdClicked(v);
				}
			});
		}
		parent.removeAllViews();
		parent.addView(adImage);
	}

	public static void setImageResources(OfflineImages images) {
		OfflineAds.images = images;
	}
	
	@Override
	public void loadInterstitialAd(Activity act, InterstitialAdListener listener) {
		
	}

}
