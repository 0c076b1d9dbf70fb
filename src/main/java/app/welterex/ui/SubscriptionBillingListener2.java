package app.welterex.ui;

import android.widget.Toast;

import com.evrolix.himawarisatellite.CentralAsia;

import com.android.billingclient.api.BillingClient;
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
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Any other result code falls through with no message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Even with code 0, the query is sent only when billingClient.isReady() is true. Otherwise a
            // toast is shown and nothing retries.
            if (activity.billingClient.isReady()) {
                SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
                skuDetailsParamsBuilder.setSkusList(activity.skuList);
                skuDetailsParamsBuilder.setType("subs"); // set the skuDetailsType to subscription
                SkuDetailsParams querySkuDetailsParams = skuDetailsParamsBuilder.build();
                activity.billingClient.querySkuDetailsAsync(querySkuDetailsParams, new CentralAsiaPurchaseListener(activity));
            } else {
                Toast.makeText(activity, "billingclient not ready. Please wait", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
