// Stand-in for the Amazon Mobile Ads SDK (not served to this build): only the members the app calls.
// There is no ad server to ask: a banner load requests nothing and the layout stays empty.
package com.amazon.device.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {
    private final AdSize adSize;

    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
        this.adSize = adSize;
    }

    /**
     * False: no request could be made.
     */
    public boolean loadAd(AdTargetingOptions options) {
        return false;
    }

    public void destroy() {
        removeAllViews();
    }
}
