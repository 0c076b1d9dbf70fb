package app.welterex.ui;

import com.evrolix.himawarisatellite.SouthAsia;

import java.util.List;

import e.a.a.a.d_2;
import e.a.a.a.e_2;
import e.a.a.a.h_2;
import e.a.a.a.j_2;

/**
 * Starts a purchase flow for each entry whose a() equals southAsia.sku, once per match.
 */
public class SouthAsiaPurchaseListener implements j_2 {

    public final SouthAsia southAsia;

    public SouthAsiaPurchaseListener(SouthAsia southAsia) {
        this.southAsia = southAsia;
    }

    @Override
    public void a(e_2 billingResult, List<h_2> list) {

        // Any code other than 0 is ignored without notice.
        if (billingResult.a == 0){
                for (h_2 purchase : list) {
                    String purchaseId = purchase.a();
                    if (purchaseId.equals(southAsia.sku)) {
                        // Start purchase flow
                        d_2.a_2 purchaseParams = d_2.b();
                        purchaseParams.a(purchase);
                        d_2 flowParams = purchaseParams.a();
                        southAsia.billingHelper.a(southAsia, flowParams);
                    }

                }
        }
    }

}
