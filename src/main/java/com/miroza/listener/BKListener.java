/*
 * Two-outcome callback that carries only a message string for either result.
 */
package com.miroza.listener;

/**
 * 定义回调
 */
public interface BKListener {
    void onSuccess(String msg);
    void onFail(String msg);
}
