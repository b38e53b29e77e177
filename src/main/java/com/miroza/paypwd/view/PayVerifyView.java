package com.miroza.paypwd.view;

/**
 * The failure calls each carry a code and message: onPayFailure for a failed order and a payBack
 * network failure, onPayBackRejected for a payBack the server rejects, onPayTypesFailure for a
 * failed pay-type query.
 */
public interface PayVerifyView {

    <T> void onData(T data);

    void showTip(String msg);

    void onPayFailure(int code, String msg);

    void onPayBackRejected(int code, String msg);

    void onPayTypesFailure(int code, String msg);

    <T> void onResultData(T data);

}
