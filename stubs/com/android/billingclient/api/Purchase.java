package com.android.billingclient.api;

/**
 * Stand-in for a purchase (not served): the SKU bought, as a().
 */
public class Purchase {
    public final String sku;

    /**
     * Keeps only the SKU; Play Billing's Purchase parses JSON purchase data.
     */
    public Purchase(String sku) {
        this.sku = sku;
    }

    public String a() {
        return sku;
    }
}
