package com.soltador.ads;

/**
 * Told when a shown interstitial is closed.
 */
public interface OnAdDismissed {

    void onClosed();
}
