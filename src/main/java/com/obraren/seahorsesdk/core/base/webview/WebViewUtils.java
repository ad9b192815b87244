package com.obraren.seahorsesdk.core.base.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obraren.overseas.AndroidSystemUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * WebView set-up and the calls the web page screen makes on its WebView.
 */
public class WebViewUtils {

    public static void initWebView(Context context, WebView webView, boolean debug) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        WebView.setWebContentsDebuggingEnabled(debug);
    }

    /**
     * Runs a "javascript:..." script in the page; does nothing without a WebView.
     */
    public static void callJs(WebView webView, String script) {
        if (webView != null && script != null) {
            webView.loadUrl(script);
        }
    }

    public static void loadUrl(WebView webView, String url) {
        callJs(webView, url);
    }

    /**
     * Puts tag and message, as JavaScript strings, between the parentheses of function, e.g.
     * "javascript:onNotifyWebMessage()" gives "javascript:onNotifyWebMessage("tag","msg")".
     */
    public static String buildNotifyScript(String function, String tag, String message) {
        int end = function.lastIndexOf(')');
        return function.substring(0, end) + JSONObject.quote(tag) + "," + JSONObject.quote(message) + function.substring(end);
    }

    /**
     * Links that are not http(s) are handed to the app that opens them, and not loaded in the page.
     */
    public static boolean handleUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("http") || scheme.equals("https")) {
            return false;
        }
        AndroidSystemUtils.startActivitySafely(context, new Intent(Intent.ACTION_VIEW, uri));
        return true;
    }

    public static void postUrl(WebView webView, String url, JSONObject params) {
        webView.postUrl(url, params.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public static void destroyWebView(WebView webView) {
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
