/*
 * Methods a web page can call through the JavaScript bridge. They close the hosting container,
 * return request header data as JSON text, open a URL in an external browser and show a toast. The
 * host container is held weakly, so this object does not keep it alive, and close does nothing
 * once the container is gone. detach clears the context for the toast path.
 */
package com.obraren.seahorsesdk.core.base.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obraren.overseas.OverseasUtils;
import com.obraren.seahorsesdk.base.network.RequestFactory;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这里存放着web的Javascript可调用的方法
 */
public class WebJsInterface {

    private static final String TAG = "SceneSdkBaseWebInterface";

    protected Context context;

    protected WeakReference<WebViewContainer> containerRef;

    public WebJsInterface(Context context, WebView webView, WebViewContainer containter) {
        this.context = context;
        this.containerRef = new WeakReference<>(containter);
    }

    @JavascriptInterface
    public void launchSceneSdkPage(JSONObject data) throws JSONException {
    }

    @JavascriptInterface
    public void close(JSONObject data) throws JSONException {
        WebViewContainer container = getContainer();
        if (container != null) {
            container.close();
        }
    }

    protected WebViewContainer getContainer() {
        return containerRef != null ? containerRef.get() : null;
    }

    @JavascriptInterface
    public String getPheadString(JSONObject data) throws JSONException {
        // Serializes the base request parameters built for the current context into a JSON string
        // for the page.
        return (RequestFactory.buildBaseParams(context)).toString();
    }

    @JavascriptInterface
    public String getAdheadString(JSONObject data) throws JSONException {
        // Serializes the device info built for the current context into a JSON string for the
        // page.
        return (RequestFactory.buildDeviceInfo(context)).toString();
    }

    @JavascriptInterface
    public void openNativeBrowser(JSONObject data) throws JSONException {
        if (data != null) {
            // When the urlString key is missing, this passes null to openUrl rather than an empty
            // string.
            String url = data.optString("urlString", null);
            OverseasUtils.openUrl(context, url);
        }
    }

    @JavascriptInterface
    public void toast(final JSONObject data) throws JSONException {
        if (context == null) {
            return;
        }
        // Bridge calls arrive off the main thread, so the toast is posted to the main thread;
        // nothing is posted when the text is missing or empty.
        if (data != null && !TextUtils.isEmpty(data.optString("text"))) {
            OverseasUtils.runOnMainThread(() -> toastImpl(data));
        }
    }

    private void toastImpl(JSONObject data) {
        // detach may have run before this posted call.
        if (context != null) {
            OverseasUtils.showToast(context, data.optString("text"));
        }
    }


    /**
     * Only toast checks for the cleared context, also when its posted call runs.
     */
    public void detach() {
        context = null;
    }
}
