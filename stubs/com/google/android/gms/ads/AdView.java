package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the mobile ads banner view (not served): a plain, empty view that keeps its unit id,
 * size and last request, and loads nothing.
 */
public class AdView extends FrameLayout {
    public String adUnitId;
    public AdSize adSize;
    public AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Mobile Ads' loadAd throws unless the unit id and size are set.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
