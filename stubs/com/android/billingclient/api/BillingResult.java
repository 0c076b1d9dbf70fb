package com.android.billingclient.api;

/**
 * Stand-in for a billing result (not served): its response code.
 */
public class BillingResult {
    public final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
