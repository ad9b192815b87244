/*
 * configLoginType ties the sign-in to an activity and a list of providers. login then starts the
 * sign-in screen for a result on that activity. signIn captures that started intent, checks its
 * provider list and feeds a result code and data back through receiveResult, and the listener then
 * hears success or failure. After sign-in, isLogin and getLoginType report the state, and logout
 * or delete clears it. login with nothing configured fails without starting a screen.
 */
package com.obraren.seahorsesdk.module.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.AuthMethodPickerLayout;
import com.google.firebase.auth.FirebaseUser;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.module.firebase.login.FirebaseLoginListener;
import com.obraren.seahorsesdk.module.firebase.login.FirebaseLoginType;
import com.unity3d.player.AppTestBase;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Firebase sign-in through the sign-in screen, whose answer comes back as an activity result.
 */
public class FirebaseFunctionTest extends AppTestBase {

    /** A game screen that offers sign-in. */
    public static class GameActivity extends AppCompatActivity {
    }

    /** What the sign-in reported: the user, "failure", or null while it is pending. */
    private static class Outcome implements FirebaseLoginListener {
        /**
         * volatile, so a value the callback writes is seen by the test thread. Stays null until an
         * answer arrives.
         */
        volatile Object value;

        @Override
        public void success(FirebaseUser user) {
            value = user;
        }

        @Override
        public void failure() {
            value = "failure";
        }
    }

    /**
     * signIn needs configLoginType to have run on this activity. Otherwise nothing is started for
     * result, screen is null, and the next line fails.
     */
    private static Outcome signIn(GameActivity activity, int resultCode, Intent data) {
        Outcome outcome = new Outcome();
        SeaHorseSdk.getFirebaseFunction().login(outcome);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // EMAIL appears as "password" and GOOGLE as "google.com" in the availableProviders extra,
        // in the configured order.
        assertEquals(Arrays.asList("password", "google.com"), screen.intent.getStringArrayListExtra("availableProviders"));
        // The result goes back with the screen's own intent, so it answers that same request.
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        return outcome;
    }

    @Test
    public void signInWithTheScreensAnswerThenLogout() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().get();
        FirebaseFunction firebase = SeaHorseSdk.getFirebaseFunction();
        firebase.configLoginType(activity, Arrays.asList(FirebaseLoginType.EMAIL, FirebaseLoginType.GOOGLE));
        assertFalse(firebase.isLogin());

        // The answer names the "password" provider, which getLoginType reports as EMAIL.
        Outcome outcome = signIn(activity, Activity.RESULT_OK, new Intent().putExtra("providerId", "password"));

        assertTrue(outcome.value instanceof FirebaseUser);
        assertTrue(firebase.isLogin());
        assertEquals(FirebaseLoginType.EMAIL, firebase.getLoginType());
        firebase.logout(activity);
        assertFalse(firebase.isLogin());
        // After logout, the type returns to NONE.
        assertEquals(FirebaseLoginType.NONE, firebase.getLoginType());
    }

    @Test
    public void everyConfigFormThenDeleteTheAccount() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().get();
        FirebaseFunction firebase = SeaHorseSdk.getFirebaseFunction();
        // All four overloads are called in a row: two ints, terms and privacy links, a custom
        // picker layout, and the full form with ints, a null layout and both links.
        firebase.configLoginType(activity, Arrays.asList(FirebaseLoginType.EMAIL, FirebaseLoginType.GOOGLE), 0, 0);
        firebase.configLoginType(activity, Arrays.asList(FirebaseLoginType.EMAIL, FirebaseLoginType.GOOGLE), "https://tos.example", "https://privacy.example");
        firebase.configLoginType(activity, Arrays.asList(FirebaseLoginType.EMAIL, FirebaseLoginType.GOOGLE),
                new AuthMethodPickerLayout.Builder(android.R.layout.simple_list_item_1).build());
        // This list starts with NONE, but signIn still sees only password and google.com, so NONE
        // adds no provider to the screen.
        firebase.configLoginType(activity, Arrays.asList(FirebaseLoginType.NONE, FirebaseLoginType.EMAIL, FirebaseLoginType.GOOGLE),
                0, 0, null, "https://tos.example", "https://privacy.example");

        // Without a provider in the answer, the screen's default provider (Google) signs in.
        assertNotNull(signIn(activity, Activity.RESULT_OK, null).value);
        assertEquals(FirebaseLoginType.GOOGLE, firebase.getLoginType());
        // delete also ends the sign-in, as isLogin shows afterwards.
        firebase.delete(activity);
        assertFalse(firebase.isLogin());
    }

    @Test
    public void cancelledOrUnconfiguredSignInFails() {
        Outcome unconfigured = new Outcome();
        SeaHorseSdk.getFirebaseFunction().login(unconfigured);
        // The value is read with no wait, so an unconfigured login answers failure before it
        // returns.
        assertEquals("failure", unconfigured.value);

        GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().get();
        SeaHorseSdk.getFirebaseFunction().configLoginType(activity, Arrays.asList(FirebaseLoginType.EMAIL, FirebaseLoginType.GOOGLE));
        // A cancelled screen answers failure and leaves no user signed in.
        assertEquals("failure", signIn(activity, Activity.RESULT_CANCELED, null).value);
        assertFalse(SeaHorseSdk.getFirebaseFunction().isLogin());
    }
}
