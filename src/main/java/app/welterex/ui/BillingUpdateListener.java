/*
 * Receives the result of a product-details query and, when the response code is OK, starts the
 * purchase flow on the activity's billingClient for each returned product whose a() value equals
 * the activity's monthlyproduct_id. Any other response code is ignored, and no flow starts when
 * nothing matches.
 */
package app.welterex.ui;

import com.evrolix.himawarisatellite.MainActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class BillingUpdateListener implements SkuDetailsResponseListener
{
    public final MainActivity activity;
    public BillingUpdateListener(MainActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> products) {
        switch (billingResult.getResponseCode())
        {
            case BillingClient.BillingResponseCode.OK:
                for (SkuDetails product : products)
                {
                    // The loop has no break, so each matching entry launches its own purchase
                    // flow.
                    if (product.a().equals(activity.monthlyproduct_id))
                    {
                        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                        builder.setSkuDetails(product);
                        BillingFlowParams params = builder.build();
                        activity.billingClient.launchBillingFlow(activity,params);
                    }
                }
                break;
        }
    }
}
