/*
 * Handles the result of connecting the activity's billing client. On an OK response with a ready
 * client, it requests subscription details for the activity's product id list. The asynchronous
 * reply goes to a BillingUpdateListener bound to the same activity.
 */
package app.welterex.ui;

import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.evrolix.himawarisatellite.MainActivity;

public class BillingSetupListener3 implements BillingClientStateListener {
    public final MainActivity activity;

    public BillingSetupListener3(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Any response code other than OK falls through silently, with neither a query nor a
        // message.
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if(activity.billingClient.isReady()) {
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                builder.setSkusList(activity.mPurchaseList);
                builder.setType(BillingClient.SkuType.SUBS);
                SkuDetailsParams skuDetailsParams = builder.build();
                activity.billingClient.querySkuDetailsAsync(skuDetailsParams, new BillingUpdateListener(activity) );
            }else {
                Toast.makeText(activity, "billingclient not ready. Please wait", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * A lost connection is ignored here; nothing reacts to it in this listener.
     */
    @Override
    public void onBillingServiceDisconnected() {

    }
}
