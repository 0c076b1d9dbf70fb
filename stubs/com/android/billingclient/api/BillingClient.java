package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Billing client (not served). It answers unpaid: connecting reports OK and
 * makes the client ready, a SKU query answers one SkuDetails per SKU asked, and a purchase flow
 * reports USER_CANCELED with no purchase to the purchases listener. Short names the callers use:
 * a(Context) newBuilder, a(listener) startConnection, a() isReady, a(params, listener)
 * querySkuDetailsAsync, a(activity, params) launchBillingFlow.
 */
public class BillingClient {
    public final Context context;
    public final PurchasesUpdatedListener listener;
    public boolean ready;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    /** a: pending purchases enabled; c: the purchases listener; a() builds. */
    public static final class Builder {
        public final Context context;
        public boolean a;
        public PurchasesUpdatedListener c;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Builds a client even when no purchases listener was set; Play Billing's build throws
         * IllegalArgumentException then.
         */
        public BillingClient a() {
            return new BillingClient(context, c);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static Builder a(Context context) {
        return newBuilder(context);
    }

    /**
     * Calls back with OK before returning and never reports a disconnect; Play Billing binds to
     * the Play Store service and reports setup later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void a(BillingClientStateListener stateListener) {
        startConnection(stateListener);
    }

    public boolean isReady() {
        return ready;
    }

    public boolean a() {
        return isReady();
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (Object sku : params.skus) {
            details.add(new SkuDetails(String.valueOf(sku), params.a));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public void a(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        querySkuDetailsAsync(params, responseListener);
    }

    /**
     * Returns nothing, while Play Billing's launchBillingFlow returns a BillingResult.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (listener != null) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
    }

    public void a(Activity activity, BillingFlowParams params) {
        launchBillingFlow(activity, params);
    }
}
