// Stand-in for the app store in-app update library (play-core surface); no store is reached.
package com.google.android.play.core.tasks;

/**
 * Called with the result of a successful Task.
 */
public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
