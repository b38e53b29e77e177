package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's Purchase. It holds only the store's purchase JSON and its signature,
 * and every getter reads that JSON, so a Purchase that Gson writes and reads back (as the SDK's
 * pay cache does) answers the same. In the JSON, purchaseState 4 means pending, anything else
 * purchased.
 */
public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String originalJson;
    /**
     * The signature is kept but cannot be read, since this stub has no getSignature, which Play
     * Billing's Purchase has.
     */
    private final String signature;

    public Purchase(String originalJson, String signature) throws JSONException {
        new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
    }

    private JSONObject json() {
        try {
            return new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getOrderId() {
        return json().optString("orderId");
    }

    public String getPurchaseToken() {
        JSONObject json = json();
        return json.optString("token", json.optString("purchaseToken"));
    }

    public int getPurchaseState() {
        return json().optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return json().optBoolean("acknowledged", true);
    }

    public long getPurchaseTime() {
        return json().optLong("purchaseTime");
    }
}
