package com.soltador.ads;

import android.util.Log;
import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * Banner listener: MoPub's banner events and a click on an offline banner image. Override what
 * is needed.
 */
public class SoltadorAdListener implements MoPubView.BannerAdListener {

    @Override
    public void onBannerLoaded(MoPubView view) {
        Log.d(SoltadorAdListener.class.getSimpleName(), "Banner loaded");
    }

    @Override
    public void onBannerFailed(MoPubView view, MoPubErrorCode errorCode) {
        Log.d(SoltadorAdListener.class.getSimpleName(), "Banner failed: " + errorCode);
    }

    public void onAdClicked(View view) {
    }
}
