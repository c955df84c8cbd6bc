// Stand-in for the ad mediation SDK's rewarded-video callbacks (ironSource 7.x surface); no ad service is reached.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

/**
 * Rewarded-video events. The stand-in delivers them on the main thread.
 */
public interface RewardedVideoListener {
    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdEnded();

    void onRewardedVideoAdRewarded(Placement placement);

    void onRewardedVideoAdShowFailed(IronSourceError error);

    /**
     * Never called by this stub; the library reports clicks here.
     */
    void onRewardedVideoAdClicked(Placement placement);
}
