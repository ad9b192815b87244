/*
 * Exposes the FirebaseFunction login operations through a lazily created singleton that forwards
 * each call to FirebaseLoginManager's singleton. getInstance first confirms that the FirebaseUI
 * auth library is on the classpath. The four shorter configLoginType overloads fill unused options
 * with 0 or null and pass everything to the seven-argument form.
 */
package com.obraren.seahorsesdk.module.firebase;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.AuthMethodPickerLayout;
import com.obraren.overseas.OverseasUtils;
import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.module.firebase.login.FirebaseLoginManager;
import com.obraren.seahorsesdk.module.firebase.login.FirebaseLoginListener;
import com.obraren.seahorsesdk.module.firebase.login.FirebaseLoginType;

import java.util.List;

public class FirebaseFunctionImpl implements FirebaseFunction {

    private static volatile FirebaseFunction instance;

    public static FirebaseFunction getInstance() {

        // Checked on every call, even after the instance exists; when the class is absent, a
        // NullPointerException carrying the Firebase_Module_Null string is thrown in place of the
        // lookup exception.
        try {
            Class.forName("com.firebase.ui.auth.AuthUI");
        } catch (Exception e) {
            throw new NullPointerException(OverseasUtils.getStringById(R.string.Firebase_Module_Null));
        }

        // Double-checked locking on the volatile field creates only one instance under concurrent
        // first calls, while later calls skip the lock.
        if (instance == null) {
            synchronized (FirebaseFunctionImpl.class) {
                if (instance == null) {
                    instance = new FirebaseFunctionImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void configLoginType(AppCompatActivity activity, List<FirebaseLoginType> loginTypes) {
        configLoginType(activity, loginTypes, 0, 0, null, null, null);
    }

    @Override
    public void configLoginType(AppCompatActivity activity, List<FirebaseLoginType> loginTypes, int background, int theme) {
        configLoginType(activity, loginTypes, background, theme,null, null, null);
    }

    @Override
    public void configLoginType(AppCompatActivity activity, List<FirebaseLoginType> loginTypes, String termsOfUseUrl, String privacyPolicyUrl) {
        configLoginType(activity, loginTypes, 0, 0,null, termsOfUseUrl, privacyPolicyUrl);
    }

    @Override
    public void configLoginType(AppCompatActivity activity, List<FirebaseLoginType> loginTypes, AuthMethodPickerLayout loginLayout) {
        configLoginType(activity, loginTypes, 0, 0,loginLayout, null, null);
    }

    @Override
    public void configLoginType(AppCompatActivity activity, List<FirebaseLoginType> loginTypes, int background, int theme, AuthMethodPickerLayout loginLayout, String termsOfUseUrl, String privacyPolicyUrl) {
        // When a shorter overload was used, background and theme arrive as 0 and the layout and
        // both URLs as null; prepareSignIn receives them unchanged.
        FirebaseLoginManager.getInstance().prepareSignIn(activity, loginTypes, background, theme, loginLayout, termsOfUseUrl, privacyPolicyUrl);
    }

    @Override
    public boolean isLogin() {
        return FirebaseLoginManager.getInstance().isLoggedIn();
    }

    @Override
    public FirebaseLoginType getLoginType() {
        return FirebaseLoginManager.getInstance().getLoginType();
    }

    @Override
    public void login(FirebaseLoginListener listener) {
        FirebaseLoginManager.getInstance().login(listener);
    }

    @Override
    public void logout(Context context) {
        FirebaseLoginManager.getInstance().signOut(context);
    }

    @Override
    public void delete(Context context) {
        FirebaseLoginManager.getInstance().deleteAccount(context);
    }
}
