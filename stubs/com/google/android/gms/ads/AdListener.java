package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads listener (not served): callers override the events they need.
 */
public abstract class AdListener {
    /**
     * Mobile Ads also has onAdFailedToLoad and onAdOpened.
     */
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
