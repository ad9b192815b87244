/*
 * Two calls a screen implements to show and hide a loading indicator.
 */
package com.obraren.seahorsesdk.core.base.activity;

public interface LoadingView {
    void showLoading();
    void hideLoading();
}
