package app.welterex.ui;

import android.widget.Toast;

import com.evrolix.himawarisatellite.Australia;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

/**
 * Queries "subs" details for skuList only when the code is 0 and billingClient.a() is true.
 * Otherwise a toast asks the user to wait.
 */
public class AustraliaBillingSetupListener implements BillingClientStateListener {

    public final Australia australia;

    public AustraliaBillingSetupListener(Australia australia) {
        this.australia = australia;
    }

    @Override
    public void a(BillingResult billingResult) {
        if (billingResult.a == 0) {
            if (australia.billingClient.a()) {
                SkuDetailsParams.Builder params = SkuDetailsParams.a();
                params.a(australia.skuList);
                params.a = "subs";
                SkuDetailsParams skuDetailsParams = params.a();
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
