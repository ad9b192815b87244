/*
 * Each test shows the Unity activity, calls a static OpenSDKUnityHelper or OpenSDKUtils method as
 * the game would, and then checks what came back. The checks read the lines recorded in
 * UnityPlayer.calls, ThinkingAnalyticsSDK.calls, AppsFlyerLib.calls and the server log. Unity
 * answers have the form "id|status|payload", where id is the callback string the test passed,
 * status is 1 or 0, and the payload is usually JSON. Most checks use the await helpers of
 * AppTestBase, because answers come from the main looper or from network replies after the call
 * returns.
 */
package com.unity3d.player.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchaseTokens;
import com.applovin.mediation.MaxDebuggerActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.appsflyer.AppsFlyerLib;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.unity3d.player.AppTestBase;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;

import org.junit.Test;

/**
 * The static methods a Unity game calls, answered through UnitySendMessage.
 */
public class UnityBridgeTest extends AppTestBase {

    @Test
    public void loginAnswerWaitsForTheBackendWhenUnityAsksFirst() {
        // Unity asks before awaitLogin has run, so the answer can only be sent once the backend
        // login completes.
        startUnity();
        OpenSDKUnityHelper.initOpenSDK("1");

        // Stripping the four characters of "1|1|" leaves just the user JSON; awaitMessage returns
        // the first line that starts with "1|".
        JSONObject user = JSON.parseObject(awaitMessage("1|").substring("1|1|".length()));
        assertEquals(SeaHorseSdk.getSeahorseUserId(), user.getLongValue("userId"));
        assertEquals(SeaHorseSdk.getInviteCode(), user.getString("inviteCode"));
        assertEquals(6, user.getString("inviteCode").length());
        awaitTracked("track OpenSdk_Login");
        // The first login event recorded carries login_status 0; the next line separately requires
        // a login event whose properties begin with distinct_id.
        assertTrue(first(ThinkingAnalyticsSDK.calls, "track OpenSdk_Login").contains("\"login_status\":0"));
        assertNotNull(awaitTracked("track OpenSdk_Login {\"distinct_id"));
        // R.bool.preLoadAd is true, so a successful login preloads a rewarded ad.
        await("preloaded rewarded ad", () -> OpenSDKUnityHelper.adIsReady(32));
    }

    @Test
    public void loginAnswerKeptUntilUnityAsks() {
        startUnity();
        awaitLogin();
        // Login has already answered, so clearing here leaves only what the later initOpenSDK call
        // produces.
        UnityPlayer.calls.clear();

        OpenSDKUnityHelper.initOpenSDK("2");

        assertTrue(awaitMessage("2|").startsWith("2|1|{\"countryCode\""));
        // Exactly one line means the stored answer is sent once, with status 1 and a JSON payload
        // beginning with countryCode.
        assertEquals(1, UnityPlayer.calls.size());
    }

    @Test
    public void rewardedAdPreloadedThenPlayed() {
        startUnity();
        OpenSDKUnityHelper.preLoadAd();
        await("rewarded ad loaded", () -> OpenSDKUnityHelper.adIsReady(32));

        OpenSDKUnityHelper.playAd(32, "7");

        awaitMessage("7|OnAdClosed");
        // OnAdShowed comes first with no OnAdLoaded before it, unlike the interstitial test below,
        // where the load happens on demand.
        assertEquals(Arrays.asList("7|OnAdShowed", "7|OnAdRewarded", "7|OnAdClosed"), UnityPlayer.calls.subList(0, 3));
        String impression = awaitTracked("track Shark_ad_impression");
        // The impression sent to ThinkingData reports ad_type 6 and mediation max, although the
        // game asked for type 32.
        assertTrue(impression.contains("\"ad_mediation\":\"max\"") && impression.contains("\"ad_type\":6"));
        awaitTracked("track Shark_ad_rewarded");
        awaitTracked("track Shark_ad_close");
    }

    @Test
    public void interstitialLoadedAndShownWhenNothingIsPreloaded() {
        startUnity();
        OpenSDKUnityHelper.playAd(4, "8");

        awaitMessage("8|OnAdClosed");
        // When nothing was preloaded, OnAdLoaded comes first and is followed by showed and closed.
        assertEquals(Arrays.asList("8|OnAdLoaded", "8|OnAdShowed", "8|OnAdClosed"), UnityPlayer.calls.subList(0, 3));
        assertTrue(awaitTracked("track Shark_ad_source_request").contains("\"result_code\":200"));
    }

    @Test
    public void unknownAdTypeIsNeverReadyAndNotPlayed() {
        startUnity();
        assertFalse(OpenSDKUnityHelper.adIsReady(99));
        OpenSDKUnityHelper.playAd(99, "9");
        // The condition is already true, so this only idles the main looper once; any pending work
        // for type 99 would run before the empty check.
        await("idle", () -> true);
        assertTrue(UnityPlayer.calls.isEmpty());
    }

