/*
 * Mutable order value with chained setters, filled by the game and read field by field on the SDK
 * side. Every field is a String, amounts and levels included, so each is written to JSON as a
 * string and no number format is checked here.
 */
package com.miroza.data;

/**
 * The game's payment order, handed to MiroZaSDK.payment. billno is the game's own order number,
 * producatId the store product id and payType the pay channel. It goes through Gson both ways,
 * so its field names are its JSON keys.
 */
public class PayInfo {
    private String subject;
    private String billno;
    /**
     * amount is text, so its form, for example "1.99" or "1990", is whatever the game sets;
     * nothing here parses or validates it.
     */
    private String amount;
    /**
     * producatId, spelled this way, is also its JSON key: renaming the field changes the key that
     * is written and read, unless a SerializedName keeps the old one.
     */
    private String producatId;
    private String extrainfo;
    private String currency;
    private String roleId;
    /**
     * roleLevel is text as well; a level of 12 is set as "12".
     */
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String description;
    private String payType;

    /**
     * Every getter returns null for a field that was never set.
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Each setter returns this, so an order can be built as new
     * PayInfo().setBillno(...).setAmount(...) in one chain.
     */
    public PayInfo setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public String getBillno() {
        return billno;
    }

    public PayInfo setBillno(String billno) {
        this.billno = billno;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public PayInfo setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getProducatId() {
        return producatId;
    }

    public PayInfo setProducatId(String producatId) {
        this.producatId = producatId;
        return this;
    }

    public String getExtrainfo() {
        return extrainfo;
    }

    public PayInfo setExtrainfo(String extrainfo) {
        this.extrainfo = extrainfo;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    public PayInfo setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public PayInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public PayInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public PayInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public PayInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public PayInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getPayType() {
        return payType;
    }

    public PayInfo setPayType(String payType) {
        this.payType = payType;
        return this;
    }
}
