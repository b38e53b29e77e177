/*
 * Holds a payment result, with one constructor per payment path: a store purchase with data and
 * shop id, a wallet payment with a pay password, or a direct payment with only the order id.
 * Fields a path does not use are left as empty strings.
 */
package com.miroza.protocol.param;

public class PayBackParams {
    private String amount = "";
    private String orderid = "";
    private String paymold = "";
    private String shopid = "";
    private String paypass = "";
    private String paydata = "";

    public PayBackParams(String amount, String orderid, String shopid, String paydata, PayType paymold) {
        this.amount = amount;
        this.orderid = orderid;
        this.shopid = shopid;
        this.paydata = paydata;
        // paymold takes the enum's string, so GOOGLE stores "google"; a null PayType throws
        // NullPointerException here.
        this.paymold = paymold.getType();
    }

    /**
     * 币支付
     * @param amount
     * @param orderid
     * @param paypass
     */
    public PayBackParams(String amount,String orderid,String paypass) {
        this.amount = amount;
        this.orderid = orderid;
        this.shopid = "";
        this.paydata = "";
        this.paypass = paypass;
        // Wallet payments use the fixed mode "wallet", which has no PayType constant.
        this.paymold = "wallet";
    }

    /**
     * 直接支付
     * @param orderid
     */
    public PayBackParams(String orderid ,PayType paymold) {
        this.amount = "";
        this.orderid = orderid;
        this.shopid = "";
        this.paydata = "";
        this.paymold = paymold.getType();
    }

    public enum PayType{
        GOOGLE("google"),
        ONESTORE("onestore");
        String mType = "";
        PayType(String type) {
            this.mType = type;
        }
        public String getType() {
            return mType;
        }
    }
}
