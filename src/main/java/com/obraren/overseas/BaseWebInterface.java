/*
 * Base for objects exposed to a WebView. It holds the context strongly, and the WebView and its
 * container weakly, so those two can be collected while this object lives. release marks the
 * instance destroyed and drops all three references, and after that both getters return null.
 */
package com.obraren.overseas;

import android.content.Context;
import android.webkit.WebView;

import com.obraren.seahorsesdk.core.base.webview.WebViewContainer;

import java.lang.ref.WeakReference;

public class BaseWebInterface {
  private static final String TAG = "BaseWebInterface";

  protected Context context;
  protected WeakReference<WebView> webViewRef;
  protected WeakReference<WebViewContainer> containerRef;

  /**
   * <p>判断当前Interface调用实例是否已经释放资源</p>
   */
  protected boolean destroyed = false;

  public BaseWebInterface(Context context, WebView webView, WebViewContainer container) {
    this.context = context;
    this.webViewRef = new WeakReference<>(webView);
    this.containerRef = new WeakReference<>(container);
  }

  /**
   * <p>释放和webview相关的引用</p>
   */
  public void release() {
    destroyed = true;
    if (null != webViewRef) {
      webViewRef.clear();
      webViewRef = null;
    }
    if (null != containerRef) {
      containerRef.clear();
      containerRef = null;
    }
    context = null;
  }

  protected WebViewContainer getContainer() {
    // Returns null after release, or once the container has been garbage-collected.
    return null != containerRef ? containerRef.get() : null;
  }

  protected WebView getWebView() {
    return null != webViewRef ? webViewRef.get() : null;
  }
}
