/*
 * JSON helpers that merge one JSONObject into another in place, used to assemble event payloads
 * and super properties.
 */
package com.obraren.seahorsesdk.module.event.sensorsdata;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * Puts every key of from into to, overwriting equal keys. Any exception, for example from a
     * null from, silently stops the copy and leaves the keys copied so far.
     */
    public static void copyAll(final JSONObject from, JSONObject to) {
        try {
            Iterator<String> it = from.keys();
            while (it.hasNext()) {
                String key = it.next();
                to.put(key, from.get(key));
            }
        } catch (Exception e) {
        }
    }

    /**
     * For each key in from, removes at most one key of to that matches it ignoring case, then puts
     * the key from from. For example, {"Name":1} merged into {"name":0} leaves {"Name":1}.
     */
    public static void mergeIgnoreCase(final JSONObject from, JSONObject to) {
        try {
            Iterator<String> fromKeyIt = from.keys();
            while (fromKeyIt.hasNext()) {
                String fromKey = fromKeyIt.next();
                Iterator<String> toKeyIt = to.keys();
                while (toKeyIt.hasNext()) {
                    String toKey = toKeyIt.next();
                    // An empty fromKey skips the removal but is still put below.
                    if (!TextUtils.isEmpty(fromKey)) {
                        if (fromKey.toLowerCase().equals(toKey.toLowerCase())) {
                            to.remove(toKey);
                            break;
                        }
                    }
                }
                to.put(fromKey, from.get(fromKey));
            }
        } catch (Exception e) {
        }
    }
}
