package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the SKU query listener (not served), answered under the real name or the short
 * a(result, details); each name calls the other.
 */
public interface SkuDetailsResponseListener {
    /**
     * Play Billing declares onSkuDetailsResponse abstract, not default.
     */
    default void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
        a(result, details);
    }

    default void a(BillingResult result, List<SkuDetails> details) {
        onSkuDetailsResponse(result, details);
    }
}
