package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in (sign-in service, not served here). It signs nobody in by itself;
 * only a test's own call to handAccount gives the next sign-in result an account.
 */
public final class GoogleSignIn {
    private static GoogleSignInAccount handedAccount;

    private GoogleSignIn() {
    }

    public static void handAccount(GoogleSignInAccount account) {
        handedAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = handedAccount;
        handedAccount = null;
        // Fails with a plain Exception here; the SDK fails with an ApiException.
        return account != null ? Task.forResult(account) : Task.forFailure(new Exception("sign-in cancelled"));
    }
}
