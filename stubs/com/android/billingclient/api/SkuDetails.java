package com.android.billingclient.api;

/**
 * Stand-in for the details of a SKU on sale (not served): the SKU, as a(), and its type.
 */
public class SkuDetails {
    public final String sku;
    public final String type;

    /**
     * No price or title here; Play Billing's SkuDetails reads them from JSON.
     */
    public SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String a() {
        return sku;
    }
}
