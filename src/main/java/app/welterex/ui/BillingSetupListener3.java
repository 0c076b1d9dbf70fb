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
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if(activity.billingClient.isReady()) {
                SkuDetailsParams.Builder builderSUB = SkuDetailsParams.newBuilder();
                builderSUB.setSkusList(activity.mPurchaseList);
                // Marks the flow as a subscription purchase.
                builderSUB.setType(BillingClient.SkuType.SUBS);
                SkuDetailsParams billingFlowParamsSUB = builderSUB.build();
                activity.billingClient.querySkuDetailsAsync(billingFlowParamsSUB, new BillingUpdateListener(activity) );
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
