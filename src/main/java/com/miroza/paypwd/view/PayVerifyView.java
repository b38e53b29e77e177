package com.miroza.paypwd.view;

/**
 * onError, onWarn and onFailure each carry a code and message.
 */
public interface PayVerifyView {

    <T> void onData(T data);

    void showTip(String msg);

    void onError(int code, String msg);

    void onWarn(int code, String msg);

    void onFailure(int code, String msg);

    <T> void onResultData(T data);

}
