package app.welterex.ui;

import android.widget.Toast;

import com.evrolix.himawarisatellite.CentralAsia;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

/**
 * Turns a billing setup result with code 0 into a subscription query for activity.skuList. The
 * results go to CentralAsiaPurchaseListener.
 */
public class SubscriptionBillingListener2 implements BillingClientStateListener {
    public final CentralAsia activity;

    public SubscriptionBillingListener2(CentralAsia activity) {
        this.activity = activity;
    }

    @Override
    public void a(BillingResult billingResult) {
        // Any other result code falls through with no message.
        if (billingResult.a == 0) {
            // Even with code 0, the query is sent only when billingClient.a() is true. Otherwise a
            // toast is shown and nothing retries.
            if (activity.billingClient.a()) {
                SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.a();
                skuDetailsParamsBuilder.a(activity.skuList);
                skuDetailsParamsBuilder.a = "subs"; // set the skuDetailsType to subscription
                SkuDetailsParams querySkuDetailsParams = skuDetailsParamsBuilder.a();
                activity.billingClient.a(querySkuDetailsParams, new CentralAsiaPurchaseListener(activity));
            } else {
                Toast.makeText(activity, "billingclient not ready. Please wait", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void a() {
    }
}
