/*
 * Process-wide hand-off point that holds at most one event listener and one pending route. A route
 * pairs a route string with a web-interface class. Each setter overwrites the value it holds. Each
 * take method returns the held value and clears it, so a value is handed out once and a second
 * take gets null.
 */
package com.obraren.seahorsesdk.core.base.webview;

import android.util.Pair;

import com.obraren.overseas.BaseWebInterface;

public class ActivityEventHolder {
    private static volatile ActivityEventHolder instance;

    private ActivityEventListener listener;
    private Pair<String, Class<? extends BaseWebInterface>> pendingRoute;

    public static ActivityEventHolder getInstance() {
        if (instance == null) {
            synchronized (ActivityEventHolder.class) {
                if (instance == null) {
                    instance = new ActivityEventHolder();
                }
            }
        }
        return instance;
    }

    public Pair<String, Class<? extends BaseWebInterface>> takePendingRoute() {
        Pair route = pendingRoute;
        pendingRoute = null;
        return route;
    }

    public ActivityEventListener takeListener() {
        ActivityEventListener listener = this.listener;
        this.listener = null;
        return listener;
    }

    public void setListener(ActivityEventListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces any route that has not been taken yet.
     */
    public void setPendingRoute(String router, Class<? extends BaseWebInterface> targetWebInterfaceClass) {
        pendingRoute = new Pair<>(router, targetWebInterfaceClass);
    }
}
