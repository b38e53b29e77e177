/*
 * Login result callback that passes back the login type; on success it also passes the LoginInfo.
 */
package com.miroza.listener;

import com.miroza.data.LoginInfo;
import com.miroza.plugin.manager.tool.LoginType;

//登录回调
public interface BKLoginInf {
    void onSuccess(LoginInfo info, String msg,LoginType type);
    void onFail(String msg,LoginType type);
}
