package com.android.billingclient.api;

/**
 * Stand-in for the parameters of a purchase flow (not served): the SKU to buy. Short names: b()
 * newBuilder; on the builder a(details) setSkuDetails, a() build.
 */
public class BillingFlowParams {
    public final SkuDetails skuDetails;

    public BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder b() {
        return newBuilder();
    }

    public static class Builder {
        public SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder a(SkuDetails skuDetails) {
            return setSkuDetails(skuDetails);
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails);
        }

        public BillingFlowParams a() {
            return build();
        }
    }
}
