package app.welterex.ui;

import android.widget.Toast;

import com.evrolix.himawarisatellite.Australia;

import e.a.a.a.c_2;
import e.a.a.a.e_2;
import e.a.a.a.i_2;

/**
 * Queries "subs" details for skuList only when the code is 0 and billingClient.a() is true.
 * Otherwise a toast asks the user to wait.
 */
public class AustraliaBillingSetupListener implements c_2 {

    public final Australia australia;

    public AustraliaBillingSetupListener(Australia australia) {
        this.australia = australia;
    }

    @Override
    public void a(e_2 billingResult) {
        if (billingResult.a == 0) {
            if (australia.billingClient.a()) {
                i_2.a_2 params = i_2.a();
                params.a(australia.skuList);
                params.a = "subs";
                i_2 skuDetailsParams = params.a();
                australia.billingClient.a(skuDetailsParams, new AustraliaPurchaseListener(australia));
            }else {
                Toast.makeText(australia, "billingclient not ready. Please wait", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing.
     */
    @Override
    public void a() {
    }
}
