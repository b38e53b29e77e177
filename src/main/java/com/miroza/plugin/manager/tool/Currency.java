/*
 * Enumerates currency codes; each holds the same text as its constant name, returned by
 * getCurrency.
 */
package com.miroza.plugin.manager.tool;

public enum Currency {
    RMB("RMB"), USD("USD"), TWD("TWD"),JPY("JPY"),KRW("KRW");

    final String currency;

    Currency(String currency) {
        this.currency = currency;
    }


    public String getCurrency() {
        return currency;
    }
}
