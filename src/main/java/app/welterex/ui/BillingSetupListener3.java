package app.welterex.ui;

import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.evrolix.himawarisatellite.MainActivity;

/**
 * Starts a subscription purchase flow for the activity's purchasedProducts once the billing
 * connection reports OK.
 */
public class BillingSetupListener3 implements BillingClientStateListener {
    public final MainActivity activity;

    public BillingSetupListener3(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Any response code other than OK is ignored silently.
        if(billingResult.a == BillingClient.BillingResponseCode.OK) {
            if(activity.billingClient.a()) {
                SkuDetailsParams.Builder builderSUB = SkuDetailsParams.a();
                builderSUB.a(activity.mPurchaseList);
                // Marks the flow as a subscription purchase.
                builderSUB.a = BillingClient.SkuType.SUBS;
                SkuDetailsParams billingFlowParamsSUB = builderSUB.a();
                activity.billingClient.a(billingFlowParamsSUB, new BillingUpdateListener(activity) );
            }else {
                Toast.makeText(activity, "billingclient not ready. Please wait", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * No reconnect is attempted here.
     */
    @Override
    public void onBillingServiceDisconnected() {

    }
}
