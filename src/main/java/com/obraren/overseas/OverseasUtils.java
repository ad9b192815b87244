/*
 * Static facade over helpers such as AppInfoUtils, DeviceInfo, AndroidSystemUtils, ThreadHelper,
 * DataUtils and EncodeUtils, so callers reach app info, device info, preferences, threading and
 * status bar handling through one class. Most methods forward their arguments unchanged. The few
 * that compute locally read Build, Locale, a system property, TelephonyManager or the system
 * display density. The class holds no state.
 */
package com.obraren.overseas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.obraren.sceneadsdk.encode.EncodeUtils;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 功能工具类
 */
public class OverseasUtils {

    public static void startIntent(Context context, Intent intent) {
        AndroidSystemUtils.startActivitySafely(context, intent);
    }

    public static String getAppName(Context context) {
        return AppInfoUtils.getAppName(context);
    }
    public static int getAppVersionCode(Context context) {
        return AppInfoUtils.getAppVersionCode(context);
    }

    public static String getAppVersionName(Context context) {
        return AppInfoUtils.getAppVersionName(context);
    }

    public static String getDeviceModel() {
        return DeviceInfo.getModel();
    }

    public static int getScreenWidth(Context context) {
        return DeviceInfo.getScreenWidth(context);
    }
    public static String getDeviceId(Context context) {
        return DeviceInfo.getImei(context);
    }
    public static int getScreenHeight(Context context) {
        return DeviceInfo.getScreenHeight(context);
    }

    public static String getNetworkType(Context context) {
        return DeviceInfo.getNetworkTypeName();
    }

    /**
     * Returns the carrier name reported by TelephonyManager, or an empty string when the service
     * is not available; the reported name can itself be empty when no network is registered.
     */
    public static String getOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null ? telephonyManager.getNetworkOperatorName() : "";
    }

    public static String getPackageName(Context context) {
        return AppInfoUtils.getPackageName(context);
    }

    public static boolean isWifiConnected(Context context) {
        return DeviceInfo.isWifiConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return DeviceInfo.isNetworkConnected(context);
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags, which is set when the manifest marks
     * the app debuggable, as typical debug builds do.
     */
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getAndroidId(Context context) {
        return DeviceInfo.getAndroidId(context);
    }

    public static int getSdkInt() {
        return DeviceInfo.getSdkVersion();
    }

    public static String getOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return DeviceInfo.getManufacturer();
    }

    /**
     * Reads the http.agent system property, which on Android holds the default HTTP user agent
     * string of the runtime.
     */
    public static String getUserAgent(Context context) {
        return System.getProperty("http.agent");
    }

    /**
     * Returns the first and most preferred ABI in Build.SUPPORTED_ABIS, for example arm64-v8a on a
     * 64-bit ARM device.
     */
    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS[0];
    }

    /**
     * Country code of the default locale, such as "US"; it is an empty string when the locale has
     * no country.
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static int getOrientedWidth(int rotation, int width, int height) {
        return DeviceInfo.getOrientedWidth(rotation, width, height);
    }

    public static int getOrientedHeight(int rotation, int width, int height) {
        return DeviceInfo.getOrientedHeight(rotation, width, height);
    }

    /**
     * Each call opens a new PreferenceStore; stores with the same name share one SharedPreferences
     * file.
     */
    public static PreferenceStore createPreferences(Context context, String name) {
        return new PreferenceStore(context, name);
    }

    public static void openUrl(Context context, String url) {
        AndroidSystemUtils.openUrl(context, url);
    }

    public static void showToast(Context context, CharSequence message) {
        AndroidSystemUtils.showToastSafely(context, message);
    }

    /**
     * Divides by the system density and adds 0.5 before truncating, which rounds to the nearest dp
     * for positive input: at density 2.75, 100 px gives 36.36 + 0.5 = 36.86, truncated to 36.
     * Resources.getSystem ignores any app-specific display configuration.
     */
    public static int pxToDp(float pxValue) {
        final float scale = Resources.getSystem() != null ? Resources.getSystem()
                .getDisplayMetrics().density : 1;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Always posts, even on the main thread, so the runnable runs after the current call returns.
     */
    public static void runOnMainThread(Runnable runnable) {
        ThreadHelper.postToMain(runnable);
    }

    /**
     * delay is in milliseconds, measured from the time of posting.
     */
    public static void runOnMainThreadDelayed(Runnable runnable, long delay) {
        ThreadHelper.postMainDelayed(runnable, delay);
    }

    public static String bytesToHexString(byte[] data) {
        return EncodeUtils.toHex(data);
    }

    public static boolean isValidString(String value) {
        return !TextUtils.isEmpty(value);
    }

    /**
     * Copies entries of source into target through DataUtils.copyJson; the source comes first in
     * the argument order.
     */
    public static void mergeJson(final JSONObject source, JSONObject target) {
        DataUtils.copyJson(source, target);
    }

    public static void setTransparentStatusBar(Activity activity) {
        AndroidSystemUtils.setTransparentStatusBar(activity);
    }

    public static void setStatusBarLightMode(final Activity activity, boolean isWhiteIcon) {
        AndroidSystemUtils.setStatusBarTheme(activity, isWhiteIcon);
    }

    public static void adjustForStatusBar(Context context, View view) {
        AndroidSystemUtils.setViewHeightToStatusBar(context, view);
    }


    public static int getStatusBarHeight(Resources resources) {
        return AndroidSystemUtils.getInternalStatusBarHeight(resources);
    }

    public static void disableHiddenApiWarning() {
        AndroidSystemUtils.disableHiddenApiWarning();
    }

    public static String formatTime(long timeMillis, String patten) {
        return AndroidSystemUtils.formatTime(timeMillis, patten);
    }

    /**
     * Multiplies by the system density and rounds half up: at density 3.0, 16.2 dp gives 48.6 +
     * 0.5 = 49.1, truncated to 49.
     */
    public static int dpToPx(float dpValue) {
        final float scale = Resources.getSystem() != null ? Resources.getSystem()
                .getDisplayMetrics().density : 1;
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getStringById(int id) {
        return AndroidSystemUtils.getString(id);
    }


}
