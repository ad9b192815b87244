/*
 * Forwards a web view's file-chooser requests to a callback supplied by the host. The framework's
 * onShowFileChooser passes on its multi-file callback. Both openFileChooser forms pass on a
 * single-file callback and the accept type, and drop the capture argument.
 */
package com.obraren.seahorsesdk.core.base.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import wendu.dsbridge.DWebView;

public class FileChooserClient extends WebChromeClient implements DWebView.FileChooser {
    public interface FileChooserCallback {
        void onFileChosen(ValueCallback<Uri[]> callback);

        void onFileChosenWithType(ValueCallback<Uri> uploadMsgs, String acceptType);
    }

    private FileChooserCallback callback;

    public FileChooserClient(FileChooserCallback callback) {
        this.callback = callback;
    }

    /**
     * 选择文件
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        callback.onFileChosen(filePathCallback);
        // Returning true tells the web view the request is being handled. The host must then call
        // filePathCallback, with null to cancel, before another chooser can open.
        return true;
    }

    /**
     * 选择文件
     */
    @Override
    public void openFileChooser(ValueCallback uploadMsgs, String acceptType) {
        callback.onFileChosenWithType(uploadMsgs, acceptType);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType, String capture) {
        callback.onFileChosenWithType(uploadMsgs, acceptType);
    }
}
