// Stand-in for the store billing library (Play Billing 4.x surface); no store is reached and nothing is ever paid.
package com.android.billingclient.api;

/**
 * Told when BillingClient.startConnection has finished.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
