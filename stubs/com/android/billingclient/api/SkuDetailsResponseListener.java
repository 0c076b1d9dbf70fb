package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the SKU query listener (not served).
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details);
}
