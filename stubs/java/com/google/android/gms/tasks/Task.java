// Stand-in for the account sign-in client library (play-services-auth surface); no sign-in service is reached.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * An already finished task: either a result or an exception. Complete listeners are posted to the
 * main looper.
 */
public final class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<TResult>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<TResult>(null, exception);
    }

    public boolean isComplete() {
        return true;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** The result; throws IllegalStateException wrapping the failure if the task failed. */
    public TResult getResult() {
        if (exception != null) {
            // Throws IllegalStateException; the library throws RuntimeExecutionException for a
            // failed task.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
        final Task<TResult> self = this;
        // Ignores the activity; the library drops this listener when the activity stops.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(self);
            }
        });
        return this;
    }
}
