package app.welterex.ui;

import android.widget.Toast;

import com.evrolix.himawarisatellite.NewZealand;

import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * Starts the "subs" flow for the activity's purchasedProducts once setup reports back.
 */
public class BillingSetupListener implements BillingClientStateListener {
    public final NewZealand activity;

    public BillingSetupListener(NewZealand activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {

        // The else binds to the inner if. The toast shows only when billingResult.getResponseCode() is 0 and the
        // client is not ready, and any other value returns silently.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            if (activity.billingClient.isReady()) {
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();

                builder.setSkusList(activity.mPurchaseList);
                // Set on the builder before build() makes the immutable skuDetailsParams.
                builder.setType("subs");
                SkuDetailsParams skuDetailsParams = builder.build();

                activity.billingClient.querySkuDetailsAsync(skuDetailsParams, new ZealandEventListener(activity));
            } else {
                Toast.makeText(activity, "billingclient not ready. Please wait", Toast.LENGTH_SHORT).show();
            }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
