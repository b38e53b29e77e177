/*
 * Success and failure callback whose results arrive as variable-length object arrays.
 */
package com.miroza.listener;

/**
 * 多个参数的回调
 */
public interface BKArgsListener {
    void onSuccess(Object... objects);
    void onFail(Object... objects);
}
