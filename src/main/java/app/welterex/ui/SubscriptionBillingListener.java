/*
 * Reacts to the billing client connecting for the given Animation. When setup reports OK and the
 * client is ready, it queries subscription SKU details for animation.pendingPurchases and passes
 * the results to AnimationSelectionListener.
 */
package app.welterex.ui;

import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import com.evrolix.himawarisatellite.Animation;

public class SubscriptionBillingListener implements BillingClientStateListener {
    public final Animation animation;
    public SubscriptionBillingListener(Animation animation) {
        this.animation = animation;
    }
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Any response code other than OK is ignored. A disconnect also does nothing, so no
        // reconnect is attempted here.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (animation.billingClient.isReady()) {
                SkuDetailsParams params = SkuDetailsParams
                        .newBuilder()
                        .setSkusList(animation.pendingPurchases)
                        .setType(BillingClient.SkuType.SUBS).build();
                animation.billingClient.querySkuDetailsAsync(params, new AnimationSelectionListener(animation));
            } else {
                // Only reached when setup succeeded but the client still reports not ready.
                Toast.makeText(animation, "billingclient not ready. Please wait", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onBillingServiceDisconnected() { }
}
