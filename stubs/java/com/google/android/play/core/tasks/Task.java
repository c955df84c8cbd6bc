// Stand-in for the app store in-app update library (play-core surface); no store is reached.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * An already finished task. Success listeners are posted to the main looper.
 */
public final class Task<ResultT> {
    private final ResultT result;

    private Task(ResultT result) {
        this.result = result;
    }

    /** A task that has finished with this result. */
    public static <ResultT> Task<ResultT> forResult(ResultT result) {
        return new Task<ResultT>(result);
    }

    public boolean isComplete() {
        return true;
    }

    public boolean isSuccessful() {
        // Always true, since this stub has no failed tasks; library tasks can fail with an
        // exception.
        return true;
    }

    public ResultT getResult() {
        return result;
    }

    public Task<ResultT> addOnSuccessListener(final OnSuccessListener<? super ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
