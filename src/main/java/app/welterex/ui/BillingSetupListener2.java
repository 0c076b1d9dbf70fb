package app.welterex.ui;

import android.widget.Toast;

import com.evrolix.himawarisatellite.Japan;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.SkuDetailsParams;

/**
 * Billing setup listener. Only an OK result goes on to query subscription details
 * for japan.purchasedProducts; PurchaseHistoryListener receives the answer.
 */
public class BillingSetupListener2 implements BillingClientStateListener {
    public final Japan japan;

    //Listener for the BillingClient setup; on success it queries the subscription details
    @Override
    public void onBillingServiceDisconnected() {
    }
    //handling the result of setup
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {

            // Verify that the billing client is ready

            if (!japan.billingClient.isReady()) {
                // When japan.billingClient.isReady() returns false, no query is made; the user only sees
                // this toast.
                Toast.makeText(japan, "billingclient not ready. Please wait", Toast.LENGTH_SHORT).show();
            } else {
                //is ready
                //creating query params with the subscription SKU
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                //Applying the SKU to it
                builder.setSkusList(japan.purchasedProducts);
                //Applying the type of subscription to it
                builder.setType("subs");
                //building the query params
                SkuDetailsParams skuDetailsParams = builder.build();
                //querying the subscription details asynchronously
                japan.billingClient.querySkuDetailsAsync(skuDetailsParams, new PurchaseHistoryListener(japan));


            }

        }
    }

    public BillingSetupListener2(Japan japan) {
        this.japan = japan;
    }
}
