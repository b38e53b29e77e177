package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Play Billing 4.x's BillingClient. There is no Play store here: a small in-memory
 * store that all clients share answers every call on the main Looper. It knows no product and
 * answers every purchase flow unpaid (USER_CANCELED, no purchase) until a test registers products
 * with addSkuDetails and makes the next flow paid with setNextPurchasePaid. A paid purchase stays
 * owned (listed by queryPurchasesAsync) until it is consumed; every purchase stays in the history.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    /** Owned, not yet consumed purchases by token. */
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private static final List<JSONObject> history = new ArrayList<>();
    private static boolean nextPurchasePaid;
    private static int orderCount;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test control: the store sells this product from now on. */
    public static void addSkuDetails(SkuDetails details) {
        products.put(details.getSku(), details);
    }

    /** Test control: the next purchase flow ends paid (true) or unpaid (false, the default). */
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    /** Test control: the store grants the user this product without a flow, as a pre-registration reward. */
    public static Purchase grantPurchase(String sku) {
        return newPurchase(sku, null);
    }

    /** Test control: empties the store (products, owned purchases, history, the paid flag). */
    public static void resetStore() {
        products.clear();
        owned.clear();
        history.clear();
        nextPurchasePaid = false;
    }

    private static Purchase newPurchase(String sku, String accountId) {
        try {
            orderCount++;
            JSONObject json = new JSONObject()
                    .put("orderId", String.format("GPA.0000-0000-0000-%05d", orderCount))
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("quantity", 1)
                    .put("acknowledged", false);
            if (accountId != null) {
                json.put("obfuscatedAccountId", accountId);
            }
            owned.put(json.getString("purchaseToken"), json);
            history.add(json);
            return purchaseOf(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase purchaseOf(JSONObject json) {
        try {
            return new Purchase(json.toString(), sign(json.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain digest in place of the store's RSA signature: no key exists here. */
    static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always reports OK and onBillingServiceDisconnected is never called, unlike Play
        // Billing, where setup can fail and the connection can drop.
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        handler.removeCallbacksAndMessages(null);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        JSONObject json = owned.get(params.purchaseToken);
        if (json != null) {
            try {
                json.put("acknowledged", true);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        int code = json != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        post(() -> l.onAcknowledgePurchaseResponse(new BillingResult(code, "")));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        int code = owned.remove(params.purchaseToken) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        post(() -> l.onConsumeResponse(new BillingResult(code, ""), params.purchaseToken));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>();
        for (JSONObject json : owned.values()) {
            list.add(purchaseOf(json));
        }
        post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), list));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener l) {
        // This lists every purchase ever made, consumed or not, while Play Billing's history gives
        // only the latest purchase of each product.
        List<PurchaseHistoryRecord> list = new ArrayList<>();
        for (JSONObject json : history) {
            list.add(new PurchaseHistoryRecord(json.toString(), sign(json.toString())));
        }
        post(() -> l.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails details = products.get(sku);
            if (details != null && details.getType().equals(params.type)) {
                list.add(details);
            }
        }
        post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list));
    }

    /**
     * Opens the payment sheet: the launch itself succeeds, and the outcome reaches the client's
     * PurchasesUpdatedListener later. Unpaid unless a test called setNextPurchasePaid(true).
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        if (paid) {
            List<Purchase> list = new ArrayList<>();
            list.add(newPurchase(params.skuDetails.getSku(), params.obfuscatedAccountId));
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), list));
        } else {
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This builds with a null listener and without enablePendingPurchases, which does nothing
         * here; Play Billing 4.x throws from build in both cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
