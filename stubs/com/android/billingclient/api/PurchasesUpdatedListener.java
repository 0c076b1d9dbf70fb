package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the purchases listener (not served), answered under the real name or the short
 * a(result, purchases); each name calls the other.
 */
public interface PurchasesUpdatedListener {
    /**
     * Play Billing declares onPurchasesUpdated abstract, not default.
     */
    default void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        a(result, purchases);
    }

    default void a(BillingResult result, List<Purchase> purchases) {
        onPurchasesUpdated(result, purchases);
    }
}
