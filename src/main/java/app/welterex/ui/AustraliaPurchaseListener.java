package app.welterex.ui;

import com.evrolix.himawarisatellite.Australia;

import java.util.List;

import e.a.a.a.d_2;
import e.a.a.a.e_2;
import e.a.a.a.h_2;
import e.a.a.a.j_2;

/**
 * Starts one purchase flow per entry whose a() equals australia.productId.
 */
public class AustraliaPurchaseListener implements j_2 {

    public final Australia australia;

    public AustraliaPurchaseListener(Australia australia) {
        this.australia = australia;
    }

    @Override
    public void a(e_2 billingResult, List<h_2> list) {

        // Only code 0 proceeds, and any other code is dropped silently.
        if (billingResult.a == 0){
                for (h_2 purchase : list) {
                    String purchaseId = purchase.a();
                    if (purchaseId.equals(australia.productId)) {
                        // Start purchase flow
                        d_2.a_2 purchaseParams = d_2.b();
                        purchaseParams.a(purchase);
                        d_2 flowParams = purchaseParams.a();
                        australia.billingClient.a(australia, flowParams);
                    }

                }
        }
    }

}
