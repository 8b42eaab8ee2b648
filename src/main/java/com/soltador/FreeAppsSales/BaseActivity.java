package com.soltador.FreeAppsSales;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.soltador.ads.AdManager;
import com.soltador.ads.AdsKey;
import com.soltador.ads.offline.OfflineAds;
import com.soltador.analytics.Analytics;

/**
 * Starts analytics before the activity's first event and shows the ads of the app's store, with
 * offline images when there is no network.
 */
public class BaseActivity extends AppCompatActivity {
	// Where the banner shows; the offline interstitial puts a new banner there when it closes.
	ViewGroup bannerContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.init(this, getString(R.string.app_name), "v1.0", AppConfig.store, false);
	}

	protected void initAds() {
		AdManager.init(AppConfig.store.getStoreName(), new AdsKey(), false,
				OfflineAds.createOfflineImages(R.drawable.offline_ad_320x50, R.drawable.offline_ad_600x90,
						R.drawable.offline_ad_1024x50, R.drawable.offline_ad_300x250));
	}

	protected void showBanner(ViewGroup container) {
		bannerContainer = container;
		AdManager.showBannerAd(this, container);
	}

	protected void showInterstitial() {
		AdManager.showInterstitialAd(this, bannerContainer, null);
	}
}
