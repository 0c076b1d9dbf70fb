package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the mobile ads interstitial (not served). Loading marks it loaded; showing uses the
 * load up and posts the closed event to the main looper, so a listener set right after show()
 * receives it. Callers load and show through the inner delegate {@code a} (a(request), b()); here
 * the delegate is the ad itself. Short names: a(String) sets the unit id, a() tells whether it is
 * loaded, a(AdListener) sets the listener.
 */
public class InterstitialAd {
    public final InterstitialAd a = this;
    public final Context context;
    public String adUnitId;
    public AdListener listener;
    public boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void a(AdListener listener) {
        setAdListener(listener);
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public void a(AdRequest request) {
        loadAd(request);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean a() {
        return isLoaded();
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }

    public void b() {
        show();
    }
}
