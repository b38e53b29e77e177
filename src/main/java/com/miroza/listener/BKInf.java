package com.miroza.listener;

/**
 * 通用回调  带参数请
 * @param <T> 返回参数
 */
public interface BKInf<T> {
    void onSuccess(T t, String msg);
    void onFail(String msg);
}
