package app.welterex.ui;

import com.evrolix.himawarisatellite.Australia;

import java.util.List;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

/**
 * Starts one purchase flow per entry whose a() equals australia.productId.
 */
public class AustraliaPurchaseListener implements SkuDetailsResponseListener {

    public final Australia australia;

    public AustraliaPurchaseListener(Australia australia) {
        this.australia = australia;
    }

    @Override
    public void a(BillingResult billingResult, List<SkuDetails> list) {

        // Only code 0 proceeds, and any other code is dropped silently.
        if (billingResult.a == 0){
                for (SkuDetails purchase : list) {
                    String purchaseId = purchase.a();
                    if (purchaseId.equals(australia.productId)) {
                        // Start purchase flow
                        BillingFlowParams.Builder purchaseParams = BillingFlowParams.b();
                        purchaseParams.a(purchase);
                        BillingFlowParams flowParams = purchaseParams.a();
                        australia.billingClient.a(australia, flowParams);
                    }

                }
        }
    }

}
