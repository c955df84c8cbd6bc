// Stand-in for the account sign-in client library (play-services-auth surface); no sign-in service is reached.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Sign-in entry point stand-in.
 *
 * <p>The account is read from String extras of the result Intent:
 * EXTRA_ID ("signin.id", required: without it the sign-in failed), EXTRA_EMAIL ("signin.email"),
 * EXTRA_DISPLAY_NAME ("signin.displayName") and EXTRA_ID_TOKEN ("signin.idToken").
 * Test hook: buildResultIntent(id, email, displayName, idToken) makes such an Intent.
 */
public final class GoogleSignIn {
    /** Action of the Intent from GoogleSignInClient.getSignInIntent(). */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STANDIN_SIGN_IN";
    /** String extra of the sign-in Intent: the server client id asked for. */
    public static final String EXTRA_SERVER_CLIENT_ID = "signin.serverClientId";
    /** Boolean extra of the sign-in Intent: whether the email was asked for. */
    public static final String EXTRA_REQUEST_EMAIL = "signin.requestEmail";

    public static final String EXTRA_ID = "signin.id";
    public static final String EXTRA_EMAIL = "signin.email";
    public static final String EXTRA_DISPLAY_NAME = "signin.displayName";
    public static final String EXTRA_ID_TOKEN = "signin.idToken";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** A finished task: the account from the extras, or a failure when data is null or has no id. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            // The failure is a plain Exception here; the library fails this task with an
            // ApiException that carries a status code.
            return Task.forException(new Exception("Sign-in failed: no result data"));
        }
        String id = data.getStringExtra(EXTRA_ID);
        if (id == null || id.isEmpty()) {
            return Task.forException(new Exception("Sign-in failed or cancelled: no account in the result"));
        }
        return Task.forResult(new GoogleSignInAccount(id,
                data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_ID_TOKEN)));
    }

    /** Builds a sign-in result Intent carrying this account (tests only). */
    public static Intent buildResultIntent(String id, String email, String displayName, String idToken) {
        Intent data = new Intent();
        data.putExtra(EXTRA_ID, id);
        data.putExtra(EXTRA_EMAIL, email);
        data.putExtra(EXTRA_DISPLAY_NAME, displayName);
        data.putExtra(EXTRA_ID_TOKEN, idToken);
        return data;
    }
}
