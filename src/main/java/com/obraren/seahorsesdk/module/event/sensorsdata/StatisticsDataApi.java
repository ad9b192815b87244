/*
 * Reports events and user profile writes through SensorsDataReporter. initEventReportedSDK must
 * run first. It creates the super properties store, the first-day store and a fixed device info
 * map, and methods that lock on the store fail with NullPointerException before that. Track events
 * combine device info, stored super properties, the caller's properties and per-call network,
 * first-day and country values, with later sources overriding earlier keys. Profile writes send
 * only the caller's properties. Every read-modify-write of super properties synchronizes on the
 * store object.
 */
package com.obraren.seahorsesdk.module.event.sensorsdata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.blankj.utilcode.util.AppUtils;
import com.obraren.overseas.AndroidSystemUtils;
import com.obraren.overseas.DeviceInfo;
import com.obraren.overseas.FirstDayStore;
import com.obraren.overseas.SuperPropertiesStore;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.module.event.EventsReported;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des：神策Api
 */
public class StatisticsDataApi implements EventsReported {
    private static final String TAG = "StatisticsDataApi";

    /**
     * Holds the super properties and also serves as their lock; it stays null until
     * initEventReportedSDK.
     */
    private SuperPropertiesStore superPropertiesStore;
    private FirstDayStore firstDayCache;

    /**
     * Unmodifiable map built once at init. It is copied first into each track event, so other
     * sources override it, except for $device_id.
     */
    private Map<String, Object> deviceInfo;

    /**
     * Created lazily inside the synchronized isFirstDay, because SimpleDateFormat is not
     * thread-safe.
     */
    private SimpleDateFormat dateFormat;

    public StatisticsDataApi() {

    }

    /**
     * A null source is ignored. Keys that match existing ones ignoring case replace them; for
     * example, stored {"Level":1} plus {"level":2} becomes {"level":2}. Read, merge and write
     * happen under one lock so concurrent merges do not drop keys.
     */
    private void mergeSuperProperties(JSONObject source) {
        if (source == null) {
            return;
        }
        synchronized (superPropertiesStore) {
            JSONObject oldSuperProperties = superPropertiesStore.getSuperProperties();
            JsonUtils.mergeIgnoreCase(source, oldSuperProperties);
            superPropertiesStore.setSuperProperties(oldSuperProperties);
        }
    }

