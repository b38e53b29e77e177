/*
 * Holds the fields of a payment order as strings, each starting as an empty string rather than
 * null. Every setter writes one field and returns this, so an order is built by chaining calls,
 * and any field never set keeps the empty string.
 */
package com.miroza.protocol.param;

public class CenterToPayParams {
    /**
     * amount is the order amount, kept apart from actual_amount; both are plain strings with no
     * format check here.
     */
    private String amount = "";
    private String roleid = "";
    private String paychar = "";
    private String subject = "";
    /**
     * billno is kept exactly as given to setBillno, with no validation.
     */
    private String billno = "";
    private String extrainfo = "";
    ///角色等级
    private String rolelevel = "";
    ///角色名字
    private String rolename = "";
    ///服务器id
    private String serverid = "";
    ///货币
    private String currency = "";
    ///商品id
    private String commodityid = "";//商品id

    //实际价格
    private String actual_amount = "";
    //实际货币
    private String actual_currency = "";
    private String goods_title = "";//商品名称

    /**
     * Writes actual_amount, not amount; the plain amount has its own setter below.
     */
    public CenterToPayParams setActualAmount(String amount) {
        this.actual_amount = amount;
        return this;
    }

    /**
     * Writes actual_currency, which is separate from the currency set by setCurrency.
     */
    public CenterToPayParams setActual_currency(String currency) {
        this.actual_currency = currency;
        return this;
    }

    public CenterToPayParams setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public CenterToPayParams setBillno(String billno) {
        this.billno = billno;
        return this;
    }

    /**
     * Stores into the lowercase field commodityid.
     */
    public CenterToPayParams setCommodityId(String commodityid) {
        this.commodityid = commodityid;
        return this;
    }

    public CenterToPayParams setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public CenterToPayParams setExtraInfo(String extrainfo) {
        this.extrainfo = extrainfo;
        return this;
    }

    public CenterToPayParams setGoods_title(String title) {
        this.goods_title = title;
        return this;
    }

    public CenterToPayParams setPayChar(String paychar) {
        this.paychar = paychar;
        return this;
    }

    public CenterToPayParams setRoleId(String roleid) {
        this.roleid = roleid;
        return this;
    }

    public CenterToPayParams setRoleLevel(String rolelevel) {
        this.rolelevel = rolelevel;
        return this;
    }

    public CenterToPayParams setRoleName(String rolename) {
        this.rolename = rolename;
        return this;
    }

    public CenterToPayParams setServerId(String serverid) {
        this.serverid = serverid;
        return this;
    }

    public CenterToPayParams setSubject(String subject) {
        this.subject = subject;
        return this;
    }
}
