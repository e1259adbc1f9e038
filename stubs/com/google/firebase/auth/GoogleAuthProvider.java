package com.google.firebase.auth;

/** Stand-in for Firebase Auth's Google provider (sign-in service, not served here). */
public final class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    /**
     * accessToken is dropped here; Firebase uses it as well.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
