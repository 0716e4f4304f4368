// Stand-in for Google Play Billing 3.x (not served here): what to buy and for whom.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;
    String accountId;
    String profileId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams p = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            p.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String id) {
            p.accountId = id;
            return this;
        }

        public Builder setObfuscatedProfileId(String id) {
            p.profileId = id;
            return this;
        }

        /**
         * Does no check, unlike Play Billing's build, which throws when no SkuDetails was set.
         */
        public BillingFlowParams build() {
            return p;
        }
    }
}
