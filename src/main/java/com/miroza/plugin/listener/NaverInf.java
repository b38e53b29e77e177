package com.miroza.plugin.listener;

public interface NaverInf {
    void login(boolean is, String msg);
}
