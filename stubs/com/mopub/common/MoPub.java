// Stand-in for the MoPub SDK (not served to this build): only the members the app calls.
package com.mopub.common;

public class MoPub {

    public enum LocationAwareness {
        NORMAL
    }
}
