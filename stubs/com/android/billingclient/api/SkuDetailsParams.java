package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a SKU query (not served): the SKUs asked and their type a. Short names: a()
 * newBuilder; on the builder a(list) setSkusList, the field a the type, a() build.
 */
public class SkuDetailsParams {
    public final List skus;
    public final String a;

    public SkuDetailsParams(List skus, String type) {
        this.skus = skus;
        this.a = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder a() {
        return newBuilder();
    }

    public static class Builder {
        public List skus = new ArrayList();
        public String a;

        public Builder setSkusList(List skus) {
            this.skus = skus;
            return this;
        }

        public Builder a(List skus) {
            return setSkusList(skus);
        }

        public Builder setType(String type) {
            this.a = type;
            return this;
        }

        /**
         * Builds with a null type; Play Billing's build throws when the type is unset.
         */
        public SkuDetailsParams build() {
            return new SkuDetailsParams(new ArrayList(skus), a);
        }

        public SkuDetailsParams a() {
            return build();
        }
    }
}
