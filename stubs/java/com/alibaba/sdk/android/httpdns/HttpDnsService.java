// Stand-in for Alibaba Cloud HttpDNS (com.alibaba.sdk.android.httpdns): a resolver service with no
// network behind it, so no answer is ever cached and callers fall back to the system resolver.
package com.alibaba.sdk.android.httpdns;

public class HttpDnsService {

    final String accountId;
    private volatile boolean httpsEnabled;

    HttpDnsService(String accountId) {
        this.accountId = String.valueOf(accountId);
    }

    public void setHTTPSRequestEnabled(boolean enabled) {
        httpsEnabled = enabled;
    }

    /** The cached address for host; always null here because nothing is ever resolved. */
    public String getIpByHostAsync(String host) {
        return null;
    }
}
