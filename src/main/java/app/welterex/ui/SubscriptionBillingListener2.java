package app.welterex.ui;

import android.widget.Toast;

import com.evrolix.himawarisatellite.CentralAsia;

import e.a.a.a.c_2;
import e.a.a.a.e_2;
import e.a.a.a.i_2;

/**
 * Turns a billing setup result with code 0 into a subscription query for activity.skuList. The
 * results go to SubscriptionQueryListener.
 */
public class SubscriptionBillingListener2 implements c_2 {
    public final CentralAsia activity;

    public SubscriptionBillingListener2(CentralAsia activity) {
        this.activity = activity;
    }

    @Override
    public void a(e_2 billingResult) {
        // Any other result code falls through with no message.
        if (billingResult.a == 0) {
            // Even with code 0, the query is sent only when billingClient.a() is true. Otherwise a
            // toast is shown and nothing retries.
            if (activity.billingClient.a()) {
                i_2.a_2 skuDetailsParamsBuilder = i_2.a();
                skuDetailsParamsBuilder.a(activity.skuList);
                skuDetailsParamsBuilder.a = "subs"; // set the skuDetailsType to subscription
                i_2 querySkuDetailsParams = skuDetailsParamsBuilder.a();
                activity.billingClient.a(querySkuDetailsParams, new SubscriptionQueryListener(activity));
            } else {
                Toast.makeText(activity, "billingclient not ready. Please wait", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void a() {
    }
}