    /**
     * Sent as a PROFILE_SET through reportEvent, so nothing goes out when reporting is disabled.
     */
    private void setUserChannelAttributes() {
        try {
            JSONObject properties = new JSONObject();
            properties.put(SensorsDataConstants.ChannelKeys.bChannel, SeaHorseSdk.getPrdId());
            properties.put(SensorsDataConstants.ChannelKeys.sChannel, SeaHorseSdk.getChannel());
            properties.put(SensorsDataConstants.ChannelKeys.bChannelName, AppUtils.getAppName());
            setUserAttributes(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored as super properties, so every later track event carries these values. If a put
     * throws, the partial object is still merged.
     */
    private void setAppInfoAttributes() {
        JSONObject appProperty = new JSONObject();
        try {
            appProperty.put(SensorsDataConstants.ChannelKeys.bChannel, SeaHorseSdk.getPrdId());
            appProperty.put(SensorsDataConstants.ChannelKeys.sChannel, SeaHorseSdk.getChannel());
            appProperty.put(SensorsDataConstants.ChannelKeys.appCversion, AppUtils.getAppVersionCode());
            appProperty.put(SensorsDataConstants.ChannelKeys.sdkInt, Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mergeSuperProperties(appProperty);
    }

    /**
     * Most values are stored twice, under a $ key and an xm_ key. A null OS release becomes
     * "UNKNOWN", and an empty model becomes "UNKNOWN"; otherwise the model is trimmed.
     */
    private Map<String, Object> buildDeviceInfo() {
        final Map<String, Object> deviceInfo = new HashMap<String, Object>();
        {
            deviceInfo.put("$os", "Android");
            deviceInfo.put("xm_os", "Android");
        }

        {
            final String rawOsVersion = Build.VERSION.RELEASE;
            final String osVersion = rawOsVersion == null ? "UNKNOWN" : rawOsVersion;
            deviceInfo.put("$os_version", osVersion);
            deviceInfo.put("xm_os_version", osVersion);
        }

        {
            deviceInfo.put("$manufacturer", DeviceInfo.getManufacturer());
            deviceInfo.put("xm_manufacturer", DeviceInfo.getManufacturer());
        }

        {
            final String brand = Build.BRAND;
            deviceInfo.put("$brand", brand);
        }

        {
            final String rawModel = Build.MODEL;
            final String model;
            if (!TextUtils.isEmpty(rawModel)) {
                model = rawModel.trim();
            } else {
                model = "UNKNOWN";
            }
            deviceInfo.put("$model", model);
            deviceInfo.put("xm_model", model);
        }

        // If the package lookup throws, the app version keys are simply left out.
        try {
            PackageManager manager = SeaHorseSdk.getApplication().getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(SeaHorseSdk.getApplication().getPackageName(), 0);
            deviceInfo.put("$app_version", packageInfo.versionName);
            deviceInfo.put("app_version", packageInfo.versionCode);
            deviceInfo.put("app_version_name", packageInfo.versionName);
        } catch (final Exception e) {
        }

        //Set screen sizes
        final DisplayMetrics displayMetrics = SeaHorseSdk.getApplication().getResources().getDisplayMetrics();

        // Starts from the DisplayMetrics size. On API 17 and above, getRealSize replaces it before
        // DeviceInfo orients it by rotation. If anything throws, the unoriented sizes are stored.
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        try {
            WindowManager windowManager = (WindowManager) SeaHorseSdk.getApplication().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int rotation = display.getRotation();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point point = new Point();
                display.getRealSize(point);
                screenWidth = point.x;
                screenHeight = point.y;
            }

            deviceInfo.put("$screen_width", DeviceInfo.getOrientedWidth(rotation, screenWidth, screenHeight));
            deviceInfo.put("$screen_height", DeviceInfo.getOrientedHeight(rotation, screenWidth, screenHeight));
            deviceInfo.put("xm_screen_width", DeviceInfo.getOrientedWidth(rotation, screenWidth, screenHeight));
            deviceInfo.put("xm_screen_height", DeviceInfo.getOrientedHeight(rotation, screenWidth, screenHeight));
        } catch (Exception e) {
            deviceInfo.put("$screen_width", screenWidth);
            deviceInfo.put("$screen_height", screenHeight);
            deviceInfo.put("xm_screen_width", screenWidth);
            deviceInfo.put("xm_screen_height", screenHeight);
        }

        // The device id keys are added only when the Android id is non-empty.
        String androidId = DeviceInfo.getAndroidId(SeaHorseSdk.getApplication());
        if (!TextUtils.isEmpty(androidId)) {
            deviceInfo.put("device_id", androidId);
            deviceInfo.put("$device_id", androidId);
        }
        deviceInfo.put("prd_id", SeaHorseSdk.getPrdId());

        deviceInfo.put("sdk_version", 1020);
        deviceInfo.put("sdk_version_name", "1.0.11.8.1");
        deviceInfo.put("xm_lib", "Android");
        deviceInfo.put("xm_lib_version", "1.0.11.8.1");

        // Read-only, so the shared map cannot change between events.
        return Collections.unmodifiableMap(deviceInfo);
    }


    public JSONObject getSuperProperties() {
        synchronized (superPropertiesStore) {
            return superPropertiesStore.getSuperProperties();
        }
    }


    public void eventsReported(String eventName, JSONObject properties) {
        reportEvent(EventType.TRACK, eventName, properties);
    }


    public void setUserAttributes(JSONObject properties) {
        reportEvent(EventType.PROFILE_SET, null, properties);
    }

    public void setUserOnceAttributes(JSONObject properties) {
        reportEvent(EventType.PROFILE_SET_ONCE, null, properties);
    }

    /**
     * Removal matches the key exactly, unlike the case-insensitive merge.
     */
    public void unsetSuperProperty(String property) {
        synchronized (superPropertiesStore) {
            JSONObject oldSuperProperties = superPropertiesStore.getSuperProperties();
            oldSuperProperties.remove(property);
            superPropertiesStore.setSuperProperties(oldSuperProperties);
        }
    }

    public void clearSuperProperties() {
        synchronized (superPropertiesStore) {
            superPropertiesStore.setSuperProperties(new JSONObject());
        }
    }

    /**
     * The enable flag is checked on every call, so toggling it takes effect immediately.
     */
    private void reportEvent(final EventType eventType, final String eventName, final JSONObject eventProperties) {
        if (!SeaHorseSdk.isEnableEventReporting()) {
            return;
        }
        try {
            if (eventType.isTrack()) {
                // Building a new JSONObject from the map gives each event its own copy of the
                // device info.
                final JSONObject mergedProperties = new JSONObject(deviceInfo);
                synchronized (superPropertiesStore) {
                    JsonUtils.copyAll(superPropertiesStore.getSuperProperties(), mergedProperties);
                }
                // The caller's properties override super properties with the same key.
                JsonUtils.copyAll(eventProperties, mergedProperties);
                final String netType = DeviceInfo.getNetworkTypeName();
                // $wifi is true only when the network type name is exactly "WIFI".
                mergedProperties.put("$wifi", netType.equals("WIFI"));
                mergedProperties.put("$network_type", netType);
                mergedProperties.put("xm_network_type", netType);
                // Evaluated per event, so the value flips to false once the date moves past the
                // stored first day.
                mergedProperties.put("$is_first_day", isFirstDay(System.currentTimeMillis()));

                //$device_id 以设备信息中的值为准
                if (mergedProperties.has("$device_id") && deviceInfo.containsKey("$device_id")) {
                    mergedProperties.put("$device_id", deviceInfo.get("$device_id"));
                }

                String sim = DeviceInfo.getSimCountry(SeaHorseSdk.getApplication());
                String cid = DeviceInfo.getCountryCode(SeaHorseSdk.getApplication());
                // The Locale is built with cid as its language and sim as its country. Only the
                // country's display name in Chinese is kept as $country, while "country" gets the
                // raw sim value.
                String country = new Locale(cid, sim).getDisplayCountry(Locale.CHINA);
                mergedProperties.put("country", sim);
                mergedProperties.put("$country", country);

                SensorsDataReporter.getInstance().uploadEvent(eventName, mergedProperties);
            } else if (eventType.isProfile()) {
                // Profile writes carry only the caller's properties, with no device info or super
                // properties. Null properties give an empty object, because copyAll swallows the
                // failure.
                JSONObject json = new JSONObject();
                JsonUtils.copyAll(eventProperties, json);
                if (eventType == EventType.PROFILE_SET) {
                    SensorsDataReporter.getInstance().uploadUserProperties(json);
                } else if (eventType == EventType.PROFILE_SET_ONCE) {
                    SensorsDataReporter.getInstance().uploadUserOnceProperties(json);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when no first day is stored, or when the stored date equals today's date
     * formatted as yyyy-MM-dd in the default locale.
     */
    private synchronized boolean isFirstDay(long currentTime) {
        String firstDay = firstDayCache.getFirstDay();

        if (TextUtils.isEmpty(firstDay)) {
            return true;
        } else {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            }
            String today = dateFormat.format(currentTime);
            return firstDay.equals(today);
        }
    }

    @Override
    public void initEventReportedSDK() {
        superPropertiesStore = new SuperPropertiesStore();
        firstDayCache = new FirstDayStore();
        deviceInfo = buildDeviceInfo();

        //仅主进程做打点
        if (AndroidSystemUtils.isMainProcess(SeaHorseSdk.getApplication().getApplicationContext())) {
            // Other processes still get the stores and device info, so track calls made there
            // still upload. They only lack lifecycle start events and the channel and app
            // attributes.
            SeaHorseSdk.getApplication().registerActivityLifecycleCallbacks(new SensorsDataLifecycleCallbacks());
            setUserChannelAttributes();
            setAppInfoAttributes();
        }
    }

    /**
     * Timing and account calls do nothing in this reporter, and getDeviceId always returns an
     * empty string. Public properties are merged into the super properties sent with every event.
     */
    @Override
    public void launchEventReporting() {

    }

    @Override
    public void stopEventReporting() {

    }

    @Override
    public void timeEvent(String eventName) {

    }

    @Override
    public void timeStopEvent(String eventName, JSONObject eventProperty) {

    }

    @Override
    public void setPublicProperty(JSONObject property) {
        mergeSuperProperties(property);
    }

    @Override
    public void setDynamicPublicProperties(JSONObject property) {
        // Merged once, exactly like setPublicProperty; nothing is re-evaluated per event.
        mergeSuperProperties(property);
    }

    @Override
    public void setAccountId(String accountId) {
    }

    @Override
    public String getDeviceId() {
        return "";
    }
}
