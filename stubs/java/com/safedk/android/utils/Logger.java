// Stand-in for the SafeDK instrumentation logger (com.safedk.android.utils): prints each line.
package com.safedk.android.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Logger {

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private Logger() {
    }

    public static void d(String message) {
        System.out.println(message);
        calls.add(message);
    }
}
