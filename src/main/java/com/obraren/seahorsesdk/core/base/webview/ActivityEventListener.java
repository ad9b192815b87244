/*
 * Parameterless callback that ActivityEventHolder stores and hands out once.
 */
package com.obraren.seahorsesdk.core.base.webview;

public interface ActivityEventListener {
    void onEvent();
}
