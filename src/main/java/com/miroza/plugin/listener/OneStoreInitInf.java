/*
 * Callbacks for store setup, payment outcome, lists of receipt strings and service disconnection.
 */
package com.miroza.plugin.listener;

import java.util.List;

public interface OneStoreInitInf {
    void onSetupFinished(boolean success, String msg);
    void payResult(boolean success, String sign);
    void noticeHistoryToServer(List<String> receipt);
    void onServiceDisconnected();
}
