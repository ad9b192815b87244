// Stand-in for blankj AndroidUtilCode (com.blankj.utilcode.util): finds the Application through
// ActivityThread and keeps the activities it has seen, for ActivityUtils and AppUtils.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

final class AppHolder {

    private static Application app;
    /** Oldest first; the last one is the most recently created or resumed. */
    private static final List<Activity> activities = new ArrayList<>();

    private AppHolder() {
    }

    /**
     * The current Application. When it differs from the one seen before (a new process, or a new
     * test), lifecycle callbacks are registered on it and the activity list starts empty.
     */
    static synchronized Application getApp() {
        Application current = currentApplication();
        if (current != null && current != app) {
            app = current;
            activities.clear();
            current.registerActivityLifecycleCallbacks(new Tracker(current));
        }
        return app;
    }

    static synchronized Activity getTopActivity() {
        getApp();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static synchronized void moveToTop(Application owner, Activity activity) {
        if (owner != app) {
            return;
        }
        activities.remove(activity);
        activities.add(activity);
    }

    private static synchronized void forget(Application owner, Activity activity) {
        if (owner == app) {
            activities.remove(activity);
        }
    }

    private static final class Tracker implements Application.ActivityLifecycleCallbacks {
        private final Application owner;

        Tracker(Application owner) {
            this.owner = owner;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            moveToTop(owner, activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            moveToTop(owner, activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            forget(owner, activity);
        }
    }
}
