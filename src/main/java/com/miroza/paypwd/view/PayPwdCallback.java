package com.miroza.paypwd.view;

/**
 * onResult passes the entered password back together with the data.
 */
public interface PayPwdCallback {
    void onError(int code, String msg);

    <T> void onResult(T data,String pwd);

    void onWarn(int code, String msg);
    <T> void onData(T data, String msg);
}
