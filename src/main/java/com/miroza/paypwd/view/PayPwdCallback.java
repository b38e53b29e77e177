package com.miroza.paypwd.view;

/**
 * onResult passes the server message together with the data.
 */
public interface PayPwdCallback {
    void onError(int code, String msg);

    <T> void onResult(T data,String msg);

    void onWarn(int code, String msg);
    <T> void onData(T data, String msg);
}
