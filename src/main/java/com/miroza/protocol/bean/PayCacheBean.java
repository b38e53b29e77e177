/*
 * Caches one order's payment details: amount, order id and shop id, plus either a billing-library
 * Purchase or an extra string. Each constructor fills one of those two and leaves the other at its
 * default, purchase null or extra empty.
 */
package com.miroza.protocol.bean;

import com.android.billingclient.api.Purchase;

public class PayCacheBean {


    private Purchase purchase;
    /**
     * Both constructors overwrite these empty defaults, so a null argument leaves the field null,
     * not empty.
     */
    private String amount = "";
    private String orderId = "";
    private String shopId = "";
    private String extra = "";

    public PayCacheBean(String amount, String orderId, String shopId, Purchase purchase) {
        this.amount = amount;
        this.orderId = orderId;
        this.shopId=shopId;
        this.purchase = purchase;
    }

    public String getAmount() {
        return amount;
    }

    public String getExtra() {
        return extra;
    }

    public String getOrderId() {
        return orderId;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public String getShopId() {
        return shopId;
    }

    /**
     * Leaves purchase null, so getPurchase returns null for an instance built here.
     */
    public PayCacheBean(String amount, String orderId, String shopId, String extra) {
        this.amount = amount;
        this.orderId = orderId;
        this.shopId = shopId;
        this.extra =extra;
    }
}
