package com.android.billingclient.api;

/**
 * Stand-in for a billing result (not served): its response code, as the field a or
 * getResponseCode().
 */
public class BillingResult {
    /**
     * Only a code; Play Billing's result also carries a debug message.
     */
    public final int a;

    public BillingResult(int responseCode) {
        this.a = responseCode;
    }

    public int getResponseCode() {
        return a;
    }
}
