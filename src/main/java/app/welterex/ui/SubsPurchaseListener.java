package app.welterex.ui;

import android.widget.Toast;

import com.evrolix.himawarisatellite.SouthAsia;

import e.a.a.a.c_2;
import e.a.a.a.e_2;
import e.a.a.a.i_2;

/**
 * Only a zero result goes on to the query; any other result is dropped without feedback.
 */
public class SubsPurchaseListener implements c_2 {
    public final SouthAsia activity;

    public SubsPurchaseListener(SouthAsia southAsia) {
        this.activity=southAsia;
    }

    @Override
    public void a()
    {
        // nothing to do when the billing service disconnects
    }
    @Override
    public void a(e_2 billingResult)
    {
        if (billingResult.a==0) {

            // When this check fails the user gets a toast and nothing is queried, so no retry
            // happens here.
            if(activity.billingHelper.a())
            {
                // query the subscription SKUs once the client is ready
                i_2.a_2 params= i_2.a();
                params.a(activity.purchasedSkus);
                // The type is set to "subs", so the SKUs in activity.purchasedSkus are queried as
                // subscriptions.
                params.a = "subs";
                i_2 paramsBuild=params.a();
                activity.billingHelper.a(paramsBuild,new SouthAsiaPurchaseListener(activity));
            }
            else
            {
                Toast.makeText(activity, "billingclient not ready. Please wait", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
