/*
 * Defines int flags for SDK actions and states; each is one distinct bit, so any set of them can
 * be OR-ed into one mask.
 */
package com.miroza.plugin.manager.tool;

/**
 * sdk状态标识
 */

public class SDKFlag {
    public static final int FLAG_INIT = 0x02;
    public static final int FLAG_LOGIN = 0x04;
    public static final int FLAG_PAY = 0x08;
    public static final int FLAG_EXIT = 0x10;
    public static final int FLAG_LOGOUT = 0x20;


    /* 以下是状态常量标识 */

    public static final int FLAG_STATE_INIT = 0x10000;
    public static final int FLAG_STATE_LOGIN = 0x20000;
}
