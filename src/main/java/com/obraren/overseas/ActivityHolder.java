/*
 * Keeps a strong reference to one Activity, passed in at construction.
 */
package com.obraren.overseas;

import android.app.Activity;

/**
 * @description: 持有Activity的引用
 */
public class ActivityHolder {
    private Activity activity;
    
    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }

    public void release() {
    }
}
