/*
 * Holds an exit ad's image and target URL strings, exposed by getters only, with no setter or
 * constructor to fill them.
 */
package com.miroza.protocol.bean;

/**
 * 退出广告
 */
public class ExitBean {

    /**
     * 广告图
     * advertising_img	string
     */
    private String advertising_img;
    /**
     * 广告显示地址
     * advertising_url	string	http://www.baidu.com
     */
    private String advertising_url;


    public String getAdvertising_img() {
        return advertising_img;
    }

    public String getAdvertising_url() {
        return advertising_url;
    }
}
