/*
 * Sets up Google Play Billing for the Australia activity. Once the connection reports OK and the
 * client is ready, it builds a query for the subscription details of the activity's sku list. The
 * results go to an AustraliaPurchaseListener, which may then start a purchase.
 */
package app.welterex.ui;

import android.widget.Toast;

import com.evrolix.himawarisatellite.Australia;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

/**
 * Queries "subs" details for skuList only when the code is 0 and billingClient.isReady() is true.
 * Otherwise a toast asks the user to wait.
 */
public class AustraliaBillingSetupListener implements BillingClientStateListener {

    public final Australia australia;

    public AustraliaBillingSetupListener(Australia australia) {
        this.australia = australia;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Any setup code other than OK is dropped silently: no query is made and no toast is
        // shown.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (australia.billingClient.isReady()) {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(australia.skuList);
                params.setType("subs");
                SkuDetailsParams skuDetailsParams = params.build();
                // The query is asynchronous, so the purchase flow can only begin later, from the
                // listener's callback.
                australia.billingClient.querySkuDetailsAsync(skuDetailsParams, new AustraliaPurchaseListener(australia));
            }else {
                Toast.makeText(australia, "billingclient not ready. Please wait", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A lost connection is ignored here, and this listener makes no attempt to reconnect.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }
}
