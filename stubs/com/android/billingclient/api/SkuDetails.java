package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's SkuDetails, built like the real one from the store's product JSON:
 * productId, type, price, price_amount_micros, price_currency_code, title, description. A test
 * builds one and registers it with BillingClient.addSkuDetails.
 */
public class SkuDetails {
    private final String originalJson;

    public SkuDetails(String originalJson) throws JSONException {
        // Only checks that the text parses, while Play Billing also rejects JSON whose productId
        // is empty.
        new JSONObject(originalJson);
        this.originalJson = originalJson;
    }

    private JSONObject json() {
        try {
            return new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSku() {
        return json().optString("productId");
    }

    public String getType() {
        return json().optString("type");
    }

    public String getPrice() {
        return json().optString("price");
    }

    public long getPriceAmountMicros() {
        return json().optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json().optString("price_currency_code");
    }

    public String getTitle() {
        return json().optString("title");
    }

    public String getDescription() {
        return json().optString("description");
    }
}
