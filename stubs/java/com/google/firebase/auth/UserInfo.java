// Stand-in for Firebase Auth (com.google.firebase.auth): one sign-in provider entry of a user.
package com.google.firebase.auth;

public interface UserInfo {

    String getProviderId();
}
