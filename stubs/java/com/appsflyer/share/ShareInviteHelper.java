// Stand-in for the AppsFlyer SDK (com.appsflyer): makes invite link generators and logs sent invites.
package com.appsflyer.share;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import org.json.JSONObject;

import java.util.Map;

public class ShareInviteHelper {

    private ShareInviteHelper() {
    }

    /** The generator uses the OneLink template id set on AppsFlyerLib before this call. */
    public static LinkGenerator generateInviteUrl(Context context) {
        return new LinkGenerator(AppsFlyerLib.getInstance().getAppInviteOneLink());
    }

    /** Records "logInvite <channel> <json of params>" in AppsFlyerLib.calls. */
    public static void logInvite(Context context, String channel, Map<String, String> params) {
        String line = "logInvite " + channel + " " + (params == null ? new JSONObject() : new JSONObject(params));
        System.out.println(line);
        AppsFlyerLib.calls.add(line);
    }
}
