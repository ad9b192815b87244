/*
 * Wraps FirebaseUI sign-in in a process-wide singleton that first prepares a sign-in screen, then
 * launches it, and reports back through a FirebaseLoginListener. prepareSignIn turns the requested
 * FirebaseLoginType list into provider configs, builds the sign-in Intent and registers an
 * activity-result launcher. login stores the listener and launches that Intent, and the registered
 * callback routes the result to handleResult, which calls the stored listener. The Intent,
 * launcher and listener are shared fields, so prepareSignIn must run before login. getLoginType
 * and isLoggedIn read the current FirebaseAuth user, while signOut and deleteAccount hand off to
 * AuthUI.
 */
package com.obraren.seahorsesdk.module.firebase.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.AuthMethodPickerLayout;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract;
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.obraren.overseas.OverseasUtils;
import com.obraren.overseas.SdkLog;
import com.obraren.seahorsesdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Firebase登录管理
 */
public class FirebaseLoginManager {

    private final static String TAG = "FirebaseLogin";

    /**
     * Set once through double-checked locking in getInstance; volatile makes the fully built
     * object visible to other threads.
     */
    private static volatile FirebaseLoginManager instance;

    /**
     * Holds the listener from the latest login call; a later login replaces it, so only the last
     * caller hears the result.
     */
    private FirebaseLoginListener listener;
    /**
     * Both stay null until prepareSignIn runs; login checks them to decide whether it can launch.
     */
    private Intent loginIntent;
    private ActivityResultLauncher<Intent> authLauncher;

    public static FirebaseLoginManager getInstance() {
        if(instance == null){
            synchronized(FirebaseLoginManager.class) {
                if (instance == null) {
                    instance = new FirebaseLoginManager();
                }
            }
        }
        return instance;
    }


    /**
     * Walks the current user's provider entries in list order and returns the type of the first
     * one whose lowercased id matches a known provider; entries with other ids are skipped.
     * Example: entries with ids "firebase" then "google.com" give GOOGLE. With no signed-in user,
     * or no matching entry, the result is NONE.
     */
    public FirebaseLoginType getLoginType(){
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if(firebaseUser != null){
            List<? extends UserInfo> userInfoList = firebaseUser.getProviderData();
            for (UserInfo userInfo : userInfoList) {
                String providerId = userInfo.getProviderId();
                if(providerId.toLowerCase().equals("phone")){
                    return FirebaseLoginType.PHONE;
                }else if(providerId.toLowerCase().equals("password")){
                    return FirebaseLoginType.EMAIL;
                }else if(providerId.toLowerCase().equals("google.com")){
                    return FirebaseLoginType.GOOGLE;
                }else if(providerId.toLowerCase().equals("facebook.com")){
                    return FirebaseLoginType.FACEBOOK;
                }else if(providerId.toLowerCase().equals("twitter.com")){
                    return FirebaseLoginType.TWITTER;
                }else if(providerId.toLowerCase().equals("github.com")){
                    return FirebaseLoginType.GITHUB;
                }
            }
            return FirebaseLoginType.NONE;
        } else {
            return FirebaseLoginType.NONE;
        }
    }

    /**
     * 退出登录
     */
    public void signOut(Context context){
        // The returned Task is ignored, so callers get no signal of when sign-out finishes.
        AuthUI.getInstance().signOut(context);
    }

    /**
     * True only when there is a current user and that user has at least one provider entry.
     */
    public boolean isLoggedIn(){
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if(firebaseUser != null){
            List<? extends UserInfo> userInfoList = firebaseUser.getProviderData();
            return userInfoList.size() > 0;
        } else {
            return false;
        }
    }

