package com.soltador.ads.mopub;

import android.content.Context;

import com.soltador.ads.R;

/**
 * Phone or tablet, from the isTablet resource (picks the MoPub ad unit key).
 */
public class DeviceType {

    public static boolean isMobile(Context context) {
        return !context.getResources().getBoolean(R.bool.isTablet);
    }
}
