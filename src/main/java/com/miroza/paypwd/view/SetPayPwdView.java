/*
 * Receives SetPayPwdPresenter's outcome: a coded error message, or success data.
 */
package com.miroza.paypwd.view;

public interface SetPayPwdView {
    //错误消息
    void onError(int code, String msg);
    //返回对象
    <T> void onSuccess(T data);


}
