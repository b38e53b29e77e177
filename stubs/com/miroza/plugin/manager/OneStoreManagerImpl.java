package com.miroza.plugin.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.miroza.plugin.listener.OneStoreInitInf;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the optional OneStore plugin that PluginManagerFactory loads by name. There is no
 * OneStore app here: setup always succeeds, and every purchase ends unpaid unless a test called
 * setNextPurchasePaid(true); a paid purchase hands on its receipt (the purchase JSON, with the
 * order id as developerPayload) and stays owned until consumePuchase. queryPurchasesAsync reports
 * the receipts still owned. Answers come on the main Looper.
 */
public class OneStoreManagerImpl extends OneStoreManagerInf {
    private static final List<String> owned = new ArrayList<>();
    private static boolean nextPurchasePaid;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OneStoreInitInf listener;
    private String current;

    /** Test control: the next purchase ends paid (true) or unpaid (false, the default). */
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    @Override
    public void init(Activity activity, String key, OneStoreInitInf onInitInf) {
        listener = onInitInf;
        handler.post(() -> onInitInf.onSetupFinished(true, "success"));
    }

    @Override
    public void oneStorePlay(Activity activity, String productId, String developerPayload) {
        OneStoreInitInf l = listener;
        if (l == null) {
            return;
        }
        boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        if (!paid) {
            handler.post(() -> l.payResult(false, "user canceled"));
            return;
        }
        try {
            String receipt = new JSONObject()
                    .put("orderId", "ONESTORE-" + UUID.randomUUID())
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("developerPayload", developerPayload)
                    .put("purchaseState", 0)
                    .toString();
            owned.add(receipt);
            current = receipt;
            handler.post(() -> l.payResult(true, receipt));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Purchase results come straight from oneStorePlay here; no store screen returns one. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void payDestory() {
        listener = null;
    }

    @Override
    public void consumePuchase() {
        owned.remove(current);
        current = null;
    }

    @Override
    public void queryPurchasesAsync() {
        OneStoreInitInf l = listener;
        List<String> receipts = new ArrayList<>(owned);
        if (l != null && !receipts.isEmpty()) {
            handler.post(() -> l.noticeHistoryToServer(receipts));
        }
    }
}
