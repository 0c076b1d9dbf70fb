package com.android.billingclient.api;

/**
 * Stand-in for the billing connection listener (not served).
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
