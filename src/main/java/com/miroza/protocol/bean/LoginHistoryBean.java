/*
 * Stores one saved login: user name and password set by the player, plus login time, login type,
 * uid and JWT string saved automatically. The constructor sets every field, and only the password
 * can change afterwards, through setPwd.
 */
package com.miroza.protocol.bean;

/**
 * 账号登录历史数据
 */
public class LoginHistoryBean {
    //玩家手动设置的
    private String userName;
    private String pwd;
    //自动保存的
    private long loginTime;
    private String loginType;
    private String uid;
    private String validJwtString;

    public LoginHistoryBean(String userName, String pwd, long loginTime, String loginType, String uid, String validJwtString) {
        this.userName = userName;
        this.pwd = pwd;
        this.loginTime = loginTime;
        this.loginType = loginType;
        this.uid = uid;
        this.validJwtString = validJwtString;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getValidJwtString() {
        return validJwtString;
    }

    /**
     * The only mutator; replaces the stored password while every other field stays as constructed.
     */
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
