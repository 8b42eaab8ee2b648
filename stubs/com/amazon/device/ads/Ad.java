// Stand-in for the Amazon Mobile Ads SDK (not served to this build): only the members the app calls.
package com.amazon.device.ads;

public interface Ad {
}
