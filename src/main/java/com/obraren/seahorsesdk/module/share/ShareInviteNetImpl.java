/*
 * Single entry point for invite stats and invite-link sharing. Each query first checks the session
 * login state, fails straight away through the listener when logged out, and otherwise calls
 * InviteCoinNet or InviteCountNet, reducing the server reply to its "data" part as JSON text or to
 * its "msg" on error. share builds an AppsFlyer invite link carrying the SDK invite code, then
 * opens the system share chooser with the message and link.
 */
package com.obraren.seahorsesdk.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.safedk.android.utils.Logger;
import com.obraren.overseas.DefaultOverseasSession;
import com.obraren.seahorsesdk.base.network.NetRequest;
import com.obraren.seahorsesdk.core.SeaHorseSdk;

import org.json.JSONObject;

public class ShareInviteNetImpl implements ShareInviteNet {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object to
     * another thread.
     */
    private static volatile ShareInviteNet instance;
    private Context context;
    private InviteCoinNet coinNet;
    private InviteCountNet inviteCountNet;

    /**
     * Both network helpers are created once here and reused by every query.
     */
    private ShareInviteNetImpl(Context context) {
        this.context = context;
        coinNet = new InviteCoinNet(context);
        inviteCountNet = new InviteCountNet(context);
    }

    /**
     * The context from the first call is kept for good; contexts passed to later calls are
     * ignored.
     */
    public static ShareInviteNet getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareInviteNetImpl.class) {
                if (instance == null) {
                    instance = new ShareInviteNetImpl(context);
                }

            }

        }
        return instance;
    }

    @Override
    public void getInviteIntegralCount(String syscode, final ShareNetListener listener) {
        // When logged out, the listener gets failure synchronously, on the calling thread, and no
        // request is made.
        if (!isLoggedIn()) {
            listener.failure("查询单用户累计分红积分数接口错误：请先登录");
            return;
        }
        coinNet.getUserCoinSum(syscode, new NetRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Passes on only the "data" object, as JSON text, not the whole response; "{}" when
                // it is absent or null.
                listener.success(jsonObject.isNull("data") ? "{}" : jsonObject.optJSONObject("data").toString());
            }
        }, new NetRequest.ErrorListener() {
            @Override
            public void onError(JSONObject jsonObject) {
                // optString gives an empty string when the error reply has no "msg", so failure
                // may receive "".
                listener.failure(jsonObject.optString("msg"));
            }
        });

    }

    @Override
    public void getInviteIntegralCountByDate(String syscode, String startDate, String endDate, final ShareNetListener listener) {
        if (!isLoggedIn()) {
            listener.failure("查询单用户某日获得分红积分数接口错误：请先登录");
            return;
        }
        coinNet.getUserDayCoinSum(syscode, startDate, endDate, new NetRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Here "data" is an array, one entry per day, passed on as JSON text; "[]" when it
                // is absent or null.
                listener.success(jsonObject.isNull("data") ? "[]" : jsonObject.optJSONArray("data").toString());

            }
        }, new NetRequest.ErrorListener() {
            @Override
            public void onError(JSONObject jsonObject) {
                listener.failure(jsonObject.optString("msg"));
            }
        });
    }

    @Override
    public void getInviteUserCount(final ShareNetListener listener) {
        if (!isLoggedIn()) {
            listener.failure("查询单用户邀请的总人数接口错误：请先登录");
            return;
        }
        inviteCountNet.getInvitedCount(new NetRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Same reduction as getInviteIntegralCount: the "data" object as text, or "{}"
                // when it is missing or null.
                listener.success(jsonObject.isNull("data") ? "{}" : jsonObject.optJSONObject("data").toString());
            }
        }, new NetRequest.ErrorListener() {
            @Override
            public void onError(JSONObject jsonObject) {
                listener.failure(jsonObject.optString("msg"));
            }
        });
    }

    @Override
    public void getInviteUserCountByDate(String startDate, String endDate, final ShareNetListener listener) {

        if (!isLoggedIn()) {
            // Like the other queries, the login check runs before any date arguments are used.
            listener.failure("查询单用户某日邀请的人数接口错误：请先登录");
            return;
        }
        inviteCountNet.getInvitedDayCount(startDate, endDate, new NetRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Daily counts come back as a "data" array; a missing or null one becomes "[]".
                listener.success(jsonObject.isNull("data") ? "[]" : jsonObject.optJSONArray("data").toString());
            }
        }, new NetRequest.ErrorListener() {
            @Override
            public void onError(JSONObject jsonObject) {
                listener.failure(jsonObject.optString("msg"));
            }
        });

    }

    @Override
    public void share(final Activity activity, String oneLinkId, final String title, final String msg, final ShareNetListener listener) {
        // Sets the OneLink id on the shared AppsFlyer instance, so it must be done before
        // generateInviteUrl reads it; it also stays set for later AppsFlyer calls.
        AppsFlyerLib.getInstance().setAppInviteOneLink(oneLinkId);

        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(activity);
        linkGenerator.setChannel("invite");

        // The invite code comes from SeaHorseSdk, not from the caller, so the link always carries
        // the SDK's current code.
        linkGenerator.addParameter("inviteCode", SeaHorseSdk.getInviteCode());
        linkGenerator.generateLink(activity, new CreateOneLinkHttpTask.ResponseListener() {
            @Override
            public void onResponse(String link) {

                // The message and link are joined by a newline: msg "Join me" with link L gives
                // "Join me\nL".
                String text = String.format("%s\n%s", msg, link);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, text);
                // The chooser uses title as its heading; the user picks the app that receives the
                // text.
                startActivityLogged(activity, Intent.createChooser(share, title));
                // The invite is logged once the chooser has been started, whether or not the user
                // finishes sharing.
                ShareInviteHelper.logInvite(activity, "invite", null);
                // Success carries an empty string; the generated link is not passed back to the
                // caller.
                listener.success("");
            }

            @Override
            public void onResponseError(String message) {
                // Link generation errors go to the caller as the raw AppsFlyer message.
                listener.failure(message);
            }

            // Logs the call and skips a null intent before starting the activity
            public void startActivityLogged(Activity target, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                target.startActivity(intent);
            }
        });


    }


    /**
     * Login state is read fresh from the session on every call, using the context kept by the
     * singleton.
     */
    private boolean isLoggedIn() {
        return DefaultOverseasSession.getInstance(context).isLoggedIn();
    }
}
