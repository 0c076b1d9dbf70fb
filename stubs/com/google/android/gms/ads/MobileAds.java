package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK entry point (not served): starting it does nothing, as no ads
 * are served.
 */
public class MobileAds {
    /**
     * Does nothing in this stub, unlike the SDK, which starts ad initialization.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
