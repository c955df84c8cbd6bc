// Stand-in for the account sign-in client library (play-services-auth surface); no sign-in service is reached.
package com.google.android.gms.tasks;

/**
 * Called when a Task has finished, successfully or not.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
