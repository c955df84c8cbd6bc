// Stand-in for the ad mediation SDK entry point (ironSource 7.x surface); no ad service is reached.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Ad SDK stand-in. Every callback is posted to the main looper, in the order below.
 * <ul>
 * <li>init: onInitializationComplete, then a rewarded video becomes available
 *     (onRewardedVideoAvailabilityChanged(true)).</li>
 * <li>showRewardedVideo with a video available: onRewardedVideoAdOpened, onRewardedVideoAdStarted,
 *     onRewardedVideoAdEnded, onRewardedVideoAdRewarded(PLACEMENT), onRewardedVideoAdClosed,
 *     onRewardedVideoAvailabilityChanged(false), then a new video loads:
 *     onRewardedVideoAvailabilityChanged(true).</li>
 * <li>showRewardedVideo with none available (before init, or while one is showing):
 *     onRewardedVideoAdShowFailed(IronSourceError ERROR_NO_ADS_TO_SHOW).</li>
 * <li>loadInterstitial after init: onInterstitialAdReady; before init:
 *     onInterstitialAdLoadFailed(ERROR_INIT_NOT_CALLED).</li>
 * </ul>
 * Test hooks: isInitialized(), resetForTests().
 */
public final class IronSource {
    private static final String TAG = "IronSource";

    /** Error code sent to onRewardedVideoAdShowFailed when no video is available. */
    public static final int ERROR_NO_ADS_TO_SHOW = 509;
    /** Error code sent to onInterstitialAdLoadFailed when init was not called. */
    public static final int ERROR_INIT_NOT_CALLED = 508;
    /** Advertiser id returned by getAdvertiserId (the all-zero id, as for a user who opted out). */
    public static final String ADVERTISER_ID = "00000000-0000-0000-0000-000000000000";
    /** The placement passed to onRewardedVideoAdRewarded. */
    public static final Placement PLACEMENT = new Placement("DefaultRewardedVideo", "Virtual Item", 1);

    private static boolean initialized;
    private static boolean rewardedAvailable;
    private static RewardedVideoListener rewardedListener;
    private static InterstitialListener interstitialListener;

    private IronSource() {
    }

    public static synchronized void init(Activity activity, String key, final InitializationListener listener) {
        // Marks the SDK ready at once and uses the key only for logging; the library initializes
        // asynchronously and reports a video available only after one loads from its servers.
        initialized = true;
        Log.i(TAG, "init: stand-in ad SDK, appKey=" + key);
        main().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationComplete();
                }
            }
        });
        setRewardedAvailable(true);
    }

    public static synchronized void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static synchronized void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static String getAdvertiserId(Context context) {
        return ADVERTISER_ID;
    }

    public static synchronized void shouldTrackNetworkState(Context context, boolean track) {
        // Only logs; the library watches connectivity and changes ad availability when the network
        // drops.
        Log.i(TAG, "shouldTrackNetworkState: " + track);
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void showRewardedVideo() {
        if (!rewardedAvailable) {
            Log.i(TAG, "showRewardedVideo: no video available");
            postRewarded(new RewardedCall() {
                @Override
                public void call(RewardedVideoListener l) {
                    l.onRewardedVideoAdShowFailed(new IronSourceError(ERROR_NO_ADS_TO_SHOW, "Show Fail - No ads to show"));
                }
            });
            return;
        }
        Log.i(TAG, "showRewardedVideo: playing the stand-in video");
        // No ad screen opens and the activity is never paused: the whole callback sequence is
        // posted to the main looper at once, so the listener hears it after this call returns, and
        // onRewardedVideoAdClicked never fires.
        rewardedAvailable = false;
        postRewarded(new RewardedCall() {
            @Override
            public void call(RewardedVideoListener l) {
                l.onRewardedVideoAdOpened();
            }
        });
        postRewarded(new RewardedCall() {
            @Override
            public void call(RewardedVideoListener l) {
                l.onRewardedVideoAdStarted();
            }
        });
        postRewarded(new RewardedCall() {
            @Override
            public void call(RewardedVideoListener l) {
                l.onRewardedVideoAdEnded();
            }
        });
        postRewarded(new RewardedCall() {
            @Override
            public void call(RewardedVideoListener l) {
                l.onRewardedVideoAdRewarded(PLACEMENT);
            }
        });
        postRewarded(new RewardedCall() {
            @Override
            public void call(RewardedVideoListener l) {
                l.onRewardedVideoAdClosed();
            }
        });
        postRewarded(new RewardedCall() {
            @Override
            public void call(RewardedVideoListener l) {
                l.onRewardedVideoAvailabilityChanged(false);
            }
        });
        // The next video "loads" once the closing callbacks have run.
        main().post(new Runnable() {
            @Override
            public void run() {
                setRewardedAvailable(true);
            }
        });
    }

    /**
     * Reports ready without loading anything, and this stub has no way to show an interstitial, so
     * opened, shown and closed callbacks never fire.
     */
    public static synchronized void loadInterstitial() {
        if (!initialized) {
            postInterstitial(new InterstitialCall() {
                @Override
                public void call(InterstitialListener l) {
                    l.onInterstitialAdLoadFailed(new IronSourceError(ERROR_INIT_NOT_CALLED, "Init was not called"));
                }
            });
            return;
        }
        postInterstitial(new InterstitialCall() {
            @Override
            public void call(InterstitialListener l) {
                l.onInterstitialAdReady();
            }
        });
    }

    /** Clears all state (tests only). Callbacks already posted still run. */
    public static synchronized void resetForTests() {
        initialized = false;
        rewardedAvailable = false;
        rewardedListener = null;
        interstitialListener = null;
    }

    private static synchronized void setRewardedAvailable(boolean available) {
        if (!initialized) {
            return;
        }
        rewardedAvailable = available;
        final boolean value = available;
        postRewarded(new RewardedCall() {
            @Override
            public void call(RewardedVideoListener l) {
                l.onRewardedVideoAvailabilityChanged(value);
            }
        });
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private interface RewardedCall {
        void call(RewardedVideoListener l);
    }

    private interface InterstitialCall {
        void call(InterstitialListener l);
    }

    // The listener is read when the callback runs, so a listener set right after init still hears it.
    private static void postRewarded(final RewardedCall call) {
        main().post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener l;
                synchronized (IronSource.class) {
                    l = rewardedListener;
                }
                if (l != null) {
                    call.call(l);
                }
            }
        });
    }

    private static void postInterstitial(final InterstitialCall call) {
        main().post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener l;
                synchronized (IronSource.class) {
                    l = interstitialListener;
                }
                if (l != null) {
                    call.call(l);
                }
            }
        });
    }
}
