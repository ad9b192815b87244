// Stand-in for FirebaseUI Auth (com.firebase.ui.auth): a custom layout for the sign-in method picker,
// passed through to the sign-in Intent.
package com.firebase.ui.auth;

public final class AuthMethodPickerLayout {

    final int mainLayout;

    private AuthMethodPickerLayout(int mainLayout) {
        this.mainLayout = mainLayout;
    }

    public static final class Builder {

        private final int mainLayout;

        public Builder(int mainLayout) {
            this.mainLayout = mainLayout;
        }

        public AuthMethodPickerLayout build() {
            return new AuthMethodPickerLayout(mainLayout);
        }
    }
}
