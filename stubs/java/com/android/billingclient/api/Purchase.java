// Stand-in for the store billing library (Play Billing 4.x surface); no store is reached and nothing is ever paid.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A purchase held by the stand-in store. Instances never change: acknowledging replaces the held
 * purchase with an acknowledged copy, so read it again with queryPurchasesAsync.
 */
public final class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final String sku;
    private final String skuType;
    private final int purchaseState;
    private final boolean acknowledged;
    private final boolean autoRenewing;

    /**
     * Unlike the real class, which is built from the purchase JSON and its signature, this one
     * takes its fields directly and has no getOriginalJson, getSignature or getPurchaseTime.
     */
    Purchase(String orderId, String purchaseToken, String sku, String skuType, int purchaseState,
             boolean acknowledged, boolean autoRenewing) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.sku = sku;
        this.skuType = skuType;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.autoRenewing = autoRenewing;
    }

    /** Purchase states. */
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** A new ArrayList each call (callers cast the result to ArrayList). */
    public ArrayList<String> getSkus() {
        return new ArrayList<String>(Collections.singletonList(sku));
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public String getOrderId() {
        return orderId;
    }

    String getSkuType() {
        return skuType;
    }

    Purchase acknowledgedCopy() {
        return new Purchase(orderId, purchaseToken, sku, skuType, purchaseState, true, autoRenewing);
    }

    @Override
    public String toString() {
        return "Purchase{orderId=" + orderId + ", sku=" + sku + ", type=" + skuType
                + ", state=" + purchaseState + ", acknowledged=" + acknowledged
                + ", autoRenewing=" + autoRenewing + ", token=" + purchaseToken + "}";
    }
}
