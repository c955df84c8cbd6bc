// Stand-in for the ad mediation SDK's interstitial callbacks (ironSource 7.x surface); no ad service is reached.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * Interstitial events. The stand-in delivers them on the main thread.
 */
public interface InterstitialListener {
    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(IronSourceError error);

    /**
     * Never called here: this stub cannot show an interstitial.
     */
    void onInterstitialAdOpened();

    void onInterstitialAdClosed();

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdShowFailed(IronSourceError error);

    void onInterstitialAdClicked();
}
