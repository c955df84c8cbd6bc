// Stand-in for the ad mediation SDK's init callback (ironSource 7.x surface); no ad service is reached.
package com.ironsource.mediationsdk.sdk;

/**
 * Told when IronSource.init has finished.
 */
public interface InitializationListener {
    void onInitializationComplete();
}
