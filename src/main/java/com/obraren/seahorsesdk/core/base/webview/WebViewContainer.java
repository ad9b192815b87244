/*
 * Operations a host screen offers to web code, such as closing, reloading, going back and toggling
 * the title, toolbar, progress and full-screen state. WebJsInterface reaches its host only through
 * this type.
 */
package com.obraren.seahorsesdk.core.base.webview;

import android.app.Activity;

public interface WebViewContainer {

    void close();

    void setTitle2(String title);

    void setToolbarVisible(boolean visible);

    void setStatusBarColor(int statusBarColor);

    Activity getActivity();

    void setFullScreen(boolean isFullScreen);

    void reload();

    void setTitleVisible(boolean visible);

    void goBack();

    void setProgressVisible(boolean visible);

    void showProgress();

    void hideProgress();

    void refresh2();

    void showErrorPage();

    void clearCache();

}
