// Stand-in for the account sign-in client library (play-services-auth surface); no sign-in service is reached.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Gives the sign-in Intent to start and signs out (always successfully).
 */
public final class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * An Intent with action GoogleSignIn.ACTION_SIGN_IN, limited to this app package, carrying the
     * server client id (GoogleSignIn.EXTRA_SERVER_CLIENT_ID). No screen in a stand-in build answers
     * it; a test answers it with GoogleSignIn.buildResultIntent.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        intent.setPackage(context.getPackageName());
        intent.putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        intent.putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.isEmailRequested());
        return intent;
    }

    public Task<Void> signOut() {
        // Returns an already successful task and clears nothing, whereas the library signs the
        // account out of the app first.
        return Task.forResult(null);
    }
}
