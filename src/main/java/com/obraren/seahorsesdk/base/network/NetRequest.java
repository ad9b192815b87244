/*
 * Runs one asynchronous OkHttp POST and routes the outcome to the listeners held in its
 * NetRequestBuilder. Transport failures re-enqueue the same request until the retry budget is
 * spent. A response is read whole, decrypted when the builder's encryption flag is set, parsed as
 * JSON and judged by its "code" field. Success goes to the success listener, and every other
 * outcome goes to the error listener. Listeners are called on OkHttp's callback thread, not the
 * main thread.
 */
package com.obraren.seahorsesdk.base.network;

import android.content.Context;

import com.obraren.overseas.OverseasUtils;
import com.obraren.overseas.SdkLog;
import com.obraren.sceneadsdk.encode.AESUtils;
import com.obraren.seahorsesdk.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest {

    private static final int DEFAULT_SUCCESS_CODE = 0;
    private final String tag = "NetRequest";
    private OkHttpClient client;
    private NetRequestBuilder builder;
    /**
     * Holds the remaining retries, copied from the builder and counted down by onFailure, so each
     * NetRequest has its own budget.
     */
    private int retryCount;

    public NetRequest(Context context, NetRequestBuilder builder) {
        this.builder = builder;
        this.retryCount = builder.getRetryCount();
        client = new OkHttpClient.Builder()
                .dns(HttpDnsResolver.getInstance(context.getApplicationContext()))
                .build();
    }

    /**
     * Only the success listener is told. With no listener the result is only logged.
     */
    private void handleSuccess(JSONObject response) throws JSONException {
        SdkLog.logVerbose(tag, "Response:" + (response != null ? response.toString() : ""));
        SdkLog.logVerbose(tag, "============================");
        SuccessListener successListener = builder.getSuccessListener();
        if (successListener != null) {
            successListener.onSuccess(response);
        }
    }

    public void execute(final Request request) {

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Example: a retry count of 2 gives up to three attempts, and the third failure
                // goes to handleError(null). Only transport failures such as timeouts come here;
                // HTTP error statuses arrive in onResponse.
                if (retryCount <= 0) {
                    e.printStackTrace();
                    handleError(null);
                } else {
                    SdkLog.logVerbose(tag, OverseasUtils.getStringById(R.string.sceneAdSdk_net_work_retry)+retryCount);
                    retryCount--;
                    // Re-enqueues the same immutable Request, so the headers, the body and the
                    // URL's timestamp are reused exactly as built.
                    execute(request);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status goes to the error listener as a network error, without a retry.
                if (!response.isSuccessful()) {
                    response.close();
                    handleError(null);
                    return;
                }

                // The whole body is read into memory in 4 KB chunks and decoded as UTF-8 only
                // once it is complete, so no character is split between two chunks.
                DataInputStream dataInputStream = new DataInputStream(response.body().byteStream());
                byte[] b = new byte[1024 * 4];
                ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();
                int len;
                while ((len = dataInputStream.read(b)) != -1) {
                    bodyBytes.write(b, 0, len);
                }
                dataInputStream.close();

                handleResponse(bodyBytes.toString("UTF-8"));
            }
        });

    }

    private void handleResponse(String content) {
        try {
            // Decryption has to come first so that the JSON parser sees the plain text.
            if (builder.isEncryption()) {
                content = AESUtils.decrypt(content);
            }
            JSONObject rtContent = new JSONObject(content);
            // The has() check is needed because optInt returns 0 for a missing key, which would
            // match the default success code 0. Example: {"code":0} succeeds by default, while
            // {"code":401} goes to the error listener with that object.
            if (rtContent.has("code") && rtContent.optInt("code") == builder.getSuccessCode()) {
                handleSuccess(rtContent);
            } else {
                handleError(rtContent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handleError(null);
        } catch (Exception e) {
            e.printStackTrace();
            handleError(null);
        }
    }

    /**
     * Null means there is no usable server JSON. It is swapped for an object whose only key is
     * "msg", so the error listener never receives null.
     */
    private void handleError(JSONObject response) {
        try {
            SdkLog.logVerbose(tag, "Response:" + ((response != null) ? response.toString() : OverseasUtils.getStringById(R.string.sceneAdSdk_net_work_error)));
            SdkLog.logVerbose(tag, "============================");
            ErrorListener errorListener = builder.getErrorListener();
            if (errorListener != null) {
                if (response == null) {
                    response = new JSONObject();
                    response.put("msg", OverseasUtils.getStringById(R.string.sceneAdSdk_net_work_error));
                }
                errorListener.onError(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Collects the URL, the body, the listeners and the options for one call. Setters return the
     * builder for chaining, and NetRequest reads it through the getters once it is sent.
     */
    public static class NetRequestBuilder {

        private String url;
        private int successCode = DEFAULT_SUCCESS_CODE;
        private JSONObject requestData;
        private SuccessListener successListener;
        private ErrorListener errorListener;
        private boolean encryption;
        /**
         * Extra attempts after the first on a transport failure; 0 means a single attempt.
         */
        private int retryCount=0;

        public ErrorListener getErrorListener() {
            return errorListener;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public JSONObject getRequestData() {
            return requestData;
        }

        public String getUrl() {
            return url;
        }

        public int getSuccessCode() {
            return successCode;
        }

        public SuccessListener getSuccessListener() {
            return successListener;
        }

        public boolean isEncryption() {
            return encryption;
        }

        public NetRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public NetRequestBuilder setSuccessCode(int successCode) {
            this.successCode = successCode;
            return this;
        }

        public NetRequestBuilder setRequestData(JSONObject requestData) {
            this.requestData = requestData;
            return this;
        }

        public NetRequestBuilder setSuccessListener(SuccessListener successListener) {
            this.successListener = successListener;
            return this;
        }

        public NetRequestBuilder setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public NetRequestBuilder setEncryption(boolean encryption) {
            this.encryption = encryption;
            return this;
        }

        public NetRequestBuilder setRetryCount(int retryCount) {
            // Values above 10 are clamped to 10. Zero and negative values mean no retry, since
            // onFailure retries only while the count is positive.
            this.retryCount = (retryCount >= 10)?10:retryCount;
            return this;
        }
    }

    public interface SuccessListener {
        void onSuccess(JSONObject response);
    }

    public interface ErrorListener {
        void onError(JSONObject response);
    }

}
