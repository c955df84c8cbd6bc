// Stand-in for the store billing library (Play Billing 4.x surface); no store is reached and nothing is ever paid.
package com.android.billingclient.api;

/**
 * What launchBillingFlow should buy: one SkuDetails and, for a subscription change, the token of the
 * subscription it replaces.
 */
public final class BillingFlowParams {
    private final SkuDetails skuDetails;
    private final SubscriptionUpdateParams subscriptionUpdateParams;

    private BillingFlowParams(SkuDetails skuDetails, SubscriptionUpdateParams subscriptionUpdateParams) {
        this.skuDetails = skuDetails;
        this.subscriptionUpdateParams = subscriptionUpdateParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    SubscriptionUpdateParams getSubscriptionUpdateParams() {
        return subscriptionUpdateParams;
    }

    public static final class Builder {
        private SkuDetails skuDetails;
        private SubscriptionUpdateParams subscriptionUpdateParams;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams params) {
            this.subscriptionUpdateParams = params;
            return this;
        }

        public BillingFlowParams build() {
            if (skuDetails == null) {
                throw new IllegalArgumentException("SkuDetails must be set");
            }
            return new BillingFlowParams(skuDetails, subscriptionUpdateParams);
        }
    }

    /** How a subscription change is billed. */
    public static final class ProrationMode {
        /** The new plan starts when the current one renews. */
        public static final int DEFERRED = 4;

        private ProrationMode() {
        }
    }

    /** Names the subscription being replaced. */
    public static final class SubscriptionUpdateParams {
        private final String oldSkuPurchaseToken;
        /**
         * Stored but never read by this stub's launchBillingFlow, which drops the replaced
         * purchase as soon as the new one is bought, even for DEFERRED, where the real store keeps
         * the old plan until it renews; the real ProrationMode also has IMMEDIATE_* modes that are
         * not defined here.
         */
        private final int replaceSkusProrationMode;

        private SubscriptionUpdateParams(String oldSkuPurchaseToken, int replaceSkusProrationMode) {
            this.oldSkuPurchaseToken = oldSkuPurchaseToken;
            this.replaceSkusProrationMode = replaceSkusProrationMode;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        String getOldSkuPurchaseToken() {
            return oldSkuPurchaseToken;
        }

        int getReplaceSkusProrationMode() {
            return replaceSkusProrationMode;
        }

        public static final class Builder {
            private String oldSkuPurchaseToken;
            private int replaceSkusProrationMode;

            private Builder() {
            }

            public Builder setOldSkuPurchaseToken(String purchaseToken) {
                this.oldSkuPurchaseToken = purchaseToken;
                return this;
            }

            public Builder setReplaceSkusProrationMode(int prorationMode) {
                this.replaceSkusProrationMode = prorationMode;
                return this;
            }

            public SubscriptionUpdateParams build() {
                if (oldSkuPurchaseToken == null || oldSkuPurchaseToken.isEmpty()) {
                    throw new IllegalArgumentException("Old SKU purchase token must be set");
                }
                return new SubscriptionUpdateParams(oldSkuPurchaseToken, replaceSkusProrationMode);
            }
        }
    }
}
