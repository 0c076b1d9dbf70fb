/*
 * Handles the billing library's reply to a SKU details query by starting the purchase flow for
 * entries that match the monthly product id held by a NewZealand instance. That instance supplies
 * the product id, the BillingClient, and the Activity the flow opens over.
 */
package app.welterex.ui;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evrolix.himawarisatellite.NewZealand;

import java.util.List;

public class ZealandEventListener implements SkuDetailsResponseListener {

    /**
     * The one source of the product id, the billing client and the launching Activity. It is fixed
     * at construction.
     */
    public final NewZealand  zealand;
    public ZealandEventListener(NewZealand zealand) {
        this.zealand = zealand;
    }

    /**
     * Launches the billing flow for each SKU that matches the product id.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        int responseCode = billingResult.getResponseCode();
        // For any response code other than OK, the callback returns without touching the list, so
        // no flow starts.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            for (SkuDetails skuDetails : skuDetailsList) {
                // Only a() of each entry is compared, using equals against monthlyProductId.
                if (skuDetails.a().equals(zealand.monthlyProductId)) {
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                    builder.setSkuDetails(skuDetails);
                    BillingFlowParams billingFlowParams = builder.build();
                    // launchBillingFlow takes an Activity, so zealand also serves as the screen
                    // the purchase UI appears over.
                    this.zealand.billingClient.launchBillingFlow(this.zealand, billingFlowParams);

                }
            }
        }
    }
}
