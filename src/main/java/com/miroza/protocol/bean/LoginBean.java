/*
 * Holds a login result: ids, tokens, names, a JWT string, first-login flag, registration time,
 * floating image and URL, and a list of NoticeInfo announcements. password and third also have
 * setters that return this, so the client can attach them to an existing instance in one chain,
 * such as bean.setPwd(p).setThird(t).
 */
package com.miroza.protocol.bean;

import java.util.List;

/**
 * 登录返回
 */
public class LoginBean {


    private String gametoken;
    private String uid;
    private String token;
    private String time;
    private String visitor;
    private String uname;
    private String third;
    /**
     * An int flag, so it reads 0 when unset.
     */
    private int is_first;
    private String float_img;
    private String float_url;
    private String nickname;
    private String password;
    private long reg_time;//创建时间戳
    private List<NoticeInfo> announcement;
    //jwt字段
    private String validjwtstring;

    /*客户端属性*/
    public LoginBean setPwd(String pwd) {
        // setPwd and getPwd both use the password field, so this replaces whatever it held before.
        this.password = pwd;
        return this;
    }

    public LoginBean setThird(String third) {
        this.third = third;
        return this;
    }

    public List<NoticeInfo> getAnnouncement() {
        return announcement;
    }

    public String getFloat_img() {
        return float_img;
    }

    public String getFloat_url() {
        return float_url;
    }

    public String getGametoken() {
        return gametoken;
    }

    public int getIs_first() {
        return is_first;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPwd() {
        return password;
    }

    public long getReg_time() {
        return reg_time;
    }

    public String getThird() {
        return third;
    }

    public String getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    /**
     * Reads the all-lowercase field validjwtstring under a camel-case getter name.
     */
    public String getValidJwtString() {
        return validjwtstring;
    }

    public String getVisitor() {
        return visitor;
    }

    /**
     * One announcement entry: link, title and title image URL, all strings with getters only.
     */
    public static class NoticeInfo {

        /**
         * "acurl":"http://xxx/a.html","title":"公告一","title_img":"http://xxxxxxxxxx/ggtp.png"
         */

        private String acurl;
        private String title;
        private String title_img;

        public String getAcurl() {
            return acurl;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_img() {
            return title_img;
        }
    }
}
