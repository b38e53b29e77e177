package com.miroza.protocol.bean;

/**
 * 获取配置字段地址
     agree	string	ag信息
        useragree	string	用户协议
 */
public class ConfigBean {

    /**
     * agree : this ut laboris nostrud aliquip
     * useragree : in irure commodo exercitation nulla
     */

    private String agree;
    private String useragree;

    /**
     * Fields stay null until filled, so each getter returns null for an absent value.
     */
    public ConfigBean() {

    }

    public String getAgree() {
        return agree;
    }

    public String getUseragree() {
        return useragree;
    }
}
