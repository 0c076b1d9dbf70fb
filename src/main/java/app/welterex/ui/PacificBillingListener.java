/*
 * Handles the result of connecting to the billing service for the PacificIslands screen. When
 * setup succeeds and the screen's client reports ready, it asks for the details of the listed
 * subscription products and passes them to a PurchaseUpdateListener bound to the same screen.
 */
package app.welterex.ui;

import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import com.evrolix.himawarisatellite.PacificIslands;

public class PacificBillingListener implements BillingClientStateListener {

    public final PacificIslands islands;

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Any response code other than OK is ignored, with no message or retry.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            if (islands.billingHelper.isReady()) {
                // The "subs" type limits the query to subscription products.
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder().setSkusList(islands.purchasedSkus).setType("subs");
                SkuDetailsParams skuDetailsParams = builder.build();
                islands.billingHelper.querySkuDetailsAsync(skuDetailsParams, new PurchaseUpdateListener(islands));
            } else {
                // PacificIslands is used as the toast's Context here.
                Toast.makeText(islands, "billingclient not ready. Please wait", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Left empty, so after a disconnect nothing here reconnects.
     */
    @Override
    public void onBillingServiceDisconnected() {

    }

    public PacificBillingListener(PacificIslands parent) {
        islands = parent;
    }

}
