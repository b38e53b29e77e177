package cn.thinkingdata.android;

import android.content.Context;

/** Stand-in for ThinkingData's TDConfig: the project's settings; nothing is sent, so none is kept. */
public class TDConfig {
    private TDConfig() {
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig();
    }
}
