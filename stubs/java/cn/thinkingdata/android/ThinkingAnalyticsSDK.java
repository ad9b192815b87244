// Stand-in for the ThinkingData Android SDK (cn.thinkingdata.android): prints each event and
// property call instead of sending it, keeping super properties and merging them into each track.
package cn.thinkingdata.android;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType {
        APP_INSTALL,
        APP_START,
        APP_END,
        APP_CRASH
    }

    public interface DynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    static ThinkingAnalyticsSDK instance;

    /** One random id per install (per process here). */
    private static String deviceId;


    private final TDConfig config;
    private final JSONObject superProperties = new JSONObject();
    private final Map<String, Long> eventTimers = new HashMap<>();
    private DynamicSuperPropertiesTracker dynamicTracker;
    private boolean trackingEnabled = true;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(config);
        }
        return instance;
    }

    public static void enableTrackLog(boolean enable) {
        // Every call is printed anyway.
    }

    public static void calibrateTime(long timestamp) {
        record("calibrateTime " + timestamp);
    }

    public static void calibrateTimeWithNtp(String... ntpServers) {
        record("calibrateTimeWithNtp " + (ntpServers == null ? "" : String.join(" ", ntpServers)));
    }

    public String getDeviceId() {
        synchronized (ThinkingAnalyticsSDK.class) {
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
            }
            return deviceId;
        }
    }

    public synchronized void enableTracking(boolean enabled) {
        trackingEnabled = enabled;
        record("enableTracking " + enabled);
    }

    public synchronized void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        record("enableAutoTrack " + eventTypes);
    }

    public synchronized void timeEvent(String eventName) {
        eventTimers.put(eventName, SystemClock.elapsedRealtime());
        record("timeEvent " + eventName);
    }

    /**
     * Prints "track <event> <json>", where the json is the super properties, then the dynamic
     * super properties, then the event's own properties (later ones win), plus "#duration" in
     * seconds when timeEvent was called for this event. Nothing happens while tracking is off.
     */
    public synchronized void track(String eventName, JSONObject properties) {
        if (!trackingEnabled) {
            return;
        }
        JSONObject merged = new JSONObject();
        copyInto(superProperties, merged);
        if (dynamicTracker != null) {
            copyInto(dynamicTracker.getDynamicSuperProperties(), merged);
        }
        copyInto(properties, merged);
        Long start = eventTimers.remove(eventName);
        if (start != null) {
            try {
                merged.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
            } catch (JSONException ignored) {
                // a finite number is always accepted
            }
        }
        record("track " + eventName + " " + merged);
    }

    /** Adds the given keys to the kept super properties, replacing earlier values. */
    public synchronized void setSuperProperties(JSONObject properties) {
        copyInto(properties, superProperties);
        record("setSuperProperties " + properties);
    }

    public synchronized void setDynamicSuperPropertiesTracker(DynamicSuperPropertiesTracker tracker) {
        dynamicTracker = tracker;
    }

    public synchronized void login(String accountId) {
        record("login " + accountId);
    }

    public synchronized void identify(String distinctId) {
        record("identify " + distinctId);
    }

    public synchronized void user_setOnce(JSONObject properties) {
        record("user_setOnce " + properties);
    }

    public synchronized void user_set(JSONObject properties) {
        record("user_set " + properties);
    }

    private static void copyInto(JSONObject from, JSONObject to) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException ignored) {
                // values taken from a JSONObject are always valid
            }
        }
    }

    private static void record(String line) {
        System.out.println(line);
        calls.add(line);
    }
}
