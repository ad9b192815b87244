/*
 * Hosts a web page in a WebView inside a pull-to-refresh layout and lets the page drive the native
 * screen through a JS bridge. onCreate reads launch options from the Intent, builds the views,
 * creates the main-thread handler and its runnables, registers with EventBus, and then calls
 * loadPage. loadPage sends a GET or POST with optional device headers and arms a 30-second
 * timeout. Completion is decided in onProgressChanged using the shared flags loadError,
 * pageFinished, progressDone and timedOut, which switch the screen between the loading view, the
 * error view and the web content. The WebViewContainer methods are called by the bridge objects,
 * and two EventBus subscribers forward messages to the page or trigger reloads.
 */
package com.obraren.seahorsesdk.core.base.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obraren.overseas.BaseWebInterface;
import com.obraren.overseas.DataMessage;
import com.obraren.overseas.LogRecord;
import com.obraren.overseas.OverseasUtils;
import com.obraren.overseas.SdkLog;
import com.obraren.overseas.SoftKeyboardHelper;
import com.obraren.overseas.ViewVisibility;
import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.base.network.RequestFactory;
import com.obraren.seahorsesdk.base.views.CommonActionBar;
import com.obraren.seahorsesdk.base.views.CommonErrorView;
import com.obraren.seahorsesdk.base.views.CommonPageLoading;
import com.obraren.seahorsesdk.base.views.CommonPullToRefreshWebView;
import com.obraren.seahorsesdk.base.views.IconImageView;
import com.obraren.seahorsesdk.base.views.ObservableWebView;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.core.base.activity.BaseActivity;
import com.obraren.seahorsesdk.core.base.webview.data.ActionBarButtonList;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 通用WebView, 支持通过js bridge与native交互,
 * 由WebViewUtils设置该WebView的基础属性
 */
public class CommonWebViewActivity extends BaseActivity implements WebViewContainer, FileChooserClient.FileChooserCallback {
    /**
     * Read once when the activity is built; it gates verbose progress and timeout logging and is
     * passed to WebViewUtils.initWebView.
     */
    private final boolean debug = SeaHorseSdk.isDebug();
    private final String tag = this.getClass().getSimpleName();
    /**
     * 30,000 ms. loadPage posts timeoutRunnable with this delay, so a load that does not reach
     * 100% progress within it switches to the error view.
     */
    private final long timeoutMillis = 30 * 1000;

    /**
     * Set by a main-frame load error, by lost connectivity while progress is below 100, or by the
     * timeout. It is cleared by onPageStarted, by shouldOverrideUrlLoading and by loadPage, and at
     * 100% progress it selects the error view over the content.
     */
    private boolean loadError = false;
    /**
     * True only after progress reaches 100 without an error; back handling calls the page's
     * onBackPressed only while it is true.
     */
    private boolean pageFinished = false;
    /**
     * Set by the timeout so the next 100% progress event is swallowed once instead of replacing
     * the error view with content.
     */
    private boolean timedOut = false;

    /**
     * Created in addJsInterfaces; loadPage returns early while it is null, so initViews must run
     * before the first load.
     */
    private WebJsInterface jsBridge;

    //引导栏
    private TextView titleView;
    private View toolbarView;
    private ImageView backButton;
    private View.OnClickListener backClickListener;
    private ImageView closeButton;
    private View.OnClickListener closeClickListener;
    //加载数据出错的时候显示
    private CommonErrorView errorView;
    //正在处于加载数据的时候显示
    private CommonPageLoading loadingView;
    //WebView控件
    private ObservableWebView webView;
    private View energyTipView;
    private View energyCloseTipView;
    private SoftKeyboardHelper keyboardHelper;

    protected CommonActionBar actionBar;
    private IconImageView menuImage;

    /**
     * Bound to the main looper and created in onCreate before initViews and loadPage; it is nulled
     * in onDestroy, and every use checks for null.
     */
    private Handler handler;
    private Runnable hideProgressRunnable;
    private Runnable timeoutRunnable;
    private CommonPullToRefreshWebView refreshLayout;

    /**
     * Created lazily on the first setTitle2 call and released in onDestroy.
     */
    private ActionBarMenu actionBarButtonManager;

