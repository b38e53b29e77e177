/*
 * Plain static fields with no locking and no volatile, read and written from anywhere in the SDK;
 * a write on one thread is not guaranteed to be seen by another.
 */
package com.miroza.state;

import com.miroza.data.PayInfo;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.bean.LoginBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's process-wide run-time state, shared as static fields.
 */
public class SdkState {
    /** Set once initInterface or onCreate has run. */
    public static boolean isInit;
    /** The app id from miroza.properties, also sent in the request params. */
    public static String appId;
    /** Set by a banned init reply; login then does nothing. */
    public static boolean loginBlocked;
    /** Set once the float view exists, so activity results are forwarded to it. */
    public static boolean floatEnabled;
    public static boolean queryHistoryOnConnect;
    public static boolean googlePaying;
    /** The order that the pay web page is showing; it is queried when the page closes. */
    public static PayInfo payInfo;
    /** The visitor account made by the visitor register call, until the player enters the game. */
    public static BaseBean<LoginBean> loginBean;
    /** Our server's order id to the game's own bill number (the CP order id). */
    public static Map<String, String> billnoMap = new HashMap<>();

    /**
     * These start null and stay null until something assigns them; nothing in this class resets
     * them.
     */
    public static String uid;
    public static String uname;
    public static String third;
    public static String regTime;
    public static String regType;
    /** The float menu's web platform page, from the login reply; empty until then. */
    public static String platformUrl = "";
    /** The float ball's logo url, from the login reply. */
    public static String floatIconUrl;
}