    /**
     * Must be called while the activity can still register for results, which AndroidX allows only
     * before the activity reaches STARTED, typically from onCreate. Calling it again overwrites
     * the stored Intent and launcher with ones tied to the new activity.
     */
    public void prepareSignIn(AppCompatActivity activity, List<FirebaseLoginType> loginTypeConfigs, int logoResId, int themeResId, AuthMethodPickerLayout authMethodPickerLayout,  String termOfServiceUrl, String privacyPolicyUrl){

        List<AuthUI.IdpConfig> authUILoginConfigs = new ArrayList<>();

        // NONE has no case and adds no provider; the resulting list keeps the order of
        // loginTypeConfigs.
        for (FirebaseLoginType loginTypeConfig : loginTypeConfigs) {
            switch (loginTypeConfig){
                case EMAIL:
                    authUILoginConfigs.add(new AuthUI.IdpConfig.EmailBuilder().build());
                    break;
                case PHONE:
                    authUILoginConfigs.add(new AuthUI.IdpConfig.PhoneBuilder().build());
                    break;
                case GOOGLE:
                    authUILoginConfigs.add(new AuthUI.IdpConfig.GoogleBuilder().build());
                    break;
                case FACEBOOK:
                    authUILoginConfigs.add(new AuthUI.IdpConfig.FacebookBuilder().build());
                    break;
                case GITHUB:
                    authUILoginConfigs.add(new AuthUI.IdpConfig.GitHubBuilder().build());
                    break;
                case TWITTER:
                    authUILoginConfigs.add(new AuthUI.IdpConfig.TwitterBuilder().build());
                    break;
            }
        }

        // Google is set as the default provider whichever providers were requested.
        AuthUI.SignInIntentBuilder signInIntentBuilder = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setDefaultProvider(new AuthUI.IdpConfig.GoogleBuilder().build())
                .setAvailableProviders(authUILoginConfigs);
        // Zero means no resource, so the FirebaseUI default logo and theme stay in place.
        if(logoResId != 0) {
            signInIntentBuilder.setLogo(logoResId);
        }
        if(themeResId != 0){
            signInIntentBuilder.setTheme(themeResId);
        }
        if(authMethodPickerLayout != null){
            signInIntentBuilder.setAuthMethodPickerLayout(authMethodPickerLayout);
        }

        // Both links are needed; if either is null or empty, neither is set.
        if(termOfServiceUrl != null && !termOfServiceUrl.isEmpty() && privacyPolicyUrl != null && !privacyPolicyUrl.isEmpty()) {
            signInIntentBuilder.setTosAndPrivacyPolicyUrls(termOfServiceUrl, privacyPolicyUrl);
        }

        loginIntent = signInIntentBuilder.build();

        // The contract delivers the sign-in result to this callback, which forwards it to
        // handleResult.
        authLauncher = activity.registerForActivityResult(
                new FirebaseAuthUIActivityResultContract(),
                new ActivityResultCallback<FirebaseAuthUIAuthenticationResult>() {
                    @Override
                    public void onActivityResult(FirebaseAuthUIAuthenticationResult result) {
                        handleResult(result);
                    }
                }
        );
    }

    /**
     * Runs when the sign-in screen returns. On success it hands the listener FirebaseAuth's
     * current user rather than anything read from the result; with no listener set, the result is
     * dropped.
     */
    private void handleResult(FirebaseAuthUIAuthenticationResult result){
        // Any code other than RESULT_OK, including a cancel, is a failure.
        if(result.getResultCode() == Activity.RESULT_OK){
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if(listener != null){
                listener.success(firebaseUser);
            }
        } else {
            if(listener != null){
                listener.failure();
            }
        }
    }

    /**
     * Without a prior prepareSignIn the call logs a localized error and reports failure at once,
     * without storing the listener. Otherwise the listener is kept for handleResult and the screen
     * is launched.
     */
    public void login(FirebaseLoginListener listener){
        if(authLauncher != null && loginIntent != null){
            this.listener = listener;
            authLauncher.launch(loginIntent);
        } else {
            SdkLog.logError(TAG, OverseasUtils.getStringById(R.string.Firebase_Login_Error));
            listener.failure();
        }
    }

    public void deleteAccount(Context context){
        // As with signOut, the returned Task is ignored.
        AuthUI.getInstance().delete(context);
    }
}
