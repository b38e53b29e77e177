/*
 * Holds an order serial, app id, token and session id, each set by a void setter. Unset fields
 * stay null, and the class has no getters.
 */
package com.miroza.protocol.param;

public class PayParam {
    //订单流水
    private String ord;
    private String appid;
    private String token;
    private String sessionid;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setOrd(String ord) {
        this.ord = ord;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
