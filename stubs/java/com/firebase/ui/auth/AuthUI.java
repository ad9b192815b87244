// Stand-in for FirebaseUI Auth (com.firebase.ui.auth): builds the Intent that describes the sign-in screen,
// and signs the Firebase Auth stand-in's user out.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public final class AuthUI {

    /** Action of the sign-in Intent; its extras are named below. */
    static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
    static final String EXTRA_AVAILABLE_PROVIDERS = "availableProviders";
    static final String EXTRA_DEFAULT_PROVIDER = "defaultProvider";
    static final String EXTRA_LOGO = "logo";
    static final String EXTRA_THEME = "theme";
    static final String EXTRA_PICKER_LAYOUT = "authMethodPickerLayout";
    static final String EXTRA_TOS_URL = "tosUrl";
    static final String EXTRA_PRIVACY_POLICY_URL = "privacyPolicyUrl";

    private static AuthUI instance;

    private AuthUI() {
    }

    public static synchronized AuthUI getInstance() {
        if (instance == null) {
            instance = new AuthUI();
        }
        return instance;
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    /**
     * This only signs the user out, unlike the real delete, which deletes the Firebase user
     * account.
     */
    public Task<Void> delete(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static final class IdpConfig {

        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public String getProviderId() {
            return providerId;
        }

        public abstract static class Builder {

            private final String providerId;

            Builder(String providerId) {
                this.providerId = providerId;
            }

            public IdpConfig build() {
                return new IdpConfig(providerId);
            }
        }

        public static final class EmailBuilder extends Builder {
            public EmailBuilder() {
                super("password");
            }
        }

        public static final class PhoneBuilder extends Builder {
            public PhoneBuilder() {
                super("phone");
            }
        }

        public static final class GoogleBuilder extends Builder {
            public GoogleBuilder() {
                super("google.com");
            }
        }

        public static final class FacebookBuilder extends Builder {
            public FacebookBuilder() {
                super("facebook.com");
            }
        }

        public static final class TwitterBuilder extends Builder {
            public TwitterBuilder() {
                super("twitter.com");
            }
        }

        public static final class GitHubBuilder extends Builder {
            public GitHubBuilder() {
                super("github.com");
            }
        }
    }

    public static final class SignInIntentBuilder {

        private final List<IdpConfig> providers = new ArrayList<>();
        private IdpConfig defaultProvider;
        private int logo;
        private int theme;
        private AuthMethodPickerLayout pickerLayout;
        private String tosUrl;
        private String privacyPolicyUrl;

        private SignInIntentBuilder() {
        }

        public SignInIntentBuilder setDefaultProvider(IdpConfig config) {
            defaultProvider = config;
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> configs) {
            providers.clear();
            providers.addAll(configs);
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public SignInIntentBuilder setAuthMethodPickerLayout(AuthMethodPickerLayout layout) {
            pickerLayout = layout;
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            this.tosUrl = tosUrl;
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        /**
         * The Intent carries only an action and extras and names no component, whereas the real
         * builder returns an Intent that starts FirebaseUI's own sign-in activity.
         */
        public Intent build() {
            ArrayList<String> ids = new ArrayList<>();
            for (IdpConfig config : providers) {
                ids.add(config.getProviderId());
            }
            Intent intent = new Intent(ACTION_SIGN_IN);
            intent.putStringArrayListExtra(EXTRA_AVAILABLE_PROVIDERS, ids);
            if (defaultProvider != null) {
                intent.putExtra(EXTRA_DEFAULT_PROVIDER, defaultProvider.getProviderId());
            }
            intent.putExtra(EXTRA_LOGO, logo);
            intent.putExtra(EXTRA_THEME, theme);
            if (pickerLayout != null) {
                intent.putExtra(EXTRA_PICKER_LAYOUT, pickerLayout.mainLayout);
            }
            if (tosUrl != null) {
                intent.putExtra(EXTRA_TOS_URL, tosUrl);
            }
            if (privacyPolicyUrl != null) {
                intent.putExtra(EXTRA_PRIVACY_POLICY_URL, privacyPolicyUrl);
            }
            return intent;
        }
    }
}
