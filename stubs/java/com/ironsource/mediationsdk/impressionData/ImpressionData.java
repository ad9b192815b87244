// Stand-in for the ironSource SDK 7.x (com.ironsource.mediationsdk): the data of one impression.
package com.ironsource.mediationsdk.impressionData;

/**
 * Only five values exist here; the real class also reports fields such as country and precision.
 */
public class ImpressionData {

    private final String adUnit;
    private final String instanceId;
    private final String adNetwork;
    private final String placement;
    private final Double revenue;

    public ImpressionData(String adUnit, String instanceId, String adNetwork, String placement, Double revenue) {
        this.adUnit = adUnit;
        this.instanceId = instanceId;
        this.adNetwork = adNetwork;
        this.placement = placement;
        this.revenue = revenue;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getPlacement() {
        return placement;
    }

    public Double getRevenue() {
        return revenue;
    }
}
