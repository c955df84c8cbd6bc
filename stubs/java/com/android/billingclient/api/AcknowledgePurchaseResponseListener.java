// Stand-in for the store billing library (Play Billing 4.x surface); no store is reached and nothing is ever paid.
package com.android.billingclient.api;

/**
 * Answer to BillingClient.acknowledgePurchase.
 */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
