package app.welterex.ui;

import android.widget.Toast;

import com.evrolix.himawarisatellite.NewZealand;

import com.android.billingclient.api.SkuDetailsParams;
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
    public void a(BillingResult billingResult) {

        // The else binds to the inner if. The toast shows only when billingResult.a is 0 and the
        // client is not ready, and any other value returns silently.
        if (billingResult.a == 0)
            if (activity.billingClient.a()) {
                SkuDetailsParams.Builder builder = SkuDetailsParams.a();

                builder.a(activity.mPurchaseList);
                // Set on the builder before a() builds the immutable flowParams.
                builder.a = "subs";
                SkuDetailsParams flowParams = builder.a();

                activity.billingClient.a(flowParams, new ZealandEventListener(activity));
            } else {
                Toast.makeText(activity, "billingclient not ready. Please wait", Toast.LENGTH_SHORT).show();
            }
    }

    @Override
    public void a() {
    }
}
