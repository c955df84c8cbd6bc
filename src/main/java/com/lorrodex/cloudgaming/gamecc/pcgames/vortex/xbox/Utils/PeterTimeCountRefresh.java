/*
 * Wraps CountDownTimer so callers plug in tick and finish handlers instead of subclassing. Both
 * handlers are optional and are read each time a callback fires.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import android.os.CountDownTimer;

/**
 * Countdown that reports each tick and the end to optional listeners. Start it with start(), stop
 * it with cancel().
 */
public class PeterTimeCountRefresh extends CountDownTimer {

    /**
     * May be set after start(); ticks that fire while it is still null are dropped.
     */
    private OnTimerProgressListener progressListener;
    private OnTimerFinishListener finishListener;

    /**
     * @param millisInFuture total time in milliseconds
     * @param interval       time between ticks in milliseconds
     */
    public PeterTimeCountRefresh(long millisInFuture, long interval) {
        super(millisInFuture, interval);
    }

    public void setOnTimerProgressListener(OnTimerProgressListener listener) {
        this.progressListener = listener;
    }

    public void setOnTimerFinishListener(OnTimerFinishListener listener) {
        this.finishListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (progressListener != null) {
            // The value comes from CountDownTimer. For example, 10000 ms with a 1000 ms interval
            // gives values counting down from about 10000 in steps of about 1000.
            progressListener.onTimerProgress(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (finishListener != null) {
            // Not reached after cancel(), because CountDownTimer stops its callbacks then.
            finishListener.onTimerFinish();
        }
    }

    public interface OnTimerProgressListener {
        /**
         * @param timeLong milliseconds left
         */
        void onTimerProgress(long timeLong);
    }

    public interface OnTimerFinishListener {
        void onTimerFinish();
    }
}
