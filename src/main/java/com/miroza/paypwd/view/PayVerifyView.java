package com.miroza.paypwd.view;

/**
 * onFailureA, onFailureB and onFailureC each carry a code and message: A for a failed order and a
 * payBack network failure, B for a payBack the server rejects, C for a failed pay-type query.
 */
public interface PayVerifyView {

    <T> void onData(T data);

    void showTip(String msg);

    void onFailureA(int code, String msg);

    void onFailureB(int code, String msg);

    void onFailureC(int code, String msg);

    <T> void onResultData(T data);

}
