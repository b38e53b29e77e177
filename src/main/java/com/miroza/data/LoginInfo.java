/*
 * Holder of the login outcome with chained setters; each setter returns this, so the result is
 * built in one expression before the game gets it.
 */
package com.miroza.data;

/**
 * The login result handed to the game.
 */
public class LoginInfo {
    private String uid;
    private String gametoken;
    /**
     * time is kept as text in whatever form it was set; nothing here parses it.
     */
    private String time;
    private String mobile;
    /**
     * Every getter returns null for a field that was never set.
     */
    private String msg;

    public String getUid() {
        return uid;
    }

    public LoginInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getGametoken() {
        return gametoken;
    }

    public LoginInfo setGametoken(String gametoken) {
        this.gametoken = gametoken;
        return this;
    }

    public String getTime() {
        return time;
    }

    public LoginInfo setTime(String time) {
        this.time = time;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public LoginInfo setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public LoginInfo setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
