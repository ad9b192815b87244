// Stand-in for Alibaba Cloud HttpDNS (com.alibaba.sdk.android.httpdns): hands out the service for
// an account; the service never has a cached answer.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {

    static HttpDnsService instance;

    private HttpDns() {
    }

    /** The same service for the same account; a different account gets a new one. */
    public static synchronized HttpDnsService getService(Context context, String accountId) {
        if (instance == null || !instance.accountId.equals(accountId)) {
            instance = new HttpDnsService(accountId);
        }
        return instance;
    }
}
