// Stand-in for blankj AndroidUtilCode (com.blankj.utilcode.util): JSON through Gson.
package com.blankj.utilcode.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonUtils {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private GsonUtils() {
    }

    /** Gson's JSON for the object, with nulls kept and without HTML escaping ('=' stays '='). */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
