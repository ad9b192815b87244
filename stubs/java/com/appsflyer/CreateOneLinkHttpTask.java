// Stand-in for the AppsFlyer SDK (com.appsflyer): holds the listener type for generated invite links.
package com.appsflyer;

public class CreateOneLinkHttpTask {

    public interface ResponseListener {
        void onResponse(String link);

        void onResponseError(String message);
    }

    private CreateOneLinkHttpTask() {
    }
}
