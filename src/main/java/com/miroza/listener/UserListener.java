package com.miroza.listener;

/**
 * Callback that delivers a message when a logout is reported.
 */
public interface UserListener {
    void onLogout(String msg);
}
