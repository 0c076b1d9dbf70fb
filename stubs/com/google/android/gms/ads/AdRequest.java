package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads request (not served). Callers hand its inner request {@code a} on to
 * an interstitial; here that inner request is the request itself.
 */
public class AdRequest {
    public final AdRequest a = this;

    public static class Builder {
        /** build() under the name the callers use. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
