// Stand-in for the ironSource SDK 7.x (com.ironsource.mediationsdk): the placement a reward or click belongs to.
package com.ironsource.mediationsdk.model;

public class Placement {

    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }
}
