/*
 * Holds an amount and a commodity id, both given to the constructor as strings.
 */
package com.miroza.protocol.param;

public class GetPayParams {
    private String amount = "";
    private String commodityid = "";
    public GetPayParams(String amount,String commodityid) {
        this.amount = amount;
        this.commodityid = commodityid;
    }
}
