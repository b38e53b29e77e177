/*
 * Callbacks for hints, coded errors and warnings, plus generic data and success payloads.
 */
package com.miroza.paypwd.view;

public interface PayInfoView {

    void onHint(String msg);

    void onError(int code, String msg);

    void onWarn(int code, String msg);

    <T> void onData(T data);

    <T> void onSuccess(T data);

}
