/*
 * Handles the reply to a SKU details query: on an OK response it walks the returned list and, for
 * each entry whose a() value equals the Animation's premiumSku, builds billing flow parameters
 * from that entry and starts the purchase flow through the Animation's billing client.
 */
package app.welterex.ui;

import com.evrolix.himawarisatellite.Animation;

import java.util.List;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class AnimationSelectionListener implements SkuDetailsResponseListener {
    public final Animation animation;

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        int responseCode = billingResult.getResponseCode();
        // Any other response code ends the callback without reading the list.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            for (SkuDetails skuDetails : list) {
                // launch the billing flow for the premium SKU
                if(skuDetails.a().equals(animation.premiumSku)) {
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();

                    builder.setSkuDetails(skuDetails);
                    BillingFlowParams billingFlowParams = builder.build();

                    // The Animation is passed as the host activity for the purchase flow.
                    animation.billingClient.launchBillingFlow(animation, billingFlowParams);
                }
            }
        }
    }

    public AnimationSelectionListener(Animation anim) {
        this.animation=anim;
    }
}
