// Stand-in for the ad mediation SDK's placement model (ironSource 7.x surface); no ad service is reached.
package com.ironsource.mediationsdk.model;

/**
 * The placement a rewarded video was shown for, with its reward.
 */
public class Placement {
    /**
     * No getters for these, unlike the library's getPlacementName, getRewardName and
     * getRewardAmount.
     */
    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public Placement(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    @Override
    public String toString() {
        return "Placement{name=" + placementName + ", reward=" + rewardName + " x" + rewardAmount + "}";
    }
}
