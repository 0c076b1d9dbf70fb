/*
 * Handles the answer to the subscription details query for a Japan activity and starts a purchase.
 * On an OK response, any returned SkuDetails whose a() equals japan.productId is put into
 * BillingFlowParams and launched through japan.billingClient, with japan as the host activity.
 */
package app.welterex.ui;

import com.evrolix.himawarisatellite.Japan;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class PurchaseHistoryListener implements SkuDetailsResponseListener {

    public final Japan japan;
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> detailsList) {
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {

            // Any response other than OK does nothing. Each matching entry launches its own
            // billing flow.
            for (SkuDetails details : detailsList) {

                if (details.a().equals(japan.productId)) {

                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                    builder.setSkuDetails(details);
                    BillingFlowParams flowParams = builder.build();

                    // Launch the billing flow
                    japan.billingClient.launchBillingFlow(japan, flowParams);

                }

            }
        }

    }

    public PurchaseHistoryListener(Japan japan) {
        this.japan = japan;
    }
}
