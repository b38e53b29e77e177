/*
 * Holds the login request fields, filled by chained setters that each return this. Only uname and
 * password start as empty strings; logintype, thirddata, validjwtstring and thirdparty stay null
 * until set.
 */
package com.miroza.protocol.param;

public class LoginParams {
    //登录类型
    private String logintype;
    private String thirddata;
    //其他渠道的sdk token
    private String validjwtstring;
    private String thirdparty;
    //用户名
    private String uname = "";
    //密码
    private String password = "";
    public LoginParams setLogintype(String logintype) {
        this.logintype = logintype;
        return this;
    }
    public LoginParams setPassword(String password) {
        this.password = password;
        return this;
    }
    public LoginParams setThirddata(String thirddata) {
        this.thirddata = thirddata;
        return this;
    }
    public LoginParams setThirdparty(String thirdparty) {
        this.thirdparty = thirdparty;
        return this;
    }
    public LoginParams setUname(String uname) {
        this.uname = uname;
        return this;
    }
    /**
     * Stores into validjwtstring, the field for a token from another channel's SDK.
     */
    public LoginParams setValidJwtString(String validjwtstring) {
        this.validjwtstring = validjwtstring;
        return this;
    }
}
