/*
 * Resolves host names for OkHttp through an Alibaba HttpDNS service created once per process, and
 * falls back to the system resolver when the service has no answer.
 */
package com.obraren.seahorsesdk.base.network;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.obraren.overseas.SdkLog;
import com.obraren.seahorsesdk.core.SeaHorseSdk;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * 缓存 dns 解析
 */
public class HttpDnsResolver implements Dns{

    private static HttpDnsResolver instance;
    HttpDnsService httpService;

    /**
     * The account id comes from the SDK params, with a fixed fallback when they hold none. HTTPS
     * is turned on for the service's own lookups.
     */
    private HttpDnsResolver(Context context) {
        String accountId = SeaHorseSdk.getSeaHorseParams().getHttpDns();
        if (TextUtils.isEmpty(accountId)) {
            accountId = "YOUR_HTTPDNS_ACCOUNT_ID";
        }
        httpService = HttpDns.getService(context, accountId);
        httpService.setHTTPSRequestEnabled(true);
    }

    /**
     * Creates the shared instance lazily, so the context only matters on the first call.
     */
    public static HttpDnsResolver getInstance(Context context) {
        if (instance == null) {
            instance = new HttpDnsResolver(context);
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // 异步模式获取IP
        String ip = httpService.getIpByHostAsync(hostname);
        // The async query does not wait for a resolution, so a host the service has no result for
        // yields null here.
        if (ip != null) {
            // The IP string is a literal address, so getAllByName parses it without another DNS
            // query.
            List inetAddresses = Arrays.asList(InetAddress.getAllByName(ip));
            SdkLog.logError("OkHttpDns", "inetAddresses:"+inetAddresses);
            return inetAddresses;
        }
        // 没有解析结果时使用系统 DNS
        return Dns.SYSTEM.lookup(hostname);
    }
}
