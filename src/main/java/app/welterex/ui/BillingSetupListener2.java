package app.welterex.ui;

import android.widget.Toast;

import com.evrolix.himawarisatellite.Japan;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.SkuDetailsParams;

/**
 * Billing setup listener. Only a result whose a field is 0 goes on to query subscription details
 * for japan.purchasedProducts; PurchaseHistoryListener receives the answer.
 */
public class BillingSetupListener2 implements BillingClientStateListener {
    public final Japan japan;

    //Listener for the BillingClient setup; on success it queries the subscription details
    @Override
    public void a() {
    }
    //handling the result of setup
    @Override
    public void a(BillingResult billingResult) {
        if (billingResult.a ==  0) {

            // Verify that the billing client is ready

            if (!japan.billingClient.a()) {
                // When japan.billingClient.a() returns false, no query is made; the user only sees
                // this toast.
                Toast.makeText(japan, "billingclient not ready. Please wait", Toast.LENGTH_SHORT).show();
            } else {
                //is ready
                //creating query params with the subscription SKU
                SkuDetailsParams.Builder builder = SkuDetailsParams.a();
                //Applying the SKU to it
                builder.a(japan.purchasedProducts);
                //Applying the type of subscription to it
                builder.a = "subs";
                //building the query params
                SkuDetailsParams gpbPremiumRequest = builder.a();
                //querying the subscription details asynchronously
                japan.billingClient.a(gpbPremiumRequest, new PurchaseHistoryListener(japan));


            }

        }
    }

    public BillingSetupListener2(Japan japan) {
        this.japan = japan;
    }
}
