package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads listener (not served). Callers override the events under their real
 * names or the short ones ({@code a()} closed, {@code d()} loaded); the real names call the short.
 */
public abstract class AdListener {
    public void onAdClosed() {
        a();
    }

    public void onAdLoaded() {
        d();
    }

    public void a() {
    }

    public void d() {
    }
}
