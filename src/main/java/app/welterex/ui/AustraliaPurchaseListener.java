package app.welterex.ui;

import com.evrolix.himawarisatellite.Australia;

import java.util.List;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

/**
 * Starts one purchase flow per entry whose getSku() equals australia.productId.
 */
public class AustraliaPurchaseListener implements SkuDetailsResponseListener {

    public final Australia australia;

    public AustraliaPurchaseListener(Australia australia) {
        this.australia = australia;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {

        // Only code 0 proceeds, and any other code is dropped silently.
        if (billingResult.getResponseCode() == 0){
                for (SkuDetails purchase : list) {
                    String purchaseId = purchase.getSku();
                    if (purchaseId.equals(australia.productId)) {
                        // Start purchase flow
                        BillingFlowParams.Builder purchaseParams = BillingFlowParams.newBuilder();
                        purchaseParams.setSkuDetails(purchase);
                        BillingFlowParams flowParams = purchaseParams.build();
                        australia.billingClient.launchBillingFlow(australia, flowParams);
                    }

                }
        }
    }

}
