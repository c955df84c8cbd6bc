// Stand-in for the account sign-in client library (play-services-auth surface); no sign-in service is reached.
package com.google.android.gms.auth.api.signin;

/**
 * The signed-in account read from a sign-in result Intent (see GoogleSignIn for the extras).
 */
public final class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String displayName, String idToken) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + id + ", email=" + email + ", displayName=" + displayName + "}";
    }
}
