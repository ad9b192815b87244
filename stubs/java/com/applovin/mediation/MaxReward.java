// Stand-in for the AppLovin MAX SDK (com.applovin): the reward passed to onUserRewarded (no content here).
package com.applovin.mediation;

public class MaxReward {
}
