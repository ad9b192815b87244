// Stand-in for DSBridge 2.x (wendu.dsbridge): a WebView whose page calls the methods of one Java
// object through the "_dsbridge" interface, call(methodName, argsJson).
package wendu.dsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DWebView extends WebView {

    public static final String BRIDGE_NAME = "_dsbridge";

    /** Old-style file picker requests, for a WebChromeClient that also implements this. */
    public interface FileChooser {
        void openFileChooser(ValueCallback valueCallback, String acceptType);

        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Bridge bridge = new Bridge();

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the object whose methods the page may call and registers the bridge for it. */
    public void setJavascriptInterface(Object object) {
        bridge.target = object;
        addJavascriptInterface(bridge, BRIDGE_NAME);
    }

    /** Loads on the main thread; a call from another thread is posted there. */
    @Override
    public void loadUrl(final String url) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.loadUrl(url);
        } else {
            mainHandler.post(() -> DWebView.super.loadUrl(url));
        }
    }

    @Override
    public void loadUrl(final String url, final Map<String, String> additionalHttpHeaders) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.loadUrl(url, additionalHttpHeaders);
        } else {
            mainHandler.post(() -> DWebView.super.loadUrl(url, additionalHttpHeaders));
        }
    }

    /**
     * The object registered as "_dsbridge". call(methodName, argsJson) invokes the public
     * methodName(JSONObject) of the kept object, which must carry @JavascriptInterface, and answers
     * {"code":0,"data":<return value, or "" for void/null>}, or {"code":-1,"data":<reason>} when
     * there is no such method, the arguments are not a JSON object, or the method throws.
     */
    public static final class Bridge {
        volatile Object target;

        @JavascriptInterface
        public String call(String methodName, String argsJson) {
            Object object = target;
            if (object == null) {
                return answer(-1, "no javascript interface set");
            }
            Method method;
            try {
                method = object.getClass().getMethod(methodName, JSONObject.class);
            } catch (NoSuchMethodException | RuntimeException e) {
                return answer(-1, "no method " + methodName + "(JSONObject)");
            }
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                return answer(-1, "method " + methodName + " is not a @JavascriptInterface");
            }
            JSONObject args;
            try {
                args = argsJson == null || argsJson.isEmpty() ? new JSONObject() : new JSONObject(argsJson);
            } catch (JSONException e) {
                return answer(-1, "arguments are not a JSON object: " + e.getMessage());
            }
            try {
                Object result = method.invoke(object, args);
                return answer(0, result == null ? "" : result);
            } catch (InvocationTargetException e) {
                return answer(-1, String.valueOf(e.getCause()));
            } catch (IllegalAccessException e) {
                return answer(-1, String.valueOf(e));
            }
        }

        private static String answer(int code, Object data) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", code);
                json.put("data", data);
            } catch (JSONException e) {
                // data is a String or a value returned by the page's method; keep the code at least
                return "{\"code\":" + code + ",\"data\":\"\"}";
            }
            return json.toString();
        }
    }
}