    //加载效果是否完成
    private boolean progressDone = false;
    /**
     * Start time for the load_time figure computed when progress first reaches 100.
     */
    private long loadStartTime;
    /**
     * Keeps the load statistics to one computation per load; loadPage and shouldOverrideUrlLoading
     * reset it.
     */
    private boolean statsReported = false;
    private ProgressBar progressBar;

    /**
     * Controls the full-page loading view, which is separate from the thin progressBar driven by
     * updateProgress.
     */
    @Override
    public void hideProgress() {
        SdkLog.logInfo(tag, "hideLoadingPage");
        ViewVisibility.hide(loadingView);
    }

    @Override
    public void showProgress() {
        SdkLog.logInfo(tag, "showLoadingPage");
        ViewVisibility.show(loadingView);
    }

    /**
     * Restarts the load from htmlUrl through loadPage, with a fresh timeout, rather than stepping
     * back through WebView history.
     */
    @Override
    public void goBack() {
        loadPage();
    }

    /**
     * Starts a refresh on the pull-to-refresh layout; the layout's listener leads to
     * onPullRefresh.
     */
    @Override
    public void showErrorPage() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void reload() {

    }

    /**
     * Ends the pull-to-refresh animation. loadPage calls it first, so a spinner started by a pull
     * stops once the reload begins.
     */
    @Override
    public void refresh2() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh2();
        }
    }

    /**
     * The argument is JSON that fastjson parses into ActionBarButtonList; the buttons are bound
     * into the action bar's menu container together with the WebView. The isDestroyed check stops
     * the call from touching views after the activity is gone.
     */
    @Override
    public void setTitle2(String str) {
        if (isDestroyed()) {
            return;
        }

        if (actionBarButtonManager == null) {
            actionBarButtonManager = new ActionBarMenu(getApplicationContext());
        }
        ActionBarButtonList buttonList = JSON.parseObject(str, ActionBarButtonList.class);
        actionBarButtonManager.bind(buttonList, actionBar.getMenuContainer(), webView);
    }

    @Override
    public void close() {
        // Cookies are cleared only when the loaded URL contains this withdraw path; every other
        // page simply finishes.
        if (htmlUrl.contains("/wallet/withdraw?sysCode=")) {
            WebViewUtils.clearCookies();
        }

        finish();
    }

    @Override
    public void setToolbarVisible(boolean flag) {
        // The flag is stored as reloadOnUserIdChange, which handleUserIdChangeEvent reads to
        // decide whether a user-ID change reloads the page.
        reloadOnUserIdChange = flag;
    }

    @Override
    public void setTitleVisible(boolean flag) {
        // The flag becomes takeOverBackPressed, which routes back presses to the page's
        // onBackPressed script once the page has finished loading without an error.
        takeOverBackPressed = flag;
    }

    @Override
    public void setFullScreen(boolean fullscreen) {
        // Enables or disables pull-to-refresh. initViews calls this with false, so pulling stays
        // off until the page turns it on.
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(fullscreen);
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // The flag becomes callbackWhenResumeAndPause, which controls whether onResume and onPause
        // are forwarded to the page as script calls.
        callbackWhenResumeAndPause = visible;
    }

    @Override
    public void setStatusBarColor(int color) {
        // The code selects an overlay action: 1 shows the energy tip, 2 hides it, 3 shows the
        // full-size close tip, and 4 hides that tip. Any other value hides both overlays.
        switch (color) {
            default: //重置所有的提示框为消失
                if (energyTipView != null) {
                    energyTipView.setVisibility(View.GONE);
                }
                if (energyCloseTipView != null) {
                    energyCloseTipView.setVisibility(View.GONE);
                }
                break;
            case 1: { //显示 能量领取提示框
                try {
                    // The overlay is attached to the top activity's content root, which need not
                    // be this activity. If that lookup or the inflation throws, for example when
                    // no activity is returned, the exception is caught and printed and no overlay
                    // is added.
                    Activity activity = SeaHorseSdk.getTopActivity();
                    View contentView = activity.findViewById(android.R.id.content);
                    if (contentView instanceof ViewGroup) {
                        ViewGroup rootGroup = (ViewGroup) contentView;
                        // Each show inflates and adds a new view, and the field keeps only the
                        // latest one, so the hide cases affect only that view.
                        energyTipView = View.inflate(this, R.layout.scenesdk_common_energy_tip_layout, null);
                        ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        rootGroup.addView(energyTipView, llp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2: { //关闭能量提示框
                if (energyTipView != null) {
                    energyTipView.setVisibility(View.GONE);
                }
                break;
            }
            case 3: { //显示 能量领取关闭提示框
                try {
                    Activity activity = SeaHorseSdk.getTopActivity();
                    View contentView = activity.findViewById(android.R.id.content);
                    if (contentView instanceof ViewGroup) {
                        ViewGroup rootGroup = (ViewGroup) contentView;
                        energyCloseTipView = View.inflate(this, R.layout.scenesdk_common_energy_close_tip_layout, null);
                        // A tap hides the overlay without removing it from its parent.
                        energyCloseTipView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (energyCloseTipView != null) {
                                    energyCloseTipView.setVisibility(View.GONE);
                                }
                            }
                        });
                        // Match-parent size makes this overlay cover the whole content area, so it
                        // captures taps until it is hidden.
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        rootGroup.addView(energyCloseTipView, lp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 4: {//关闭能量获得提示框
                if (energyCloseTipView != null) {
                    energyCloseTipView.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    private void showTitle() {
        SdkLog.logInfo(tag, "showTitle");
        ViewVisibility.show(actionBar);
    }

    private void hideTitle() {
        SdkLog.logInfo(tag, "hideTitle");
        ViewVisibility.hide(actionBar);
    }

    private void showToolbarView() {
        SdkLog.logInfo(tag, "showToolbar");
        ViewVisibility.show(toolbarView);
    }

    public void hideToolbarView() {
        SdkLog.logInfo(tag, "hideToolbar");
        ViewVisibility.hide(toolbarView);
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    private void hideContentView() {
        SdkLog.logInfo(tag, "hideContentView");
        ViewVisibility.hide(webView);

    }

    private void showContentView() {
        SdkLog.logInfo(tag, "showContentView");
        ViewVisibility.show(webView);
    }

    private void showNoDataView() {
        SdkLog.logInfo(tag, "showNoDataView");
        ViewVisibility.show(errorView);
    }

    private void hideNoDataView() {
        SdkLog.logInfo(tag, "hideNoDataView");
        ViewVisibility.hide(errorView);
    }

    /**
     * Back button in the action bar. It uses the same interception rule as onBackPressed, but
     * without it the activity always finishes and never walks WebView history.
     */
    private void onBackButtonClick(View view) {
        if (takeOverBackPressed && webView != null && pageFinished && !loadError) {
            //拦截掉了默认的返回
            WebViewUtils.callJs(webView, "javascript:onBackPressed()");
        } else {
            finish();
        }
    }

    /**
     * 返回与关闭按钮的点击事件
     */
    private void initClickListeners() {
        // The guide bar's back button steps back through WebView history while history exists and
        // refreshes the close button afterwards. With no history left, it finishes the activity.
        backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView == null) {
                    return;
                }
                if (webView.canGoBack()) {
                    webView.goBack();
                    updateBackButtonVisibility();
                } else {
                    finish();
                }
            }
        };
        // The close button always finishes, whatever the history.
        closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
    }

    // 适配状态栏占位
    private void applyFadeStatusBar() {
        // Sizes the status-bar placeholder view. Full-screen mode and style 1 hide this view.
        View statusView = findViewById(R.id.common_webview_fade_status);
        OverseasUtils.adjustForStatusBar(getApplicationContext(), statusView);
    }

    private void initViews() {
        applyFadeStatusBar();

        // The action bar shows the Intent title at first; onReceivedTitle may replace it later.
        actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle(title);
        // A long press on the title copies the device's Android ID; see copyDeviceNumber.
        actionBar.getTitle().setOnLongClickListener(this::copyDeviceNumber);

        actionBar.setBackButtonOnClickListener(this::onBackButtonClick);
        //点击事件监听
        initClickListeners();

        toolbarView = findViewById(R.id.webview_guide_bar);
        titleView = findViewById(R.id.outter_webview_title);
        titleView.setText(title);
        //设置返回按钮控制
        backButton = findViewById(R.id.outter_webview_back_bt);
        backButton.setOnClickListener(backClickListener);
        //设置关闭按钮控制
        closeButton = findViewById(R.id.outter_webview_close_bt);
        closeButton.setOnClickListener(closeClickListener);
        menuImage = findViewById(R.id.menu_img);
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // A non-empty Intent title forces showTitleBar on, since showTitleBar is not read from the
        // Intent.
        if (!TextUtils.isEmpty(title)) {
            showTitleBar = true;
        }
        // The action bar appears only when showTitleBar is set and showToolbar is not, so the two
        // bars are never shown together. Full-screen mode hides both bars and the status
        // placeholder. onProgressChanged applies the same rules again after a successful load.
        if (isFullScreen) {
            // 全屏模式
            hideTitle();
            hideToolbarView();
            findViewById(R.id.common_webview_fade_status).setVisibility(View.GONE);
        } else {
            if (showTitleBar && !showToolbar) {
                showTitle();
            } else {
                hideTitle();
            }
            if (showToolbar) {
                showToolbarView();
            } else {
                hideToolbarView();
            }
        }
        errorView = findViewById(R.id.no_data_view);
        //错误页面点击刷新重新加载
        errorView.setRefrshBtClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPage();
            }
        });
        loadingView = findViewById(R.id.page_loading);

        // 下拉刷新
        refreshLayout = findViewById(R.id.webView);
        // Pull-to-refresh starts disabled; the page can turn it on through setFullScreen(true).
        setFullScreen(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                onPullRefresh();
            }
        });
        // The WebView is the refreshable child of the pull layout, not a separate view. Style 1
        // makes both transparent, and the background alpha is also set to 0.
        webView = refreshLayout.getRefreshableView();
        if (style == 1) {
            refreshLayout.setBackgroundColor(Color.TRANSPARENT);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.getBackground().setAlpha(0);
        }
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The bridge is attached before initWebView and before the first loadPage, so scripts on
        // the first page can already reach it.
        addJsInterfaces();

        WebViewUtils.initWebView(getApplicationContext(), webView, debug);

        // Load completion is decided here from progress events rather than in onPageFinished.
        FileChooserClient chromeClient = new FileChooserClient(this) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (debug) {
                    SdkLog.logInfo(tag, "onProgressChanged : " + newProgress);
                }
                updateProgress(newProgress);
                // Only the first event at 100% per load is handled. For example, the sequence 10,
                // 60, 100, 100 handles only the first 100, because progressDone then stays true
                // until the next load resets it.
                if ((!progressDone) && (newProgress >= 100)) {
                    // After a timeout, one 100% event is dropped and progressDone stays false, so
                    // a later 100% event is still handled. loadError is still set from the timeout
                    // unless a new page start cleared it.
                    if (timedOut) {
                        timedOut = false;
                        return;
                    }
                    progressDone = true;
                    if (!loadError) {
                        // Success path: marks the page finished, hides the loading and error
                        // views, reapplies the bar visibility rules, and shows the content.
                        pageFinished = true;

                        hideProgress();
                        hideNoDataView();
                        if (isFullScreen) {
                            //进入全屏模式
                            hideTitle();
                            hideToolbarView();
                            findViewById(R.id.common_webview_fade_status).setVisibility(View.GONE);
                        } else {
                            if (showTitleBar && !showToolbar) {
                                showTitle();
                            } else {
                                hideTitle();
                            }

                            if (showToolbar) {
                                showToolbarView();
                            } else {
                                hideToolbarView();
                            }
                        }

                        showContentView();
                        updateBackButtonVisibility();
                    } else {
                        // Error path, reached when a main-frame error, lost connectivity or a
                        // timeout set loadError: the error view replaces the web content.
                        showNoDataView();
                        hideProgress();
                        clearCache();
                        hideContentView();
                    }
                    // Once completion is handled, the pending timeout is removed so it cannot
                    // later show the error view over a loaded page.
                    if (handler != null && timeoutRunnable != null) {
                        handler.removeCallbacks(timeoutRunnable);
                    }
                    if (!statsReported) {
                        statsReported = true;
                        long finishLoadTime = System.currentTimeMillis();
                        Map<String, Object> stats = new HashMap<>();
                        // The load time is the finish time minus loadStartTime; for example, a
                        // start at 1,000 ms and a finish at 3,500 ms give 2,500.
                        stats.put("load_time", (finishLoadTime - loadStartTime));
                        stats.put("url_path", view.getUrl());
                    }
                } else {
                    // Progress below 100 with no network marks the load as failed, so the error
                    // branch runs when progress reaches 100.
                    if (!OverseasUtils.isNetworkConnected(getApplicationContext())) {
                        loadError = true;
                    }
                }
            }


            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                super.onReceivedTitle(view, receivedTitle);
                // A non-empty Intent title takes priority, so the page's own title is used only
                // when none was given. A null title becomes an empty string.
                if (!TextUtils.isEmpty(title)) {
                    return;
                }
                titleView.setText(receivedTitle != null ? receivedTitle : "");
                actionBar.setTitle(receivedTitle != null ? receivedTitle : "");
            }

        };
        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // When injectJs is set, window.phead is assigned the base request parameters and a
                // script element loading injectJs is appended to the head. Double quotes in the
                // JSON become single quotes, so {"a":"b"} turns into {'a':'b'}; this is still a
                // valid JS object literal and does not break the double-quoted strings in the
                // script.
                if (!TextUtils.isEmpty(injectJs)) {
                    String info = RequestFactory.buildBaseParams(getApplicationContext()).toString();
                    info = info.replace("\"", "'");
                    String _script = "window.phead=";
                    _script += info;
                    _script += ";";
                    _script += "var newscript = document.createElement(\"script\");";
                    _script += "newscript.src=\"" + injectJs + "\";";
                    _script += "newscript.id=\"xmiles\";";
                    _script += "document.getElementsByTagName('head')[0].appendChild(newscript);";
                    view.loadUrl("javascript:" + _script);
                }

                SdkLog.logInfo(tag, "onPageFinished " + url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // These three flags reset on every navigation start, including history navigation.
                // timedOut is not reset here.
                loadError = false;
                pageFinished = false;
                progressDone = false;
                SdkLog.logInfo(tag, "onPageStarted " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                SdkLog.logInfo(tag, "onReceivedError=");
                // This older overload sets loadError only below API 23. From API 23 on, the
                // request-based overload below decides.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    loadError = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                SdkLog.logInfo(tag, "onReceivedError=");
                // Only main-frame failures count, so a failed sub-resource such as an image does
                // not switch the page to the error view.
                if (request.isForMainFrame()) {
                    loadError = true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The dialog cannot be dismissed by touching outside it; it closes only through
                // the cancel button or the back key, and both cancel the load.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("ssl_cert_invalid");
                // An untrusted certificate is never passed: the page can only be cancelled.
                builder.setCancelable(false);
                builder.setNegativeButton("cancel", (dialog, which) -> cancelSsl(handler, dialog, which));
                builder.setOnKeyListener((dialog, keyCode, event) -> {
                    return handleSslKey(handler, dialog, keyCode, event);
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SdkLog.logInfo(tag, "shouldOverrideUrlLoading : " + url);
                // Links that WebViewUtils.handleUrl consumes stop here. All other links load
                // inside this WebView with the current URL as the Referer, and the method always
                // returns true so the WebView never loads a link on its own.
                if (WebViewUtils.handleUrl(CommonWebViewActivity.this, url)) {
                    return true;
                }
                pageFinished = false;
                loadError = false;
                Map<String, String> extraHeaders = new HashMap<>(); //封装header头
                extraHeaders.put("Referer", view.getUrl());
                view.loadUrl(url, extraHeaders);

                // Reset so that the new navigation gets its own load_time figure and completion
                // handling.
                statsReported = false;
                progressDone = false;
                loadStartTime = System.currentTimeMillis();
                return true;
            }

            private void cancelSsl(final SslErrorHandler mHandler, DialogInterface dialog, int which) {
                // Cancelling the handler stops the load; the dialog button then closes the dialog.
                mHandler.cancel();
            }

            private boolean handleSslKey(final SslErrorHandler mHandler, DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key's key-up cancels the load and closes the dialog. Other key
                // events return false and keep their default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    mHandler.cancel();
                    dialog.dismiss();
                    return true;
                }
                return false;
            }

        });

        // Assigned before loadPage runs in onCreate, so progress callbacks always find it.
        progressBar = findViewById(R.id.common_webview_progressBar);
    }

    private void updateBackButtonVisibility() {
        if (webView == null) {
            return;
        }
        // The close button appears only when there is history to go back through; otherwise the
        // back button alone closes the page.
        if (webView.canGoBack()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    private void updateProgress(int progress) {
        progressBar.setProgress(progress);

        // At 100% the bar hides after 300 ms. A lower value cancels any pending hide and shows the
        // bar again, so a new load starting within that delay keeps the bar visible.
        if (progress >= 100) {
            if (handler != null && hideProgressRunnable != null) {
                handler.postDelayed(hideProgressRunnable, 300);
            }
        } else {
            if (handler != null && timeoutRunnable != null) {
                handler.removeCallbacks(hideProgressRunnable);
            }
            ViewVisibility.show(progressBar);
        }
    }

    private void onPullRefresh() {
        if (webView != null) {
            // After an error, a pull runs a full native reload. Otherwise the page handles the
            // refresh through its own refresh() script.
            if (loadError) {
                loadPage();
            } else {
                WebViewUtils.callJs(webView, "javascript:refresh()");
            }
        }
    }

    /**
     * 页面加载逻辑函数
     */
    protected void loadPage() {
        // The statistics and progress state are reset before the null check, so they are fresh
        // even when the load is skipped.
        loadStartTime = System.currentTimeMillis();
        statsReported = false;
        progressDone = false;
        if (webView == null || jsBridge == null) {
            return;
        }
        pageFinished = false;
        loadError = false;
        timedOut = false;
        // Shows the loading view, stops any refresh spinner, hides the error view and shows the
        // title bar unless in full screen.
        showProgress();
        refresh2();

        hideNoDataView();
        //全屏页面就不用显示标题
        if (!isFullScreen && showTitleBar) {
            showTitle();
        }

        // Removing the callback before posting keeps at most one pending timeout, even across
        // repeated reloads.
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, timeoutMillis);
        }

        try {
            JSONObject postParams = new JSONObject();
            HashMap<String, String> header = new HashMap<>();
            // withHead defaults to true. The device and base parameters go both into the POST body
            // as objects and into the headers as strings.
            if (withHead) {
                postParams.put("adHead", RequestFactory.buildDeviceInfo(getApplicationContext()));
                header.put("adHead", RequestFactory.buildDeviceInfo(getApplicationContext()).toString());
                postParams.put("phead", RequestFactory.buildBaseParams(getApplicationContext()));
                header.put("phead", RequestFactory.buildBaseParams(getApplicationContext()).toString());
                SdkLog.logWarning(null, "map : " + header.get("phead"));
            }
            // Keys from the postData JSON are merged into the body and overwrite keys of the same
            // name.
            if (postData != null && !TextUtils.isEmpty(postData)) {
                JSONObject extraPostParams = new JSONObject(postData);
                Iterator<String> keys = extraPostParams.keys(); //拿到成JSONObject中所有的数据结构
                while (keys.hasNext()) { //遍历
                    String key = keys.next();
                    postParams.put(key, extraPostParams.get(key));
                }
            }

            // POST sends the merged body. GET does not send the body: it loads plainly when the
            // body is "{}". For example, with withHead false and postData {"k":1}, the body is
            // non-empty but the header map is empty, so the URL loads with no extra headers.
            if (usePost) {
                WebViewUtils.postUrl(webView, htmlUrl, postParams);
            } else {
                String paramsStr = postParams.toString();
                if (TextUtils.isEmpty(paramsStr) || paramsStr.equals("{}")) {
                    webView.loadUrl(htmlUrl);
                } else {
                    webView.loadUrl(htmlUrl, header);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the Android ID to the clipboard, shows a toast and returns true to consume the long
     * press.
     */
    private boolean copyDeviceNumber(View view) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        cmb.setText(OverseasUtils.getAndroidId(this));

        OverseasUtils.showToast(this, "已将设备号放到剪贴板");

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebMessageEvent(DataMessage dataMessage) {
        if (dataMessage == null || webView == null) {
            return;
        }

        if (dataMessage.getWhatCode() == DataMessage.WHAT_DEFAULT) {
            LogRecord logRecord = dataMessage.getData();
            WebViewUtils.callJs(webView, WebViewUtils.buildNotifyScript("javascript:onNotifyWebMessage()", logRecord.getTag(), logRecord.getMessage()));
        }
    }

    /**
     * 用户ID变动时按需重新加载页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUserIdChangeEvent(UserIdRequest request) {
        // The page is reloaded only for WHAT_USER_ID events and only after the page has set
        // reloadOnUserIdChange through setToolbarVisible.
        if (request == null) {
            return;
        }

        if (webView == null) {
            return;
        }
        if (request.getWhatCode() != UserIdRequest.WHAT_USER_ID) {
            return;
        }

        if (reloadOnUserIdChange) {
            loadPage();
        }
    }

    /**
     * Called in onCreate before the layout is built, because initViews and loadPage read these
     * fields. The extra keys must match exactly what callers put, including
     * "callbackWhenResumAndPause" and "injectJS", and the defaults apply when an extra is missing.
     */
    protected void readIntentParams(Intent intent) {
        style = intent.getIntExtra("style", 0);
        title = intent.getStringExtra("title");
        htmlUrl = intent.getStringExtra("htmlUrl");
        withHead = intent.getBooleanExtra("withHead", true);
        usePost = intent.getBooleanExtra("usePost", false);
        showToolbar = intent.getBooleanExtra("showToolbar", false);
        backLaunchParams = intent.getStringExtra("backLaunchParams");
        takeOverBackPressed = intent.getBooleanExtra("takeOverBackPressed", false);
        callbackWhenResumeAndPause = intent.getBooleanExtra("callbackWhenResumAndPause", false);
        isFullScreen = intent.getBooleanExtra("isFullScreen", false);
        postData = intent.getStringExtra("postData");
        controlPageBack = intent.getBooleanExtra("controlPageBack", false);
        shareAction = intent.getStringExtra("shareAction");
        injectJs = intent.getStringExtra("injectJS");
    }

    /**
     * Style 1 hides the status placeholder and makes the page background transparent; other values
     * change nothing.
     */
    protected int style;
    protected String title;
    protected String htmlUrl;
    protected boolean withHead = true;
    protected boolean usePost;
    protected boolean showToolbar;
    protected String backLaunchParams;
    // 拦截返回，不经过默认的处理
    protected boolean takeOverBackPressed;
    protected boolean callbackWhenResumeAndPause;
    protected boolean isFullScreen;
    /**
     * Not an Intent extra; initViews sets it when the title is non-empty.
     */
    protected boolean showTitleBar;
    protected boolean reloadOnUserIdChange;
    protected String postData;

    //是否由前置页面来控制回退。默认为false，则为WebView默认行为
    protected boolean controlPageBack;
    //指定分享的code
    protected String shareAction;
    /**
     * URL of a script that onPageFinished appends to the page head.
     */
    protected String injectJs;

    private void addJsInterfaces() {
        if (webView == null) {
            return;
        }
        jsBridge = new WebJsInterface(this, webView, this);
        // The main bridge is attached through the custom WebView's setter and is created with this
        // activity serving as both context and container.
        webView.setJavascriptInterface(jsBridge);

        //如果已经有待注册的路由，则加入
        Pair<String, Class<? extends BaseWebInterface>> route = ActivityEventHolder.getInstance().takePendingRoute();
        if (route != null && route.second != null && route.first != null) {
            try {
                Class tmp = route.second;
                Constructor<BaseWebInterface> baseWebInterfaceConstructor = tmp.getDeclaredConstructor(Context.class, WebView.class, WebViewContainer.class);
                BaseWebInterface baseWebInterface = baseWebInterfaceConstructor.newInstance(this, webView, this);
                webView.addJavascriptInterface(baseWebInterface, route.first);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initProgressRunnable() {
        // Posted by updateProgress 300 ms after progress reaches 100.
        hideProgressRunnable = new Runnable() {
            @Override
            public void run() {
                ViewVisibility.hide(progressBar);
            }
        };
    }

    private void initTimeoutRunnable() {
        // Fires when loadPage's 30-second wait elapses before completion. It sets timedOut and
        // loadError so the next 100% progress event does not bring the content back, then shows
        // the error view.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (debug) {
                    SdkLog.logInfo(tag, "timeoutRunnable 超时");
                }
                timedOut = true;
                loadError = true;
                hideContentView();
                hideProgress();
                clearCache();
                showNoDataView();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar mode is set before super.onCreate and before the layout is inflated.
        OverseasUtils.setStatusBarLightMode(this, false);
        super.onCreate(savedInstanceState);

        readIntentParams(this.getIntent());

        setContentView(R.layout.scenesdk_web_activity_common_webview_fix);
        // Style 1 hides the status placeholder here; full-screen mode hides it in initViews.
        if (style == 1) {
            findViewById(R.id.common_webview_fade_status).setVisibility(View.GONE);
        }
        keyboardHelper = new SoftKeyboardHelper(this);

        // The handler and both runnables must exist before initViews and loadPage, because
        // loadPage arms the timeout only when both are non-null.
        handler = new Handler(Looper.getMainLooper());
        initTimeoutRunnable();
        initProgressRunnable();

        initViews();
        // Registered after the views exist, so subscriber methods see a non-null WebView;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        loadPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page receives lifecycle calls only when it enabled them through setProgressVisible
        // or the Intent.
        if (callbackWhenResumeAndPause) {
            WebViewUtils.callJs(webView, "javascript:onResume()");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (callbackWhenResumeAndPause) {
            WebViewUtils.callJs(webView, "javascript:onPause()");
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: the page's own onBackPressed when takeover is on and the page
        // loaded cleanly, then WebView history when controlPageBack is set, and otherwise the
        // default activity back.
        if (takeOverBackPressed && webView != null && pageFinished && !loadError) {
            //拦截掉了默认的返回
            WebViewUtils.callJs(webView, "javascript:onBackPressed()");
        } else {
            if (controlPageBack && webView.canGoBack()) {
                webView.goBack();
                updateBackButtonVisibility();
            } else {
                handleBackLaunchParams();
                super.onBackPressed();
            }
        }
    }

    private void handleBackLaunchParams() {
        if (backLaunchParams != null) {
            TextUtils.isEmpty(backLaunchParams.trim());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The WebView is destroyed when the activity leaves the window and the field is nulled, so
        // onDestroy skips a second destroy and later callbacks return early.
        if (webView != null) {
            WebViewUtils.destroyWebView(webView);
            webView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops EventBus from delivering events while the views are being torn
        // down.
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            WebViewUtils.destroyWebView(webView);
            webView = null;
        }
        if (jsBridge != null) {
            jsBridge.detach();
            jsBridge = null;
        }

        if (loadingView != null) {
            loadingView.clearAnimation();
            loadingView = null;
        }
        if (errorView != null) {
            errorView.setRefrshBtClickListner(null);
            errorView = null;
        }
        // Removing every pending callback stops the timeout and the progress hide from running
        // after destroy.
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler.removeCallbacks(hideProgressRunnable);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        timeoutRunnable = null;

        if (keyboardHelper != null) {
            keyboardHelper.detach();
            keyboardHelper = null;
        }

        if(actionBarButtonManager != null) {
            actionBarButtonManager.release();
            actionBarButtonManager = null;
        }
    }

    @Override
    public void onFileChosen(ValueCallback<Uri[]> filePathCallBack) {

    }

    @Override
    public void onFileChosenWithType(ValueCallback<Uri> uploadMsg, String filetype) {

    }

    @Override
    public void clearCache() {

    }

}
