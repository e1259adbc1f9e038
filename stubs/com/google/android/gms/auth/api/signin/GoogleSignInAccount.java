package com.google.android.gms.auth.api.signin;

/** Stand-in for a signed-in Google account (sign-in service, not served here). */
public class GoogleSignInAccount {
    final String id;
    final String displayName;
    final String email;

    public GoogleSignInAccount(String id, String displayName, String email) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
    }

    /** The token a credential is made from; here it names the account itself. */
    public String getIdToken() {
        return id + "|" + displayName + "|" + email;
    }
}
