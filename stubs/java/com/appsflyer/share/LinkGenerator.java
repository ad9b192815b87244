// Stand-in for the AppsFlyer SDK (com.appsflyer): builds an invite link from the OneLink template id, channel,
// app package and added parameters, and hands it to the listener on the main looper.
package com.appsflyer.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appsflyer.CreateOneLinkHttpTask;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class LinkGenerator {

    private final String oneLinkId;
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private String channel;

    LinkGenerator(String oneLinkId) {
        this.oneLinkId = oneLinkId;
    }

    public LinkGenerator setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public LinkGenerator addParameter(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    /**
     * The link is assembled locally on a fixed host, while the real generator requests it over
     * HTTP from AppsFlyer.
     */
    public void generateLink(Context context, CreateOneLinkHttpTask.ResponseListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(oneLinkId)) {
            main.post(() -> listener.onResponseError("No OneLink template id: call AppsFlyerLib.setAppInviteOneLink first"));
            return;
        }
        StringBuilder link = new StringBuilder("https://app.onelink.me/").append(encode(oneLinkId))
                .append("?pid=af_app_invites");
        if (channel != null) {
            link.append("&c=").append(encode(channel));
        }
        link.append("&af_siteid=").append(encode(context.getPackageName()));
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            link.append('&').append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        String result = link.toString();
        main.post(() -> listener.onResponse(result));
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
