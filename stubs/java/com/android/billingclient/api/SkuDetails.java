// Stand-in for the store billing library (Play Billing 4.x surface); no store is reached and nothing is ever paid.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product from the stand-in catalogue (billing/catalogue.json on the class path), for example
 * {"productId":"diamonds_60","type":"inapp","price":"$0.99","title":"60 Diamonds"}.
 */
public final class SkuDetails {
    private final String originalJson;
    private final String sku;
    private final String type;
    private final String price;

    /**
     * Keeps only productId, type and price; the real class also offers getTitle, getDescription
     * and getPriceAmountMicros.
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject json = new JSONObject(jsonSkuDetails);
        this.originalJson = jsonSkuDetails;
        this.sku = json.getString("productId");
        this.type = json.getString("type");
        this.price = json.optString("price", "");
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
