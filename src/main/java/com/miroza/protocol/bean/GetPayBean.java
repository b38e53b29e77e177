/*
 * Models a payment-options reply: a direct_pay int, a list of PayList entries each describing one
 * payment choice, and a WallInfo block of display texts. All fields are read through getters and
 * nothing in the class writes them, so unset fields read null, or 0 for direct_pay.
 */
package com.miroza.protocol.bean;

import java.util.List;

/**
 * 支付类型
 */
public class GetPayBean {

    /**
     * direct_pay : 1
     * paylist : [{"paytype":"1","goods_title":"支付宝","money":"0.10","goodsID":"1","icon":"http://www.xxx.com"}]
     * wall_info : {"goods_title":"1000钻石","wall_of":"充值0.01元","paychar":"支付平台：Google Pay","safety":"支付安全：购买的虚拟货币充值到游戏账号中，不能提现","surplus":"剩余：0钻石"}
     */


    private int direct_pay;
    /**
     * Null when unset, so callers that iterate it need a null check first.
     */
    private List<PayList> paylist;
    private WallInfo wall_info;

    /**
     * Returns the direct_pay field under a camel-case name; the class gives the number no meaning
     * of its own.
     */
    public int getDirectPay() {
        return direct_pay;
    }

    public List<PayList> getPaylist() {
        return paylist;
    }

    public WallInfo getWall_info() {
        return wall_info;
    }


    /**
     * One payment option; every value, money included, is a String, so the sample 0.10 is text and
     * must be parsed before any arithmetic.
     */
    public static class PayList {
        /**
         * paytype : 1
         * goods_title : 支付宝
         * money : 0.10
         * goodsID : 1
         * icon : http://www.xxx.com
         */

        private String paytype;
        private String goods_title;
        private String money;
        private String goodsID;
        /**
         * Not in the sample above; reads null when the reply leaves it out.
         */
        private String currency;//货币单位
        private String icon;

        public String getCurrency() {
            return currency;
        }

        public String getGoodsID() {
            return goodsID;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public String getIcon() {
            return icon;
        }

        public String getMoney() {
            return money;
        }

        public String getPaytype() {
            return paytype;
        }
    }

    /**
     * Display texts for the payment wall; its fields are package-private, so classes in this
     * package can write them directly while others only read through getters.
     */
    public static class WallInfo {
        /**
         * goods_title : 1000钻石
         * wall_of : 充值0.01元
         * paychar : 支付平台：Google Pay
         * safety : 支付安全：购买的虚拟货币充值到游戏账号中，不能提现
         * surplus : 剩余：0钻石
         */


        String goods_title;
        String wall_of;
        String paychar;
        String safety;
        String surplus;

        public String getGoods_title() {
            return goods_title;
        }

        public String getPaychar() {
            return paychar;
        }

        public String getSafety() {
            return safety;
        }

        public String getSurplus() {
            return surplus;
        }

        public String getWall_of() {
            return wall_of;
        }
    }
}
