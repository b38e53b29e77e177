/*
 * Holds start-up settings as private fields read only through getters: agreement texts, email
 * verification, login settings, logo, customer-service info, floating image, token and third-party
 * names.
 */
package com.miroza.protocol.bean;

import java.util.List;

/**
 * 初始化
 */
public class InitBean {

    private String agree;
    private String is_email_verify;
    private String bannlogging;
    private String logo_imgurl;
    private String customer_service;
    private String login_config;//账号登录
    /**
     * Kept as a String, so it must be parsed before use; reads null when unset.
     */
    private String service_count_down;//分钟数
    private List<String> third_party;
    private String float_img;
    private String useragree;
    /**
     * The only int field here, so it reads 0 when unset while the string fields read null.
     */
    private int user_float;
    private String token;
    private String staff_service;

    public String getAgree() {
        return agree;
    }

    public String getBannlogging() {
        return bannlogging;
    }

    public String getCustomer_service() {
        return customer_service;
    }

    public String getFloat_img() {
        return float_img;
    }

    public String getIs_email_verify() {
        return is_email_verify;
    }

    public String getLogin_config() {
        return login_config;
    }

    public String getLogo_imgurl() {
        return logo_imgurl;
    }

    public String getService_count_down() {
        return service_count_down;
    }

    public String getStaff_service() {
        return staff_service;
    }

    public List<String> getThird_party() {
        return third_party;
    }

    public String getToken() {
        return token;
    }

    public int getUser_float() {
        return user_float;
    }

    public String getUseragree() {
        return useragree;
    }
}
