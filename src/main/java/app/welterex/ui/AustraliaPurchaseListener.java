/*
 * Receives the subscription details requested by AustraliaBillingSetupListener. On an OK response
 * it searches the list for the Australia activity's productId and launches the billing flow for
 * that entry from the activity.
 */
package app.welterex.ui;

import com.evrolix.himawarisatellite.Australia;

import java.util.List;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class AustraliaPurchaseListener implements SkuDetailsResponseListener {

    public final Australia australia;

    public AustraliaPurchaseListener(Australia australia) {
        this.australia = australia;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {

        // On any other response code nothing happens and the user gets no feedback.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                // The whole list is scanned and every matching entry launches a flow, so duplicate
                // ids would open more than one.
                for (SkuDetails skuDetails : list) {
                    String skuId = skuDetails.a();
                    // The product id is matched by exact, case-sensitive string equality.
                    if (skuId.equals(australia.productId)) {
                        // Start purchase flow
                        BillingFlowParams.Builder purchaseParams = BillingFlowParams.newBuilder();
                        purchaseParams.setSkuDetails(skuDetails);
                        BillingFlowParams flowParams = purchaseParams.build();
                        australia.billingClient.launchBillingFlow(australia, flowParams);
                    }

                }
        }
    }

}
