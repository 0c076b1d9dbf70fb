package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a SKU query (not served): the SKUs asked and their type.
 */
public class SkuDetailsParams {
    public final List skus;
    public final String type;

    public SkuDetailsParams(List skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public List skus = new ArrayList();
        public String type;

        public Builder setSkusList(List skus) {
            this.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(new ArrayList(skus), type);
        }
    }
}
