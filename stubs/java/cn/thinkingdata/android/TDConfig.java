// Stand-in for the ThinkingData Android SDK (cn.thinkingdata.android): the settings of one
// analytics instance (app id, server url, name, mode).
package cn.thinkingdata.android;

import android.content.Context;

public class TDConfig {

    public enum ModeEnum {
        NORMAL,
        DEBUG
    }

    final Context context;
    final String appId;
    final String serverUrl;
    final String name;
    private volatile ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String serverUrl, String name) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
        this.name = name;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl, String name) {
        return new TDConfig(context, appId, serverUrl, name);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode == null ? ModeEnum.NORMAL : mode;
    }

    ModeEnum getMode() {
        return mode;
    }
}
