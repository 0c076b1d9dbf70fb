/*
 * Receives the subscription details queried for the SouthAsia activity. On an OK response it looks
 * for the entry whose id equals the activity's sku and launches the purchase flow through the
 * activity's billingHelper.
 */
package app.welterex.ui;

import com.evrolix.himawarisatellite.SouthAsia;

import java.util.List;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class SouthAsiaPurchaseListener implements SkuDetailsResponseListener {

    public final SouthAsia southAsia;

    public SouthAsiaPurchaseListener(SouthAsia southAsia) {
        this.southAsia = southAsia;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {

        // Non-OK responses are ignored without any message to the user.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                // Every entry in the list is checked, and each exact id match starts its own flow,
                // so repeated ids would launch the flow more than once.
                for (SkuDetails skuDetails : list) {
                    String skuId = skuDetails.a();
                    if (skuId.equals(southAsia.sku)) {
                        // Start purchase flow
                        BillingFlowParams.Builder purchaseParams = BillingFlowParams.newBuilder();
                        purchaseParams.setSkuDetails(skuDetails);
                        BillingFlowParams flowParams = purchaseParams.build();
                        // The activity is passed in as the host of the purchase screen.
                        southAsia.billingHelper.launchBillingFlow(southAsia, flowParams);
                    }

                }
        }
    }

}
