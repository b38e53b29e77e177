/*
 * Mutable holder of one product's store details; every setter returns this, so a value can be
 * built in one chained expression.
 */
package com.miroza.data;

/**
 * A store product with its localized price, as queryLocalGoods hands it to the game.
 */
public class LPDetailsInfo {
    private String productId;
    private String type;
    private String title;
    private String description;
    /**
     * The localized price as display text; the same price as a number is priceAmountMicros.
     */
    private String price;
    /**
     * The price in millionths of the currency unit: 1.99 is 1990000, so divide by 1,000,000 to get
     * the amount.
     */
    private long priceAmountMicros;
    /**
     * The currency of both price fields, as a code such as USD.
     */
    private String priceCurrencyCode;

    public String getProductId() {
        return productId;
    }

    public LPDetailsInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getType() {
        return type;
    }

    public LPDetailsInfo setType(String type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public LPDetailsInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public LPDetailsInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getPrice() {
        return price;
    }

    public LPDetailsInfo setPrice(String price) {
        this.price = price;
        return this;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public LPDetailsInfo setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
        return this;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public LPDetailsInfo setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
        return this;
    }
}
