/*
 * Starts the subscription SKU lookup for the SouthAsia activity once the billing connection is set
 * up. On an OK result with a ready client, it asks for details of the activity's purchasedSkus and
 * hands the reply to a SouthAsiaPurchaseListener.
 */
package app.welterex.ui;

import android.widget.Toast;

import com.evrolix.himawarisatellite.SouthAsia;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

public class SubsPurchaseListener implements BillingClientStateListener {
    public final SouthAsia activity;

    public SubsPurchaseListener(SouthAsia southAsia) {
        this.activity=southAsia;
    }

    @Override
    public void onBillingServiceDisconnected()
    {
        // nothing to do when the billing service disconnects
    }
    @Override
    public void onBillingSetupFinished(BillingResult billingResult)
    {
        // A non-OK setup result does nothing and shows no message.
        if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK) {

            if(activity.billingHelper.isReady())
            {
                // query the subscription SKUs once the client is ready
                SkuDetailsParams.Builder params= SkuDetailsParams.newBuilder();
                params.setSkusList(activity.purchasedSkus);
                // "subs" limits the query to subscription products.
                params.setType("subs");
                SkuDetailsParams skuDetailsParams=params.build();
                activity.billingHelper.querySkuDetailsAsync(skuDetailsParams,new SouthAsiaPurchaseListener(activity));
            }
            else
            {
                // When the client is connected but not ready, the user sees this message and no
                // query is made.
                Toast.makeText(activity, "billingclient not ready. Please wait", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
