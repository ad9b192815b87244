/*
 * Pull-to-refresh container that wraps the web view with id swipe_target. It has only the XML
 * constructor, so it is built by inflation.
 */
package com.obraren.seahorsesdk.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obraren.seahorsesdk.R;

public class CommonPullToRefreshWebView extends SmartRefreshLayout {

    private ObservableWebView webView;

    public CommonPullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        webView = findViewById(R.id.swipe_target);
    }

    public void finishRefresh2() {
        this.finishRefresh(true);
    }

    /**
     * The caller picks T through an unchecked cast, so asking for the wrong WebView subtype fails
     * with ClassCastException where the result is used. Before inflation this returns null.
     */
    public <T extends WebView> T getRefreshableView() {
        return (T) this.webView;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }
}
