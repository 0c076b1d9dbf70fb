/*
 * Handles the billing library's reply to a product-details query and, when the reply's response
 * code is OK, starts a purchase flow on the owning SouthEastAsia screen for each returned entry
 * that matches that screen's productId.
 */
package app.welterex.ui;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evrolix.himawarisatellite.SouthEastAsia;

import java.util.List;

public class SouthEastAsiaPurchaseListener2 implements SkuDetailsResponseListener {

    public final SouthEastAsia owner;

    public SouthEastAsiaPurchaseListener2(SouthEastAsia owner) {
        this.owner = owner;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult,
                                     List<SkuDetails> skuDetailsList) {
        // Only the OK response code goes on
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (SkuDetails skuDetails : skuDetailsList) {
                // Each entry whose a() value equals owner.productId launches its own flow, with
                // owner passed as the activity. If nothing matches, or the response code is
                // anything but OK, no flow starts.
                if (skuDetails.a().equals(owner.productId)) {
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                    builder.setSkuDetails(skuDetails);
                    BillingFlowParams params = builder.build();
                    owner.billingClient.launchBillingFlow(owner, params);
                }
            }
        }
    }
}
