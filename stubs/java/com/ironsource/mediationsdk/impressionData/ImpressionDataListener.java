// Stand-in for the ironSource SDK 7.x (com.ironsource.mediationsdk): told of every impression, of any ad unit.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {

    void onImpressionSuccess(ImpressionData impressionData);
}
