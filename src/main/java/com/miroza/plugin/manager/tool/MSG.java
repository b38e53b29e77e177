/*
 * Holds fixed English prompts for calls made out of order: one each for missing initialization and
 * missing login, and six for repeated init, login, pay, share, exit and logout.
 */
package com.miroza.plugin.manager.tool;

/**
 * 方便修改统一提示自定义
 */

public class MSG {
    public static final String MSG_NOT_INIT = "Please call initialization first";
    public static final String MSG_INIT_REPEAT = "Do not call initialization repeatedly";
    public static final String MSG_NOT_LOGIN = "Please call login first";
    public static final String MSG_LOGIN_REPEAT = "Do not call login repeatedly";
    public static final String MSG_PAY_REPEAT = "Do not call payment repeatedly";
    public static final String MSG_SHARE_REPEAT = "Do not call share repeatedly";
    public static final String MSG_EXIT_REPEAT = "Do not call exit repeatedly";
    public static final String MSG_LOGOUT_REPEAT = "Do not call logout repeatedly";
}
