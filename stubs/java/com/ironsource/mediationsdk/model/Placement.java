// Stand-in for the ad mediation SDK's placement model (ironSource 7.x surface); no ad service is reached.
package com.ironsource.mediationsdk.model;

/**
 * The placement a rewarded video was shown for, with its reward.
 */
public class Placement {
    private final int placementId;
    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public Placement(int placementId, String placementName, String rewardName, int rewardAmount) {
        this.placementId = placementId;
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public int getPlacementId() {
        return placementId;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    @Override
    public String toString() {
        return "Placement{name=" + placementName + ", reward=" + rewardName + " x" + rewardAmount + "}";
    }
}
