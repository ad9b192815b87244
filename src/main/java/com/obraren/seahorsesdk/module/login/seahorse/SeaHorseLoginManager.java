/*
 * Keeps the SDK's login state in one lazily created, process-wide instance: login() either reuses
 * the parsed user info already held or posts a request through the AccountApiClient given to
 * setLoginNetServer. Each attempt reports a "SeaHorseSdk_Login" event with status 0 at the start,
 * then 1 on success or 2 on failure, and tells the SDK listener the outcome. A failure schedules
 * another login() on the main thread 10 seconds later, so attempts repeat until one succeeds.
 * While no account is held, the getters return "", null or 0.
 */
package com.obraren.seahorsesdk.module.login.seahorse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.obraren.overseas.AccountApiClient;
import com.obraren.overseas.AttributionManager;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.core.listener.SeaHorseListener;
import com.obraren.seahorsesdk.module.login.seahorse.listener.SeaHorseUserImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class SeaHorseLoginManager implements SeaHorseLoginService{

    private static SeaHorseLoginManager instance;
    private AccountApiClient loginNetServer;
    /**
     * Bound to the main looper, so delayed retries run on the main thread.
     */
    private Handler handler=new Handler(Looper.getMainLooper());
    private Context context;
    private SeaHorseLoginUserInfo userInfo;

    private  SeaHorseLoginManager(Context context){
        this.context=context;
    }

    /**
     * Only the first caller's context is used, and its application context is kept, so the
     * singleton never holds an activity.
     */
    public static SeaHorseLoginService getInstance(Context context){
        if (instance==null){
            synchronized (SeaHorseLoginManager.class){
                if (instance==null){
                    instance =new SeaHorseLoginManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Each failure posts exactly one retry; the response object is not read here.
     */
    private void onLoginFailed(JSONObject data) {
        reportLoginStatus(2);
        notifyListener(false);
        // 10s 后重新尝试登录
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                login();
            }
        }, 10 * 1000);
    }

    @Override
    public void clearUserInfo() {
        // The next login() goes to the network again; a retry that is already posted is not
        // cancelled.
        userInfo = null;
    }

    @Override
    public void login() {
        // Status 0 is sent on every call, so each attempt yields two events, for example 0 then 1
        // when a cached user is reused.
        reportLoginStatus(0);
        if (isLogin()){
            reportLoginStatus(1);
            notifyListener(true);
        } else {
            // Requires setLoginNetServer to have been called first, since loginNetServer starts
            // out unset.
            loginNetServer.postLoginExtra(
                    response -> onLoginSuccess(response),
                    response -> onLoginFailed(response)
            );
        }
    }

    @Override
    public String getInviteCode() {
        if (!isLogin()) {
            return "";
        }
        return userInfo.getAccountDto().getInviteCode();
    }

    @Override
    public boolean isLogin() {
        // A parsed object without an accountDto counts as logged out.
        return userInfo != null && userInfo.getAccountDto() != null;
    }

    private void onLoginSuccess(JSONObject jsonObject) {
        // A response without an account in "data" is handled as a failed login.
        String result = jsonObject.optString("data", "{}");
        // userInfo is overwritten even when the login fails; a missing "data" field becomes "{}",
        // which parses to an object with a null accountDto.
        userInfo= JSON.parseObject(result, SeaHorseLoginUserInfo.class);
        if (!isLogin()) {
            onLoginFailed(jsonObject);
            return;
        }
        reportLoginStatus(1);
        notifyListener(true);
        // Conversion data is uploaded only after a network login, not when a cached user is
        // reused.
        AttributionManager.getInstance().uploadConversionData(loginNetServer);
    }

    /**
     * Callers pass true only after isLogin() holds, so the accountDto reads below have an account
     * to read from.
     */
    private void notifyListener(boolean loginSuccess) {
        SeaHorseListener seaHorseListener = SeaHorseSdk.getSeaHorseListener();
        if (seaHorseListener == null) {
            return;
        }
        SeaHorseUserImpl seaHorseUser=new SeaHorseUserImpl();
        if (!loginSuccess) {
            // On failure the listener receives an empty user object, not null.
            seaHorseListener.onSeaHorseLoginResult2(false, seaHorseUser);
            return;
        }
       seaHorseUser.setNewUser(userInfo.getAccountDto().isNewUser());
        seaHorseUser.setUserId(userInfo.getAccountDto().getUserId());
        seaHorseUser.setCountryCode(userInfo.getAccountDto().getCountryCode());
        seaHorseUser.setInviteCode(userInfo.getAccountDto().getInviteCode());
        seaHorseUser.setCurrentTime(userInfo.getAccountDto().getCurrentTimeStamp());
        seaHorseListener.onSeaHorseLoginResult2(true, seaHorseUser);
    }

    @Override
    public String getDigitalUnionId() {
        if (!isLogin()) {
            return null;
        }
        return userInfo.getAccountDto().getDigitalUnionId();
    }

    /**
     * The finally block sends the event even if building the extra fails.
     */
    private void reportLoginStatus(int status) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("login_status",status);
        } catch (JSONException exception) {
            exception.printStackTrace();
        } finally {
            SeaHorseSdk.eventsReported("SeaHorseSdk_Login", extra);
        }
    }

    @Override
    public void setLoginNetServer(AccountApiClient loginNetServer) {
        this.loginNetServer=loginNetServer;
    }

    @Override
    public long getUserId() {
        if (!isLogin()) {
            return 0L;
        }
        return userInfo.getAccountDto().getUserId();
    }
}
