package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/** Stand-in for the Google sign-in client (sign-in service, not served here). */
public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** No sign-in screen exists here: the intent leads nowhere, so nobody is signed in. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
