// Stand-in for Alibaba Cloud HttpDNS (com.alibaba.sdk.android.httpdns): a resolver service with no
// network behind it, so no answer is ever cached and callers fall back to the system resolver.
package com.alibaba.sdk.android.httpdns;

public class HttpDnsService {

    final String accountId;

    HttpDnsService(String accountId) {
        this.accountId = String.valueOf(accountId);
    }

    public void setHTTPSRequestEnabled(boolean enabled) {
        // No lookups are made, over HTTPS or not.
    }

    /** The cached address for host; always null here because nothing is ever resolved. */
    public String getIpByHostAsync(String host) {
        return null;
    }
}
