/*
 * Wraps Android logging. Every message is dropped until setDebug(true), and each tag is prefixed
 * with SeaHorseSdk, so all SDK output can be filtered on one prefix.
 */
package com.obraren.overseas;

import android.text.TextUtils;
import android.util.Log;

public class SdkLog {

    private static boolean debugEnabled = false;

    /**
     * A null or empty tag gives SeaHorseSdk. For example, the tag ShuShuEvent gives
     * SeaHorseSdk_ShuShuEvent.
     */
    private static String buildTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            tag = "SeaHorseSdk";
        } else {
            tag = "SeaHorseSdk_" + tag;
        }
        return tag;
    }

    public static void logError(String tag, String mag) {
        if (debugEnabled) {
            Log.e(buildTag(tag), mag);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            Log.i(buildTag(tag), msg);
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (debugEnabled) {
            Log.v(buildTag(tag), msg);
        }
    }

    public static void logWarning(String tag, String msg) {
        if (debugEnabled) {
            Log.w(buildTag(tag), msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(buildTag(tag), msg);
        }
    }

    public static void setDebug(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

}
