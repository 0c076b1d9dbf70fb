package app.welterex.ui;

import com.evrolix.himawarisatellite.Animation;

import java.util.List;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

/**
 * Starts the purchase flow for each returned entry whose a() equals animation.premiumSku. If
 * several entries match, the flow is launched once per match.
 */
public class AnimationSelectionListener implements SkuDetailsResponseListener {
    public final Animation animation;

    @Override
    public void a(BillingResult billingResult, List<SkuDetails> list) {
        int responseCode = billingResult.a;
        // A non-zero code, or an empty list, launches nothing.
        if (responseCode == 0) {
            for (SkuDetails purchase : list) {
                // launch the billing flow for the premium SKU
                if(purchase.a().equals(animation.premiumSku)) {
                    BillingFlowParams.Builder billingFlowParamsb = BillingFlowParams.b();

                    billingFlowParamsb.a(purchase);
                    BillingFlowParams billingFlowParams = billingFlowParamsb.a();

                    animation.billingClient.a(animation, billingFlowParams);
                }
            }
        }
    }

    public AnimationSelectionListener(Animation anim) {
        this.animation=anim;
    }
}
