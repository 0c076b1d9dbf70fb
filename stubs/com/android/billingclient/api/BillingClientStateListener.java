package com.android.billingclient.api;

/**
 * Stand-in for the billing connection listener (not served). Implementations override either the
 * real names or the short ones (a(result) finished, a() disconnected); each name calls the other.
 */
public interface BillingClientStateListener {
    /**
     * Play Billing declares these abstract, not default.
     */
    default void onBillingSetupFinished(BillingResult result) {
        a(result);
    }

    default void a(BillingResult result) {
        onBillingSetupFinished(result);
    }

    default void onBillingServiceDisconnected() {
        a();
    }

    default void a() {
        onBillingServiceDisconnected();
    }
}
