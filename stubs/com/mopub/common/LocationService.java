// Stand-in for the MoPub SDK (not served to this build): only the members the app calls.
package com.mopub.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationService {

    /**
     * The newest fix the device's LocationManager knows, or null. Throws SecurityException
     * without a location permission.
     */
    public static Location getLastKnownLocation(Context context, int precision,
                                                MoPub.LocationAwareness awareness) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
