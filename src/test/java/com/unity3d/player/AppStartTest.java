/*
 * The app has already started before each test, so the first test checks the effects of that start
 * directly. Tests that need a new start call endThisStart, take a server mark and start again
 * through onCreate or initSdk. They then wait for server requests or ThinkingAnalytics calls.
 * OfflineStart replaces the application for one test, so that the start sees no active network
 * until the test supplies one.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.obraren.seahorsesdk.core.SeaHorseParams;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.core.listener.SeaHorseListenerImp;

import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the app's start does: the SDK's init, attribution, the Shumeng id, the server time and the
 * backend login.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void appStartInitialisesTheSdkAndLogsIn() {
        // The SDK keeps the very application object it was initialised with.
        assertSame(app(), SeaHorseSdk.getApplication());
        String calls = String.join("\n", ThinkingAnalyticsSDK.calls);
        // SeaHorseSdk_Init must be tracked before SeaHorseSdk_Finish in the ThinkingAnalytics call
        // log.
        assertTrue(calls.indexOf("track SeaHorseSdk_Init") < calls.indexOf("track SeaHorseSdk_Finish"));
        assertTrue(calls.contains("track AFStart"));

        long userId = awaitLogin();
        // After login, the invite code is 6 characters long and the user id is positive.
        assertEquals(6, SeaHorseSdk.getInviteCode().length());
        assertTrue(userId > 0);
    }

    @Test
    public void attributionAndShumengResultsReachTheGameAndTheBackend() throws Exception {
        // One-element arrays let the anonymous listener store results that the await lambda reads.
        Map<?, ?>[] conversion = new Map<?, ?>[1];
        String[] shumeng = new String[1];
        endThisStart();
        long mark = serverMark();
        // A new device with a fresh install, so the SDK asks Shumeng for an id again.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        app().getSharedPreferences("SeaHorseSdk", 0).edit().clear().commit();
        // initSdk is called directly with explicit params so that a listener can be attached.
        // Product id 10001 is the same value the event tests find in uploads.
        SeaHorseSdk.initSdk(app(), SeaHorseParams.builder()
                .prdid("10001").channel("google").afKey("afDevKey").shuMengKey("shumengKey").shushuAppId("thinkingAppId")
                .seaHorseListener(new SeaHorseListenerImp() {
                    @Override
                    public void onAfResult(boolean success, Map<String, Object> data) {
                        // A failed result is stored as null, which keeps the await waiting, so a
                        // failure shows up as a timeout.
                        conversion[0] = success ? data : null;
                    }

                    @Override
                    public void onShumengResult(boolean success, String deviceId) {
                        shumeng[0] = success ? deviceId : null;
                    }
                }).build());

        await("attribution and Shumeng results", () -> conversion[0] != null && shumeng[0] != null);
        assertEquals("Organic", conversion[0].get("af_status"));
        // The Organic conversion is uploaded, and the backend answers code 0.
        awaitServer(mark, "/api/appsflyer/uploadTransformInfo", "Organic", "\"code\":0");
        // The Shumeng device id reaches the account through updateFields, and the SDK returns the
        // same id afterwards.
        awaitServer(mark, "/api/account/updateFields", shumeng[0], "\"code\":0");
        assertEquals(shumeng[0], SeaHorseSdk.getShuMengDeviceId());
    }

    @Test
    public void serverTimeCalibratesThinkingData() throws Exception {
        endThisStart();
        long mark = serverMark();
        app().onCreate();
        // The regex takes the digits after "data": in the server's now response. The tracked
        // calibrateTime call must carry that same number.
        Matcher now = Pattern.compile("\"data\":(\\d+)").matcher(awaitServer(mark, "/v1/extra/now"));
        assertTrue(now.find());
        awaitTracked("calibrateTime " + now.group(1));
    }

    /** The app as it starts on a device that has no network. */
    public static class OfflineStart extends UnityPlayerApplication {
        @Override
        public void onCreate() {
            // The active network is cleared before super.onCreate, so the SDK starts with no
            // connection.
            shadowOf(getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            super.onCreate();
        }
    }

    @Test
    @Config(application = OfflineStart.class)
    public void offlineStartWaitsForTheNetworkBeforeAttribution() {
        long mark = serverMark();
        awaitLogin();
        // awaitLogin still returns, but attribution has not started while offline.
        assertNull(first(ThinkingAnalyticsSDK.calls, "track AFStart"));

        // A connected Wi-Fi network is set, the connectivity broadcast is sent, and the looper is
        // idled for one second, so the SDK's receiver can react and start attribution.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNotNull(awaitTracked("track AFStart"));
        // The delayed attribution still uploads an Organic conversion after the mark.
        awaitServer(mark, "/api/appsflyer/uploadTransformInfo", "Organic");
    }
}
