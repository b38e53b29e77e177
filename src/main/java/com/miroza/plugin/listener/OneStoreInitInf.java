package com.miroza.plugin.listener;

import java.util.List;

public interface OneStoreInitInf {
    void onSetupFinished(boolean is, String msg);
    void payResult(boolean is, String sign);
    void noticeHistoryToServer(List<String> receipt);
    void onServiceDisconnected();
}
