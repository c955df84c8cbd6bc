// Stand-in for the store billing library (Play Billing 4.x surface); no store is reached and nothing is ever paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Billing client stand-in. It never takes money: by default every purchase flow ends with
 * onPurchasesUpdated(USER_CANCELED, null).
 *
 * <p>Products come from the resource billing/catalogue.json ({"products":[{"productId", "type"
 * ("inapp" or "subs"), "price", "title"}]}). querySkuDetailsAsync answers the catalogue entries whose
 * id was asked for and whose type matches.
 *
 * <p>Purchases are held in one in-process store shared by all clients, as a device account would be.
 *
 * <p>Test hooks (static):
 * <ul>
 * <li>setNextPurchase(String sku): the next launchBillingFlow, if it is for that sku, buys it: a new
 *     Purchase (PURCHASED, unacknowledged, new token and orderId, autoRenewing for "subs") is held and
 *     onPurchasesUpdated(OK, [purchase]) is delivered. The setting is used up by the next flow
 *     whatever its sku; a flow for another sku is cancelled.</li>
 * <li>setNextPurchase(String sku, int purchaseState): the same with Purchase.PurchaseState.PENDING
 *     or UNSPECIFIED_STATE.</li>
 * <li>getHeldPurchases(): a copy of the held purchases.</li>
 * <li>resetForTests(): forgets held purchases and any pending setNextPurchase.</li>
 * </ul>
 * A flow for a sku that is still held (not consumed) ends with ITEM_ALREADY_OWNED. A subscription
 * change (SubscriptionUpdateParams) drops the held purchase with the old token when the new one is
 * bought. consumeAsync removes a held "inapp" purchase; acknowledgePurchase marks it acknowledged;
 * both answer ITEM_NOT_OWNED for an unknown token. Every callback is posted to the main looper.
 */
public class BillingClient {
    private static final String TAG = "BillingClient";
    private static final String CATALOGUE = "billing/catalogue.json";

    /** Response codes. */
    public static final class BillingResponseCode {
        /**
         * Only the codes this stub returns are defined; the real class also has others, such as
         * BILLING_UNAVAILABLE and ITEM_UNAVAILABLE.
         */
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** Product types. */
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    private static final List<Purchase> HELD = new ArrayList<Purchase>();
    private static String nextPurchaseSku;
    private static int nextPurchaseState;
    private static int orderCounter;
    private static List<SkuDetails> catalogue;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Set by startConnection and never cleared, since this stub has no endConnection or isReady as
     * the real client has.
     */
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here; the real builder needs it to reach the store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Builds a client; a PurchasesUpdatedListener is required. */
    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /**
         * Has no effect here, and build() does not check for it, whereas the real build() throws
         * when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    // ---- test hooks -------------------------------------------------------------------------

    /** Makes the next purchase flow for sku succeed (tests only). */
    public static void setNextPurchase(String sku) {
        setNextPurchase(sku, Purchase.PurchaseState.PURCHASED);
    }

    /** Makes the next purchase flow for sku end with a purchase in the given state (tests only). */
    public static synchronized void setNextPurchase(String sku, int purchaseState) {
        nextPurchaseSku = sku;
        nextPurchaseState = purchaseState;
    }

    /** A copy of the purchases the stand-in store holds. */
    public static synchronized List<Purchase> getHeldPurchases() {
        return new ArrayList<Purchase>(HELD);
    }

    /** Forgets held purchases and any pending setNextPurchase (tests only). */
    public static synchronized void resetForTests() {
        HELD.clear();
        nextPurchaseSku = null;
        nextPurchaseState = Purchase.PurchaseState.PURCHASED;
    }

    // ---- client API ---------------------------------------------------------------------------

