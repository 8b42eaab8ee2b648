// Stand-in for the Amazon Mobile Ads SDK (not served to this build): only the members the app calls.
// There is no ad server to ask, so a load answers "no fill" to the listener and nothing is
// ever ready to show.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Activity activity;
    private AdListener listener;
    private boolean loading;

    public InterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean loadAd() {
        if (loading) {
            return false;
        }
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (listener != null) {
                    listener.onAdFailedToLoad(InterstitialAd.this, new AdError("No ad fill"));
                }
            }
        });
        return true;
    }

    public boolean showAd() {
        return false;
    }
}
