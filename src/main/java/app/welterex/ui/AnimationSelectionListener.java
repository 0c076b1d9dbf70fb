package app.welterex.ui;

import com.evrolix.himawarisatellite.Animation;

import java.util.List;

import e.a.a.a.d_2;
import e.a.a.a.e_2;
import e.a.a.a.h_2;
import e.a.a.a.j_2;

/**
 * Starts the purchase flow for each returned entry whose a() equals animation.premiumSku. If
 * several entries match, the flow is launched once per match.
 */
public class AnimationSelectionListener implements j_2 {
    public final Animation animation;

    @Override
    public void a(e_2 billingResult, List<h_2> list) {
        int responseCode = billingResult.a;
        // A non-zero code, or an empty list, launches nothing.
        if (responseCode == 0) {
            for (h_2 purchase : list) {
                // launch the billing flow for the premium SKU
                if(purchase.a().equals(animation.premiumSku)) {
                    d_2.a_2 billingFlowParamsb = d_2.b();

                    billingFlowParamsb.a(purchase);
                    d_2 billingFlowParams = billingFlowParamsb.a();

                    animation.billingClient.a(animation, billingFlowParams);
                }
            }
        }
    }

    public AnimationSelectionListener(Animation anim) {
        this.animation=anim;
    }
}
