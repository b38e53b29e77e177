/*
 * Carries a payment notice: bill number, pay URL, amount, currency and an untyped extra list, all
 * private with getters only, so each stays null unless written from outside the class.
 */
package com.miroza.protocol.bean;

import java.util.List;

/**
 * 自己服务器通知支付参数
 */
public class CenterToPayBean {

    private String Billno;
    private String PayUrl;
    private String amount;
    private String currency;
    private List<Object> extinfo;

    public String getAmount() {
        return amount;
    }

    public String getBillno() {
        return Billno;
    }

    public String getCurrency() {
        return currency;
    }

    public List<Object> getExtinfo() {
        return extinfo;
    }

    public String getPayUrl() {
        return PayUrl;
    }
}