    public void startConnection(final BillingClientStateListener listener) {
        // Always succeeds at once, while the real client may answer with an error such as
        // BILLING_UNAVAILABLE; this stub never calls onBillingServiceDisconnected.
        ready = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(disconnected(), null);
                }
            });
            return;
        }
        final List<SkuDetails> found = new ArrayList<SkuDetails>();
        for (SkuDetails details : loadCatalogue()) {
            if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                found.add(details);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
            }
        });
    }

    /**
     * The activity is ignored and no purchase screen is shown, unlike the real client.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        final SkuDetails details = params.getSkuDetails();
        final BillingResult outcome;
        final List<Purchase> bought;
        synchronized (BillingClient.class) {
            boolean buy = details.getSku().equals(nextPurchaseSku);
            int state = nextPurchaseState;
            nextPurchaseSku = null;
            nextPurchaseState = Purchase.PurchaseState.PURCHASED;
            if (!buy) {
                outcome = new BillingResult(BillingResponseCode.USER_CANCELED, "Stand-in store: purchase not completed");
                bought = null;
            } else if (findHeldBySku(details.getSku()) != null) {
                outcome = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
                bought = null;
            } else {
                BillingFlowParams.SubscriptionUpdateParams update = params.getSubscriptionUpdateParams();
                if (update != null) {
                    Purchase old = findHeldByToken(update.getOldSkuPurchaseToken());
                    if (old != null) {
                        HELD.remove(old);
                    }
                }
                orderCounter++;
                Purchase purchase = new Purchase(
                        "GPA.0000-0000-0000-" + String.format(java.util.Locale.US, "%05d", orderCounter),
                        UUID.randomUUID().toString(),
                        details.getSku(),
                        details.getType(),
                        state,
                        false,
                        SkuType.SUBS.equals(details.getType()));
                HELD.add(purchase);
                outcome = new BillingResult(BillingResponseCode.OK, "");
                bought = Collections.singletonList(purchase);
            }
        }
        Log.i(TAG, "launchBillingFlow " + details.getSku() + " -> " + outcome);
        post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(outcome, bought == null ? null : new ArrayList<Purchase>(bought));
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        if (!ready) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryPurchasesResponse(disconnected(), new ArrayList<Purchase>());
                }
            });
            return;
        }
        final List<Purchase> found = new ArrayList<Purchase>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : HELD) {
                if (purchase.getSkuType().equals(skuType)) {
                    found.add(purchase);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), found);
            }
        });
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult result;
        synchronized (BillingClient.class) {
            Purchase held = findHeldByToken(token);
            if (!ready) {
                result = disconnected();
            } else if (held == null || !SkuType.INAPP.equals(held.getSkuType())) {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No consumable purchase with this token");
            } else if (held.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                result = new BillingResult(BillingResponseCode.ERROR, "Purchase is not in the PURCHASED state");
            } else {
                HELD.remove(held);
                result = new BillingResult(BillingResponseCode.OK, "");
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result;
        synchronized (BillingClient.class) {
            Purchase held = findHeldByToken(params.getPurchaseToken());
            if (!ready) {
                result = disconnected();
            } else if (held == null) {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
            } else if (held.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                result = new BillingResult(BillingResponseCode.ERROR, "Purchase is not in the PURCHASED state");
            } else {
                HELD.set(HELD.indexOf(held), held.acknowledgedCopy());
                result = new BillingResult(BillingResponseCode.OK, "");
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Call startConnection first");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static Purchase findHeldByToken(String token) {
        for (Purchase purchase : HELD) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static Purchase findHeldBySku(String sku) {
        for (Purchase purchase : HELD) {
            if (purchase.getSkus().contains(sku)) {
                return purchase;
            }
        }
        return null;
    }

    private static synchronized List<SkuDetails> loadCatalogue() {
        if (catalogue != null) {
            return catalogue;
        }
        List<SkuDetails> list = new ArrayList<SkuDetails>();
        ClassLoader loader = BillingClient.class.getClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(CATALOGUE);
        if (in == null) {
            Log.e(TAG, "catalogue resource " + CATALOGUE + " not found; no products");
        } else {
            try {
                JSONArray products = new JSONObject(readAll(in)).getJSONArray("products");
                for (int i = 0; i < products.length(); i++) {
                    list.add(new SkuDetails(products.getJSONObject(i).toString()));
                }
            } catch (IOException e) {
                Log.e(TAG, "cannot read " + CATALOGUE, e);
            } catch (JSONException e) {
                Log.e(TAG, "bad JSON in " + CATALOGUE, e);
            }
        }
        catalogue = Collections.unmodifiableList(list);
        return catalogue;
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
