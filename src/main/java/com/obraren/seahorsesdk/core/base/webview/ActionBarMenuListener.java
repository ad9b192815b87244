/*
 * Single callback carrying the list position of a chosen action-bar entry.
 */
package com.obraren.seahorsesdk.core.base.webview;

public interface ActionBarMenuListener {
    void onMenuItemSelected(int index);
}
