/*
 * Single login callback that gives a success flag and a message.
 */
package com.miroza.plugin.listener;

public interface NaverInf {
    void login(boolean success, String msg);
}
