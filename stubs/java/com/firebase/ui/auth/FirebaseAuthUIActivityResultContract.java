// Stand-in for FirebaseUI Auth (com.firebase.ui.auth): turns the sign-in screen's activity result into a
// sign-in of the Firebase Auth stand-in.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;
import com.google.firebase.auth.FirebaseAuth;

public class FirebaseAuthUIActivityResultContract extends ActivityResultContract<Intent, FirebaseAuthUIAuthenticationResult> {

    /** Extra of the result Intent naming the provider the user chose. */
    static final String EXTRA_PROVIDER_ID = "providerId";

    private Intent lastSignInIntent;

    @Override
    public Intent createIntent(Context context, Intent input) {
        lastSignInIntent = input;
        return input;
    }

    @Override
    public FirebaseAuthUIAuthenticationResult parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return new FirebaseAuthUIAuthenticationResult(resultCode);
        }
        String providerId = intent == null ? null : intent.getStringExtra(EXTRA_PROVIDER_ID);
        if (providerId == null && lastSignInIntent != null) {
            providerId = lastSignInIntent.getStringExtra(AuthUI.EXTRA_DEFAULT_PROVIDER);
        }
        if (providerId == null || providerId.isEmpty()) {
            return new FirebaseAuthUIAuthenticationResult(Activity.RESULT_CANCELED);
        }
        // Here parsing the result is what signs the user in; in FirebaseUI the sign-in screen
        // signs the user in itself and parseResult only wraps the response.
        FirebaseAuth.getInstance().signInWithProvider(providerId);
        return new FirebaseAuthUIAuthenticationResult(Activity.RESULT_OK);
    }
}
