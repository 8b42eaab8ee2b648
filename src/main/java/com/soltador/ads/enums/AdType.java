/*
 * Lists the banner and interstitial ad types and picks a banner type from screen width and
 * platform. getAdType stores pixel sizes in fields of the shared enum constant, so each call
 * overwrites the sizes every other holder of that constant sees.
 */
package com.soltador.ads.enums;

import android.content.Context;
import android.util.DisplayMetrics;

import com.soltador.ads.AdManager;

/**
 * Types of Ads
 */
public enum AdType {
	/**
	 * AmazonAds.showAd maps these constants to its own AdSize values and does not read width or
	 * height.
	 */
	SMALL, MEDIUM, LARGE, INTERSTITIAL;

	private int width;
	private int height;

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Returns ad type according to the device and platform
	 */
	public static AdType getAdType(Context ctx, boolean isSmartPhone, Platform platform) {

		// Sizes come from widthPixels, the raw pixel width, not density-independent units.
		DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
		AdType type = SMALL;

		// SMALL's size is always written first, even when a larger type is returned.
		if (isSmartPhone && platform == Platform.SAMSUNG) {
			// Samsung Sizes
			type.width = 320;
			type.height = 50;
			// Example: a Samsung smartphone 900 px wide gets LARGE at 728x90; at 500 px it gets
			// MEDIUM only when AdManager.isSmartphone(ctx) returns false.
			if (displayMetrics.widthPixels >= 800) {
				type = LARGE;
				type.width = 728;
				type.height = 90;
			} else if (displayMetrics.widthPixels >= 480 && !AdManager.isSmartphone(ctx)) {
				type = MEDIUM;
				type.width = 480;
				type.height = 60;
			}
		} else {
			// Google Play sizes
			type.width = 320;
			type.height = 50;
			// Example: a screen 700 px wide gets MEDIUM at 600x90; 1100 px gets LARGE at 1024x50.
			if (displayMetrics.widthPixels >= 1024) {
				type = LARGE;
				type.width = 1024;
				type.height = 50;
			} else if (displayMetrics.widthPixels >= 600) {
				type = MEDIUM;
				type.width = 600;
				type.height = 90;
			}
		}
		return type;
	}
}
