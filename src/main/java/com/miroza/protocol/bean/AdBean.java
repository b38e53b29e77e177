/*
 * Holds ad settings: first_pay and total strings with getters only, and an inform flag set by a
 * setter that returns this for chaining.
 */
package com.miroza.protocol.bean;

/**
 * 广告配置
 */

public class AdBean {
    private String first_pay;//是否需要弹窗

    private String total;//累计充值



    private boolean inform;//是否首次进入(仅限游戏第一次启动给一次)

    public AdBean setInform(boolean inform) {
        this.inform = inform;
        return this;
    }

    public String getFirst_pay() {
        return first_pay;
    }

    public String getTotal() {
        return total;
    }

    public boolean isInform() {
        return inform;
    }
}
