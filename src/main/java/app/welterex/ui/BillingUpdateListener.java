package app.welterex.ui;

import com.evrolix.himawarisatellite.MainActivity;

import e.a.a.a.BillingFlowParams;
import e.a.a.a.BillingResult;
import e.a.a.a.h_2;
import e.a.a.a.j_2;

import java.util.List;

/**
 * Starts the purchase flow for the monthly product once product details arrive.
 */
public class BillingUpdateListener implements j_2
{
    public final MainActivity activity;
    public BillingUpdateListener(MainActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void a(BillingResult billingResult, List<h_2> products) {
        // Only result code 0 is handled. Any other code is ignored without feedback.
        switch (billingResult.a)
        {
            case 0:
                // products must be non-null for code 0. An empty list starts no flow, and every
                // matching product starts one.
                for (h_2 product : products)
                {
                    if (product.a().equals(activity.monthlyProductId))
                    {
                        BillingFlowParams.Builder builder = BillingFlowParams.b();
                        builder.a(product);
                        BillingFlowParams params = builder.a();
                        activity.billingClient.a(activity,params);
                    }
                }
                break;
        }
    }
}
