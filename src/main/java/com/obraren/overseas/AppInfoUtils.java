/*
 * Reads the host app's label, package name and version through the Context and its PackageManager.
 * The two version getters share one package lookup that turns a missing package into null, which
 * they then map to 0 or to an empty string.
 */
package com.obraren.overseas;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The host app's label, package name and version, read from the package manager.
 */
public class AppInfoUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Flag 0 asks only for the basic PackageInfo; a name-not-found failure becomes null instead of
     * an exception, so neither version getter ever throws here.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
