/*
 * Reads device and environment facts as plain values for reporting: identifiers, hardware names,
 * locale and SIM country, screen size and orientation, and network state. Telephony and
 * connectivity lookups are wrapped in try blocks, so a missing service or a thrown exception leads
 * to a locale value or to null rather than a crash. Both connection checks read the active network
 * again through getActiveNetwork, and the network type name is taken from utilcode's NetworkUtils.
 */
package com.obraren.overseas;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Surface;

import com.blankj.utilcode.util.NetworkUtils;
import com.obraren.sceneadsdk.encode.EncodeUtils;

import java.util.Locale;

/**
 * 设备信息
 *
 */
public class DeviceInfo {

    /**
     * Returns "androidId_null" when no id is available, otherwise the result of
     * EncodeUtils.hashAndroidId rather than the value read.
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "androidId_null";
        } else {
            androidId = EncodeUtils.hashAndroidId(androidId);
        }
        return androidId;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Builds language_country. For example, locale language en with SIM country "US" gives en_us.
     * If there is no SIM country, or telephony throws, the locale's country is used instead, which
     * gives en_ for a locale that has no country.
     */
    public static String getCountryCode(Context context) {
        Locale locale = Locale.getDefault();

        String countryCode = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                countryCode = telephonyManager.getSimCountryIso();
                if (countryCode != null && !countryCode.equals("")) {
                    countryCode = String.format("%s_%s", locale.getLanguage()
                            .toLowerCase(), countryCode.toLowerCase());
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        // 取国家代码
        if (countryCode == null || countryCode.equals("")) {
            countryCode = String.format("%s_%s", locale.getLanguage()
                    .toLowerCase(), locale.getCountry()
                    .toLowerCase());
        }

        return countryCode == null ? "error" : countryCode;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机中的imei值
     */
    public static String getImei(Context context) {
        // From Q on, this returns null without asking telephony, because ordinary apps may no
        // longer read the IMEI there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            String id;
            // getImei exists from O on. Earlier versions use getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                id = tm.getImei();
            } else {
                id = tm.getDeviceId();
            }

            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns an upper-case country code, so a SIM value of "us" gives US. The fallback is the
     * locale's country, which may be empty.
     */
    public static String getSimCountry(Context context) {
        String countryCode = null;
        try {
            TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (telephonymanager != null) {
                countryCode = telephonymanager.getSimCountryIso();
            }
        } catch (Throwable e) {
            // ignore
        }
        if (countryCode == null || countryCode.equals("")) {
            countryCode = Locale.getDefault().getCountry();
        }
        return countryCode.toUpperCase();
    }

    /**
     * Read again on each call, so connection checks follow network changes.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        NetworkInfo activeNetworkInfo = null;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activeNetworkInfo;
    }

    /**
     * 判断当前设备是否平板
     *
     * @param context 上下文
     * @return true/false
     */
    public static boolean isTablet(Context context) {
        // Masks out the screen-size bits. Because the size constants grow from small to xlarge,
        // both large and xlarge count as a tablet.
        return (context.getResources()
                .getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 判断网络是否连接
     *
     * @param context 上下文
     * @return true/false
     */
    public static boolean isNetworkConnected(Context context) {
        final NetworkInfo network = DeviceInfo.getActiveNetwork(context);
        return network != null && network.isConnected();
    }

    /**
     * 判断是否是wifi连接
     */
    public static boolean isWifiConnected(Context context) {
        final NetworkInfo network = DeviceInfo.getActiveNetwork(context);
        // Only the active network is checked. Wi-Fi that is connected while another network is
        // active counts as false.
        return network != null && network.isConnected()
                && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // Size in pixels from the current resources. Width and height follow the current
        // orientation.
        return context.getResources()
                .getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics()
                .widthPixels;
    }

    // 手机系统Android版本号
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Rotation 0 or 180 keeps the given width, while 90 or 270 swaps the two values. For example,
     * rotation 90 with 1080x1920 returns 1920.
     */
    public static int getOrientedWidth(int rotation, int width, int height) {
        return (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) ? width : height;
    }

    public static int getOrientedHeight(int rotation, int width, int height) {
        return (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) ? height : width;
    }

    /**
     * Any type other than the five listed ones, including none or unknown, gives "NULL".
     */
    public static String getNetworkTypeName() {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        String networkTypeName = "NULL";
        switch (networkType) {
            case NETWORK_ETHERNET:
                networkTypeName = "ETHERNET";
                break;
            case NETWORK_WIFI:
                networkTypeName = "WIFI";
                break;
            case NETWORK_4G:
                networkTypeName = "4G";
                break;
            case NETWORK_3G:
                networkTypeName = "3G";
                break;
            case NETWORK_2G:
                networkTypeName = "2G";
                break;
            default:
                break;
        }

        return networkTypeName;
    }

    public static String getExternalStoragePath() {
        return Constants.EXTERNAL_STORAGE_PATH;
    }

    /**
     * Only the case of the three listed names is normalised: a padded or differently-cased form of
     * one of them becomes the listed spelling. Other values are returned trimmed, and null becomes
     * UNKNOWN.
     */
    public static String getManufacturer() {
        String[] manufacturers = new String[]{
                "HUAWEI", "OPPO", "vivo",
        };
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = "UNKNOWN";
        }

        manufacturer = manufacturer.trim();

        try {
            if (!TextUtils.isEmpty(manufacturer)) {
                int length = manufacturers.length;

                for (int i = 0; i < length; ++i) {
                    String canonical = manufacturers[i];
                    if (canonical.equalsIgnoreCase(manufacturer)) {
                        manufacturer = canonical;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
            // ignore
        }

        return manufacturer;
    }

}
