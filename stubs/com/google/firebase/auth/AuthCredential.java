package com.google.firebase.auth;

/** Stand-in for a Firebase Auth credential (sign-in service, not served here). */
public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
