// Stand-in for the AppsFlyer SDK (com.appsflyer): keeps the dev key, listener and ids; start reports the
// conversion data of this install (organic, or the JSON object in system property "appsflyer.conversionData");
// logEvent prints and records one line.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    /**
     * This list is not part of the real library; it records every line from logEvent here and from
     * ShareInviteHelper.logInvite.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private static AppsFlyerLib instance;

    private String devKey;
    private AppsFlyerConversionListener listener;
    private String appInviteOneLink;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void setDebugLog(boolean debugLog) {
        // This stand-in has no log of its own to switch.
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public void setCustomerUserId(String customerUserId) {
        // The real SDK sends it with its reports; this stand-in sends none.
    }

    public void setAppInviteOneLink(String oneLinkId) {
        this.appInviteOneLink = oneLinkId;
    }

    public String getAppInviteOneLink() {
        return appInviteOneLink;
    }

    public void start(Context context) {
        AppsFlyerConversionListener target = listener;
        if (target == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(devKey)) {
            main.post(() -> target.onConversionDataFail("AppsFlyer dev key is empty"));
            return;
        }
        String json = System.getProperty("appsflyer.conversionData");
        Map<String, Object> data = new LinkedHashMap<>();
        if (json == null) {
            data.put("af_status", "Organic");
            data.put("is_first_launch", true);
        } else {
            try {
                JSONObject object = new JSONObject(json);
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, object.get(key));
                }
            } catch (JSONException e) {
                main.post(() -> target.onConversionDataFail("Bad conversion data: " + e.getMessage()));
                return;
            }
        }
        Map<String, Object> result = data;
        main.post(() -> target.onConversionDataSuccess(result));
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Nothing is sent anywhere and the context is ignored, unlike the real SDK, which reports
        // the event to AppsFlyer's servers.
        String line = "logEvent " + eventName + " " + (eventValues == null ? new JSONObject() : new JSONObject(eventValues));
        System.out.println(line);
        calls.add(line);
    }
}
