// Stand-in for the AppLovin MAX SDK (com.applovin): one served ad, from the stand-in network "StandIn", revenue 0.
package com.applovin.mediation;

public class MaxAd {

    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return "StandIn";
    }

    public double getRevenue() {
        return 0.0;
    }

    /** Only "network_placement" is known: "StandIn-<ad unit id>". */
    public String getAdValue(String key, String defaultValue) {
        return "network_placement".equals(key) ? "StandIn-" + adUnitId : defaultValue;
    }
}
