/*
 * Callbacks for a request's start and finish, input errors, coded errors and success data.
 */
package com.miroza.paypwd.view;

public interface ChangePwdView {

    void onRequestStart();

    void onFinish();

    void onInputError(String msg);

    void onError(int code, String msg);

    <T> void onSuccess(T data);


}
