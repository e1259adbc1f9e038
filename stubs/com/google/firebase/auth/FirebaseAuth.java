package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Auth (sign-in service, not served here): a credential from a Google
 * account signs that account's user in, until signOut.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        // Reads the user from the token's three parts; Firebase checks the token with its server
        // instead.
        String[] parts = credential.idToken == null ? new String[0] : credential.idToken.split("\\|", -1);
        if (parts.length != 3) {
            return Task.forFailure(new IllegalArgumentException("bad credential"));
        }
        currentUser = new FirebaseUser(parts[0], parts[1], parts[2]);
        return Task.forResult(currentUser);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
