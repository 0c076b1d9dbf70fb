package app.welterex.ui;

import android.widget.Toast;

import com.evrolix.himawarisatellite.NewZealand;

import e.a.a.a.i_2;

/**
 * Starts the "subs" flow for the activity's purchasedProducts once setup reports back.
 */
public class BillingSetupListener implements e.a.a.a.c_2 {
    public final NewZealand activity;

    public BillingSetupListener(NewZealand activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.a.a.a.e_2 billingResult) {

        // The else binds to the inner if. The toast shows only when billingResult.a is 0 and the
        // client is not ready, and any other value returns silently.
        if (billingResult.a == 0)
            if (activity.billingClient.a()) {
                i_2.a_2 builder = i_2.a();

                builder.a(activity.purchasedProducts);
                // Set on the builder before a() builds the immutable flowParams.
                builder.a = "subs";
                i_2 flowParams = builder.a();

                activity.billingClient.a(flowParams, new ZealandEventListener(activity));
            } else {
                Toast.makeText(activity, "billingclient not ready. Please wait", Toast.LENGTH_SHORT).show();
            }
    }

    @Override
    public void a() {
    }
}
