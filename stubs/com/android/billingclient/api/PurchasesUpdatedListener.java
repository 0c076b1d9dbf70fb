package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the purchases listener (not served).
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
