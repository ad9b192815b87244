/*
 * Tests log in, then read the invite counts through ShareInviteNet with an Answer that waits for
 * the success text or records a failure. The install test fakes a second device by changing
 * ANDROID_ID and feeding AppsFlyer conversion data through a system property. It restarts the app,
 * then switches back and checks that the inviter's counts rose by one. The points test adds a
 * reward and checks the invite sum, and the share test inspects the chooser intent and the
 * AppsFlyer call log.
 */
package com.obraren.seahorsesdk.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.appsflyer.AppsFlyerLib;
import com.obraren.overseas.DefaultOverseasSession;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.module.integral.listener.IntegralListener;
import com.obraren.seahorsesdk.module.integral.info.OperateIntegralInfo;
import com.unity3d.player.AppTestBase;
import com.unity3d.player.UnityPlayerActivity;

import java.time.LocalDate;
import java.util.UUID;

import org.junit.Test;

/**
 * Invites: the invite link shared by a user, and the counts the backend keeps of the installs and
 * points it brought.
 */
public class ShareInviteNetTest extends AppTestBase {

    /** One answer of a ShareNetListener: the success text, or "failure: msg". */
    private static class Answer implements ShareNetListener {
        /**
         * Null until answered. volatile, so the callback's write is seen by the polling test
         * thread.
         */
        volatile String value;

        String get() {
            await("invite answer", () -> value != null);
            return value;
        }

        @Override
        public void success(String message) {
            value = message;
        }

        @Override
        public void failure(String message) {
            value = "failure: " + message;
        }
    }

    /**
     * Parses the success text as a JSON object and reads "count". A failure text would not parse
     * as JSON.
     */
    private static int invitedUsers() {
        Answer count = new Answer();
        SeaHorseSdk.getAfShareInviteApi().getInviteUserCount(count);
        return JSON.parseObject(count.get()).getIntValue("count");
    }

    @Test
    public void installThroughTheInviteLinkCountsForTheInviter() throws Exception {
        awaitLogin();
        String inviteCode = SeaHorseSdk.getInviteCode();
        int before = invitedUsers();

        // Another device installs the game through the link, which brings the inviter's code.
        endThisStart();
        long mark = serverMark();
        // A random ANDROID_ID gives the second install a device identity different from the
        // inviter's.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        // The conversion data marks a non-organic install from af_app_invites that carries the
        // inviter's code. The upload must then report "inviteCounted":true.
        System.setProperty("appsflyer.conversionData", "{\"af_status\":\"Non-organic\",\"media_source\":\"af_app_invites\",\"inviteCode\":\"" + inviteCode + "\"}");
        try {
            app().onCreate();
            awaitServer(mark, "/api/appsflyer/uploadTransformInfo", inviteCode, "\"inviteCounted\":true");
        } finally {
            // Cleared in finally, so later starts are not seen as invited installs even if the
            // await fails.
            System.clearProperty("appsflyer.conversionData");
        }

        // Back on the inviter's device.
        endThisStart();
        // Clearing the random id returns to the inviter's identity, which the next assertion
        // confirms by an unchanged invite code.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        app().onCreate();
        awaitLogin();
        assertEquals(inviteCode, SeaHorseSdk.getInviteCode());
        // The single invited install raises the total by exactly one.
        assertEquals(before + 1, invitedUsers());
        String today = LocalDate.now().toString();
        Answer byDate = new Answer();
        // The same date for start and end asks for a one-day range, so the first entry must be
        // today.
        SeaHorseSdk.getAfShareInviteApi().getInviteUserCountByDate(today, today, byDate);
        JSONArray days = JSON.parseArray(byDate.get());
        assertEquals(today, days.getJSONObject(0).getString("date"));
        assertEquals(before + 1, days.getJSONObject(0).getIntValue("count"));
    }

    @Test
    public void invitePointsSummedFromTheRewards() {
        awaitLogin();
        ShareInviteNet invites = SeaHorseSdk.getAfShareInviteApi();
        Answer sum = new Answer();
        invites.getInviteIntegralCount("invite", sum);
        double before = JSON.parseObject(sum.get()).getDoubleValue("coinSum");
        // A one-element array lets the anonymous listener store a result that the await lambda can
        // read.
        OperateIntegralInfo[] rewarded = new OperateIntegralInfo[1];
        // Rewards 5 in the "invite" system, which the invite points sum has to include.
        SeaHorseSdk.getIntegralApi().rewardIntegral("invite", 1, 5, new IntegralListener.RewardIntegral() {
            @Override
            public void failure(String s) {
            }

            @Override
            public void success(OperateIntegralInfo info) {
                rewarded[0] = info;
            }
        });
        await("reward", () -> rewarded[0] != null);

        Answer after = new Answer();
        invites.getInviteIntegralCount("invite", after);
        assertEquals(before + 5, JSON.parseObject(after.get()).getDoubleValue("coinSum"), 0.0001);
        String today = LocalDate.now().toString();
        Answer byDate = new Answer();
        invites.getInviteIntegralCountByDate("invite", today, today, byDate);
        // The check is >= 5 because other rewards given today also add to today's sum.
        assertTrue(JSON.parseArray(byDate.get()).getJSONObject(0).getDoubleValue("coinSum") >= 5);
    }

    @Test
    public void countsNeedALogin() {
        awaitLogin();
        DefaultOverseasSession.getInstance(app()).logout();
        Answer count = new Answer();
        SeaHorseSdk.getAfShareInviteApi().getInviteUserCount(count);
        // Read without waiting, so once logged out the failure arrives before getInviteUserCount
        // returns.
        assertTrue(count.value.startsWith("failure: "));
    }

    @Test
    public void shareOpensAChooserWithTheInviteLink() {
        UnityPlayerActivity activity = startUnity();
        awaitLogin();
        Answer shared = new Answer();
        SeaHorseSdk.getAfShareInviteApi().share(activity, "AbCd", "Invite friends", "Join me", shared);
        // A successful share answers with an empty string.
        assertEquals("", shared.get());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the message, a newline, then a onelink link whose path is the "AbCd"
        // argument.
        assertTrue(text, text.startsWith("Join me\nhttps://app.onelink.me/AbCd?"));
        // The link's query marks the invite channel and carries the user's own invite code.
        assertTrue(text, text.contains("c=invite") && text.contains("inviteCode=" + SeaHorseSdk.getInviteCode()));
        // AppsFlyerLib.calls has to hold a "logInvite invite" entry recorded by the share.
        assertNotNull(first(AppsFlyerLib.calls, "logInvite invite"));
    }
}
