package com.obraren.overseas;

import android.view.View;

/**
 * Null-safe visibility switches for views that may not be inflated yet.
 */
public class ViewVisibility {

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
