package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads request (not served): it carries nothing, as no ads are served.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
