// Stand-in for blankj AndroidUtilCode (com.blankj.utilcode.util): the app's label and version code
// from the package manager.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {

    private AppUtils() {
    }

    /** The application label, or "" when it cannot be read. */
    public static String getAppName() {
        Application app = AppHolder.getApp();
        if (app == null) {
            return "";
        }
        try {
            PackageManager pm = app.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(app.getPackageName(), 0);
            CharSequence label = info.loadLabel(pm);
            return label == null ? "" : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The versionCode of the app, or -1 when it cannot be read. */
    public static int getAppVersionCode() {
        Application app = AppHolder.getApp();
        if (app == null) {
            return -1;
        }
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return info == null ? -1 : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
