/*
 * Receives the result of a Play Billing SKU details query and starts the purchase flow for the
 * product that the PacificIslands activity asks for. Nothing happens unless the response code is
 * OK.
 */
package app.welterex.ui;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evrolix.himawarisatellite.PacificIslands;

import java.util.List;

public class PurchaseUpdateListener implements SkuDetailsResponseListener {
    /**
     * Supplies the wanted sku, the billing client and the activity that the flow is launched from.
     */
    public final PacificIslands pacific;

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (SkuDetails skuDetails : skuDetailsList) {
                // Every entry whose a() value equals pacific.sku launches a flow, so duplicate
                // matches would each launch one.
                if (skuDetails.a().equals(pacific.sku)) {
                    BillingFlowParams.Builder  builder = BillingFlowParams.newBuilder();
                    builder.setSkuDetails(skuDetails);
                    BillingFlowParams flowParams = builder.build();
                    pacific.billingHelper.launchBillingFlow(pacific, flowParams);
                }
            }

        }
    }

    public PurchaseUpdateListener(PacificIslands pacificIslands) {
        pacific = pacificIslands;
    }
}
