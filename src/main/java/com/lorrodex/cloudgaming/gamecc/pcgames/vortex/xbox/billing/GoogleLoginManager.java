/*
 * Static wrapper around the Google Sign-In client. Every call builds a client that asks for the
 * email and an ID token for the given web client ID, so the same ID should be passed to each
 * method. initGoogle launches the sign-in intent. The host activity's onActivityResult must then
 * pass the data here with the same request code, and the account is turned into a JSON string for
 * the listener. GoogleSingOut signs the client out and calls back only on success.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.billing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google account sign-in for the Flutter "googleLogin" and "GoogleLoginOut" calls.
 *
 * <p>initGoogle starts the sign-in screen for a result. The activity hands every result to
 * onActivityResult, which reports the account as JSON text
 * {"id", "email", "displayName", "idToken"} (a missing value is JSON null) when the request code is
 * the one used to start sign-in. A failed or cancelled sign-in is only logged.
 */
public final class GoogleLoginManager {
    private static final String TAG = "GoogleLoginManager";

    private GoogleLoginManager() {
    }

    public interface OnLoginSuccessListener {
        void onSuccessResult(String googleResult);
    }

    public interface OnGoogleSignOutListener {
        void onSignOutSuccess();
    }

    /**
     * A new client on each call. requestIdToken asks for the ID token that accountJson later reads
     * from the account.
     */
    private static GoogleSignInClient client(Activity activity, String webClientId) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build();
        return GoogleSignIn.getClient(activity, options);
    }

    /** Starts the sign-in screen; its result comes back to the activity under requestCode. */
    public static void initGoogle(Activity activity, String webClientId, int requestCode) {
        Intent signInIntent = client(activity, webClientId).getSignInIntent();
        try {
            // Needs an Activity, not a Context, because the result is delivered to that activity's
            // onActivityResult under requestCode.
            activity.startActivityForResult(signInIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            // Only logged: no listener exists at this point, so the request just ends.
            Log.e(TAG, "initGoogle: no sign-in screen available", e);
        }
    }

    /**
     * Reads the account from a sign-in result. Results for other request codes are ignored.
     */
    public static void onActivityResult(int requestCode, Intent data, int expectedRequestCode,
                                        OnLoginSuccessListener listener) {
        // The activity forwards every result, so this comparison keeps results from other screens
        // out.
        if (requestCode != expectedRequestCode) {
            return;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        // A cancelled or failed sign-in appears as an unsuccessful task; its exception is logged
        // and the listener is not called.
        if (!task.isSuccessful()) {
            Log.w(TAG, "onActivityResult: sign-in failed", task.getException());
            return;
        }
        GoogleSignInAccount account = task.getResult();
        String googleResult;
        try {
            googleResult = accountJson(account);
        } catch (JSONException e) {
            Log.e(TAG, "onActivityResult: cannot build the account JSON", e);
            return;
        }
        Log.d(TAG, "onActivityResult: signed in as " + account.getId());
        if (listener != null) {
            listener.onSuccessResult(googleResult);
        }
    }

    /** Signs out; the listener is called on the main thread once the sign-out has succeeded. */
    public static void GoogleSingOut(Activity activity, String webClientId, final OnGoogleSignOutListener listener) {
        // Passing the activity scopes the listener to it, so the listener runs on the main thread
        // and is dropped if the activity stops first.
        client(activity, webClientId).signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // A failed sign-out never reaches the listener; the caller hears only of success.
                if (!task.isSuccessful()) {
                    Log.w(TAG, "GoogleSingOut: sign-out failed", task.getException());
                    return;
                }
                if (listener != null) {
                    listener.onSignOutSuccess();
                }
            }
        });
    }

    private static String accountJson(GoogleSignInAccount account) throws JSONException {
        JSONObject json = new JSONObject();
        // All four keys are always present. For example, an account without a display name gives
        // {"id":"42","email":...,"displayName":null,"idToken":...}.
        json.put("id", valueOrNull(account.getId()));
        json.put("email", valueOrNull(account.getEmail()));
        json.put("displayName", valueOrNull(account.getDisplayName()));
        json.put("idToken", valueOrNull(account.getIdToken()));
        return json.toString();
    }

    private static Object valueOrNull(String value) {
        // JSONObject.put with a null value removes the key, so JSONObject.NULL is used to keep the
        // key with a null value.
        return value == null ? JSONObject.NULL : value;
    }
}