    @Test
    public void bannerShownInContainerAboveUnityViewThenHiddenAndRemoved() {
        UnityPlayerActivity activity = startUnity();
        // Configuring with 0 and then playing type 2 gives a container aligned to the top and
        // centred horizontally, as checked below.
        OpenSDKUnityHelper.configBannerView(0);
        OpenSDKUnityHelper.playAd(2, "4");
        awaitMessage("4|OnAdShowed");
        assertEquals("4|OnAdLoaded", UnityPlayer.calls.get(0));

        // The view tree is the content frame, then UnityPlayer as its first child, then the banner
        // container as UnityPlayer's first child.
        UnityPlayer unityView = (UnityPlayer) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        FrameLayout container = (FrameLayout) unityView.getChildAt(0);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        MaxAdView banner = (MaxAdView) container.getChildAt(0);

        OpenSDKUnityHelper.setBannerVisibility(false);
        // Hiding uses INVISIBLE rather than GONE and also stops the banner's auto-refresh.
        await("banner hidden", () -> container.getVisibility() == View.INVISIBLE);
        assertFalse(banner.isAutoRefreshing());

        OpenSDKUnityHelper.removeBanner();
        await("banner removed", () -> container.getChildCount() == 0);

        // Removed while its load is still under way: the late banner is not shown.
        OpenSDKUnityHelper.playAd(2, "5");
        // removeBanner is called straight after playAd, and the one idle below lets the pending
        // load finish; no "5|" message and an empty container show that the late banner is
        // dropped.
        OpenSDKUnityHelper.removeBanner();
        await("late banner", () -> true);
        assertNull(first(UnityPlayer.calls, "5|"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void mediationDebuggerShowsTheInitialisedMaxSdk() {
        startUnity();
        OpenSDKUnityHelper.showApplovinMediationDebugger();

        // Robolectric records the Intent of the started activity, so the test reads the debugger's
        // launch extras without showing the screen.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(MaxDebuggerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(MaxDebuggerActivity.EXTRA_INITIALIZED, false));
        assertEquals("max", intent.getStringExtra(MaxDebuggerActivity.EXTRA_MEDIATION_PROVIDER));
        // The user identifier passed to the debugger matches the distinct id only after
        // lower-casing.
        assertEquals(SeaHorseSdk.getDistinctId(), intent.getStringExtra(MaxDebuggerActivity.EXTRA_USER_IDENTIFIER).toLowerCase());
    }

    @Test
    public void gameAnalyticsReachThinkingData() {
        startUnity();
        OpenSDKUnityHelper.reportDynamicPublicProperty("{\"stage\":5}");
        OpenSDKUnityHelper.reportEvent("level_up", "{\"level\":3}");
        // No await is needed: by the time reportEvent returns, the tracked line is already there,
        // and it includes the dynamic property set just before.
        String event = first(ThinkingAnalyticsSDK.calls, "track level_up");
        assertTrue(event.contains("\"level\":3") && event.contains("\"stage\":5"));

        OpenSDKUnityHelper.reportPublicProperty("{\"vip\":true}");
        assertNotNull(first(ThinkingAnalyticsSDK.calls, "setSuperProperties {\"vip\":true}"));
        OpenSDKUnityHelper.reportUserProfile("{\"nickname\":\"Ann\"}");
        assertNotNull(first(ThinkingAnalyticsSDK.calls, "user_set {\"nickname\":\"Ann\"}"));
        OpenSDKUnityHelper.reportUserProfileOnce("{\"first_level\":1}");
        assertNotNull(first(ThinkingAnalyticsSDK.calls, "user_setOnce {\"first_level\":1}"));
        // The report device id is asked for directly and must be non-empty.
        assertFalse(OpenSDKUnityHelper.getReportDeviceId().isEmpty());
    }

    @Test
    public void invalidJsonSendsTheEventBareAndDropsProperties() {
        startUnity();
        // Clearing first ensures that only the lines from the malformed inputs below are checked.
        ThinkingAnalyticsSDK.calls.clear();
        OpenSDKUnityHelper.reportEvent("broken", "{not json");
        OpenSDKUnityHelper.reportPublicProperty("{not json");
        OpenSDKUnityHelper.reportUserProfile("[");
        OpenSDKUnityHelper.reportUserProfileOnce("[");
        OpenSDKUnityHelper.reportDynamicPublicProperty("[");

        String calls = String.join("\n", ThinkingAnalyticsSDK.calls);
        // The malformed event is still tracked, but its properties start with distinct_id and
        // carry none of the game's values.
        assertTrue(calls.contains("track broken {\"distinct_id\""));
        // The "user_set" fragment also matches user_setOnce, so this one check covers both profile
        // calls.
        assertFalse(calls.contains("setSuperProperties") || calls.contains("user_set"));
    }

    @Test
    public void appsFlyerEventCarriesTheGameValues() {
        startUnity();
        OpenSDKUnityHelper.reportAFEvent("af_level_achieved", "{\"af_level\":3}");
        assertNotNull(first(AppsFlyerLib.calls, "logEvent af_level_achieved {\"af_level\":3}"));
    }

    @Test
    public void productListAndCancelledPurchase() {
        startUnity();
        OpenSDKUnityHelper.initBilling();
        OpenSDKUnityHelper.queryBillingProductList(Arrays.asList("coins_100", "vip_monthly", "unknown"), "5");
        // The test waits for two Unity messages, one holding an in-app product and one a subs
        // product; the unknown id appears in neither.
        await("both product lists", () -> UnityPlayer.calls.size() == 2);
        String lists = String.join("\n", UnityPlayer.calls);
        assertTrue(lists.contains("\"productId\":\"coins_100\"") && lists.contains("\"type\":\"subs\""));
        assertFalse(lists.contains("unknown"));

        OpenSDKUnityHelper.launchBilling("coins_100", "6");
        // No purchase was approved beforehand, so the answer is status 0 with the product, the
        // GooglePay channel and isAutoRenewing false.
        assertEquals("6|0|{\"productID\":\"coins_100\",\"billingChannel\":\"GooglePay\",\"isAutoRenewing\":false}", awaitMessage("6|"));
        String events = String.join("\n", ThinkingAnalyticsSDK.calls);
        int launched = events.indexOf("\"order_state\":1");
        // order_state 1 must appear in the ThinkingData lines before order_state 3.
        assertTrue(launched >= 0 && launched < events.indexOf("\"order_state\":3"));
    }

    @Test
    public void paidPurchaseVerifiedConsumedAndAcknowledged() {
        startUnity();
        // Taking the log length before any request means that awaitServer only matches lines
        // written by this test.
        long mark = serverMark();
        OpenSDKUnityHelper.initBilling();
        OpenSDKUnityHelper.queryBillingProductList(Arrays.asList("coins_500"), "5");
        awaitMessage("5|1|[{\"productId\":\"coins_500\"");

        BillingClient.approveNextPurchase();
        OpenSDKUnityHelper.launchBilling("coins_500", "6");

        // Cutting off the four characters of "6|1|" leaves the purchase JSON.
        JSONObject purchase = JSON.parseObject(awaitMessage("6|1|").substring(4));
        assertEquals("coins_500", purchase.getString("productID"));
        assertTrue(purchase.getString("orderId").startsWith("GPA."));
        String token = purchase.getString("purchaseToken");
        // The server is asked for this token's purchase and reports purchaseState 0, then
        // acknowledges it with code 0.
        awaitServer(mark, "/overseas_store_service/api/purchases/get", token, "\"purchaseState\":0");
        awaitServer(mark, "/api/purchases/acknowledge", token, "\"code\":0");
        // order_state 5 may arrive after the acknowledgement, so it is awaited; order_state 2 must
        // also be present by then.
        await("consumed event", () -> String.join("\n", ThinkingAnalyticsSDK.calls).contains("\"order_state\":5"));
        assertTrue(String.join("\n", ThinkingAnalyticsSDK.calls).contains("\"order_state\":2"));
    }

    @Test
    public void ownedPurchaseFoundByQueryPurchases() {
        startUnity();
        OpenSDKUnityHelper.initBilling();
        OpenSDKUnityHelper.queryBillingProductList(Arrays.asList("remove_ads"), "5");
        awaitMessage("5|1|");
        BillingClient.approveNextPurchase();
        OpenSDKUnityHelper.launchBilling("remove_ads", "6");

        OpenSDKUnityHelper.queryPurchases("7");

        // A purchase approved and launched earlier in the test is returned by queryPurchases with
        // status 1.
        assertTrue(awaitMessage("7|1|").contains("\"productID\":\"remove_ads\""));
    }

    @Test
    public void gameVerifiesTokensWithTheServer() {
        startUnity();
        String token = PurchaseTokens.issue("coins_100");
        OpenSDKUnityHelper.cpVerifyPurchaseToken("coins_100", token, 0, "8");
        OpenSDKUnityHelper.cpVerifyPurchaseToken("coins_100", "never-issued", 0, "9");

        assertTrue(awaitMessage("8|").startsWith("8|1|{\"productID\":\"coins_100\""));
        // awaitMessage returns the same first "8|" line again, so this checks that the token is in
        // the successful answer.
        assertTrue(awaitMessage("8|").contains(token));
        assertTrue(awaitMessage("9|").startsWith("9|0|"));
        // With 2 as the third argument, the call throws at once, before any answer is sent, so no
        // "10|" line ever appears.
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> OpenSDKUnityHelper.cpVerifyPurchaseToken("coins_100", token, 2, "10"));
        assertNull(first(UnityPlayer.calls, "10|"));
    }

    @Test
    public void configAndHelpers() {
        UnityPlayerActivity activity = startUnity();
        // In this build's configuration, the test server is off and the custom host comes back
        // empty.
        assertFalse(OpenSDKUnityHelper.isTestServer());
        assertEquals("", OpenSDKUnityHelper.getCustomHost());

        float density = activity.getResources().getDisplayMetrics().density;
        assertTrue(OpenSDKUtils.getStatusBarHeight(activity.getResources()) > 0);
        // dip2px rounds dp times density; at density 2, for example, 50 dp gives 100 px and px2dip
        // turns that back into 50.
        assertEquals(Math.round(50 * density), OpenSDKUtils.dip2px(50));
        assertEquals(50, OpenSDKUtils.px2dip(OpenSDKUtils.dip2px(50)));
    }
}
