package app.welterex.ui;

import com.evrolix.himawarisatellite.Japan;

import e.a.a.a.BillingFlowParams;
import e.a.a.a.BillingResult;
import e.a.a.a.h_2;
import e.a.a.a.j_2;

import java.util.List;

/**
 * Receives the subscription details queried in BillingSetupListener2. Each entry whose a() equals
 * japan.productId launches its own billing flow; if no entry matches, nothing is shown.
 */
public class PurchaseHistoryListener implements j_2 {

    public final Japan japan;
    @Override
    public void a(BillingResult billingResult, List<h_2> detailsList) {
        // On any other code the list is ignored.
        if (billingResult.a ==  0) {

            for (h_2 details : detailsList) {

                if (details.a().equals(japan.productId)) {

                    BillingFlowParams.Builder builder = BillingFlowParams.b();
                    builder.a(details);
                    BillingFlowParams flowParams = builder.a();

                    // Launch the billing flow
                    japan.billingClient.a( japan, flowParams);

                }

            }
        }

    }

    public PurchaseHistoryListener(Japan japan) {
        this.japan = japan;
    }
}
