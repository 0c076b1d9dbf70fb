/*
 * Acts on billing connection callbacks for the SouthEastAsia activity. After a successful setup
 * with a ready client, it asks the activity's billingClient for subscription details of the IDs in
 * its purchases list and hands the reply to SouthEastAsiaPurchaseListener2.
 */
package app.welterex.ui;

import android.widget.Toast;

import com.evrolix.himawarisatellite.SouthEastAsia;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

public class SouthEastAsiaPurchaseListener implements BillingClientStateListener {

    /**
     * Held for its billingClient and purchases fields, and used as the Toast context.
     */
    public final SouthEastAsia activity;

    public SouthEastAsiaPurchaseListener(SouthEastAsia activity) {
        super();
        this.activity = activity;
    }

    /**
     * A disconnect is not acted on in this class.
     */
    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // Only an OK result continues. Any other result is dropped without a message.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // If the client is not ready despite an OK result, only a Toast is shown and no query
            // is sent.
            if (activity.billingClient.isReady()) {
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                builder.setSkusList(activity.purchases);
                // "subs" limits the query to subscription products.
                builder.setType("subs");
                SkuDetailsParams params = builder.build();
                activity.billingClient.querySkuDetailsAsync(params, new SouthEastAsiaPurchaseListener2(activity));
            } else {
                // billing client is not ready yet
                Toast.makeText(activity, "billingclient not ready. Please wait", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
