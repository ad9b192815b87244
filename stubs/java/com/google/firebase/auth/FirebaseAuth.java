// Stand-in for Firebase Auth (com.google.firebase.auth): holds the current user in memory; the FirebaseUI
// stand-in signs users in and out through it.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Stand-in entry point: makes a new user signed in with providerId (e.g. "google.com") the current user. */
    public FirebaseUser signInWithProvider(String providerId) {
        if (providerId == null || providerId.isEmpty()) {
            throw new IllegalArgumentException("providerId is empty");
        }
        FirebaseUser user = new FirebaseUser(providerId);
        currentUser = user;
        return user;
    }

    public void signOut() {
        currentUser = null;
    }
}
