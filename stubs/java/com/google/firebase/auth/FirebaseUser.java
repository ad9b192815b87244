// Stand-in for Firebase Auth (com.google.firebase.auth): a signed-in user with the provider it signed in with.
package com.google.firebase.auth;

import java.util.Collections;
import java.util.List;

public class FirebaseUser {

    private final List<UserInfo> providerData;

    FirebaseUser(String providerId) {
        UserInfo info = () -> providerId;
        providerData = Collections.singletonList(info);
    }

    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }

    @Override
    public String toString() {
        return "FirebaseUser{provider=" + providerData.get(0).getProviderId() + "}";
    }
}
