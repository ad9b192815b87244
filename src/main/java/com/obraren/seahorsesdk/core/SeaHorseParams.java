/*
 * Configuration passed to SeaHorseSdk.initSdk, built through the Lombok builder, with getters and
 * no setters. toBuilder lets a caller copy an existing set and change some fields. Fields marked
 * Builder.Default keep their initializer when the builder leaves them unset. Other fields fall
 * back to Java defaults, so unset strings are null, ints 0 and booleans false.
 */
package com.obraren.seahorsesdk.core;

import com.obraren.seahorsesdk.base.network.INetMode;
import com.obraren.seahorsesdk.core.listener.SeaHorseListener;
import com.obraren.seahorsesdk.module.ad.AdSourceType;

import lombok.Builder;
import lombok.Getter;

import org.json.JSONObject;

@Builder(toBuilder = true)
@Getter
public class SeaHorseParams {

    /**
     * 是否开启debug
     */
    private boolean isDebug;

    /**
     * 产品id
     */
    private String prdid;

    /**
     * 渠道id
     */
    private String channel;

    /**
     * 默认：1
     */
    @Builder.Default
    private int netMode = INetMode.OFFICIAL;

    /**
     * 公司统一获取到的app版本号
     */
    private int appPversionCode;

    /**
     * 公司统一的AF key
     */
    private String afKey;

    /**
     * 公司统一的数盟key
     */
    private String shuMengKey;

    /**
     * 初始化监听
     */
    private SeaHorseListener seaHorseListener;

    /**
     * Builder.Default makes the builder apply this initializer. Without it, a build that skips
     * adSourceType would yield 0 rather than APPLOVIN_MAX.
     */
    @Builder.Default
    private int adSourceType = AdSourceType.APPLOVIN_MAX;

    /**
     * 自定义服务器域名，不需要协议头，隔离不同环境
     */
    private String customHost;

    /**
     * 集成了 httpDNS，传入域名
     */
    private String httpDns;

    /**
     * 是否消耗所有项目，默认 false
     */
    private boolean consumeProduct;

    /**
     * 是否启用事件统计系统
     */
    @Builder.Default
    private boolean enableEventReporting = true;

    /**
     * 神策上报
     */
    @Builder.Default
    private boolean eventReportingToSensor = false;

    /**
     * 数数上报AppID
     */
    private String shushuAppId;

    /**
     * 统一上报参数
     */
    private JSONObject publicProperty;
}
