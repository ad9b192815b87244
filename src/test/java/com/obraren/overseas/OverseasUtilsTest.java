/*
 * Checks OverseasUtils against what the Robolectric device reports: screen size,
 * orientation-swapped sides, locale country, network type, ABI, telephony values, hex encoding and
 * debuggability. It then checks how the connectivity answers follow the shadowed active network.
 * Last, it checks that an intent is started directly, while a URL that no activity can open starts
 * nothing.
 */
package com.obraren.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.applovin.mediation.MaxDebuggerActivity;
import com.unity3d.player.AppTestBase;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The device and system facts the SDK reads through OverseasUtils.
 */
public class OverseasUtilsTest extends AppTestBase {

    @Test
    public void deviceFactsAnswerWhatTheirNamesAsk() {
        DisplayMetrics metrics = app().getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, OverseasUtils.getScreenWidth(app()));
        assertEquals(metrics.heightPixels, OverseasUtils.getScreenHeight(app()));
        // At ROTATION_90 the portrait size 1080 by 1920 comes back with its sides swapped, giving
        // width 1920 and height 1080.
        assertEquals(1920, OverseasUtils.getOrientedWidth(Surface.ROTATION_90, 1080, 1920));
        assertEquals(1080, OverseasUtils.getOrientedHeight(Surface.ROTATION_90, 1080, 1920));
        assertEquals(Locale.getDefault().getCountry(), OverseasUtils.getCountry());
        assertEquals(DeviceInfo.getNetworkTypeName(), OverseasUtils.getNetworkType(app()));
        assertEquals(Build.SUPPORTED_ABIS[0], OverseasUtils.getCpuAbi());
        // From Android 10 on, no telephony device id can be read.
        assertNull(OverseasUtils.getDeviceId(app()));
        // The shadow sets the operator name, and getOperatorName must read it back unchanged.
        shadowOf(app().getSystemService(TelephonyManager.class)).setNetworkOperatorName("StandIn Mobile");
        assertEquals("StandIn Mobile", OverseasUtils.getOperatorName(app()));
        // The bytes 0x1f, 0x8b and 0x0a give "1f8b0a": two lower-case digits per byte, with the
        // negative byte 0x8b read as unsigned and the leading zero of 0x0a kept.
        assertEquals("1f8b0a", OverseasUtils.bytesToHexString(new byte[]{0x1f, (byte) 0x8b, 0x0a}));
        assertTrue(OverseasUtils.isValidString("afDevKey"));
        assertFalse(OverseasUtils.isDebuggable(app()));
    }

    @Test
    public void networkChecksFollowTheNetworkNow() {
        // Robolectric's default active network counts as connected but not as Wi-Fi.
        assertTrue(OverseasUtils.isNetworkConnected(app()));
        assertFalse(OverseasUtils.isWifiConnected(app()));

        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(OverseasUtils.isWifiConnected(app()));
        assertFalse(OverseasUtils.isDebuggable(app()));

        // With no active network at all, isNetworkConnected must answer false.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(OverseasUtils.isNetworkConnected(app()));
    }

    @Test
    public void intentStartsAtOnceAndUrlThatNoAppOpensIsDropped() {
        UnityPlayerActivity activity = startUnity();
        Intent debugger = new Intent(activity, MaxDebuggerActivity.class);
        OverseasUtils.startIntent(activity, debugger);
        assertEquals(debugger, shadowOf(activity).getNextStartedActivity());

        // Once checkActivities is true, startActivity fails for an intent that no activity
        // resolves. The test passes only if openUrl keeps that failure from escaping and starts
        // nothing.
        shadowOf(app()).checkActivities(true);
        OverseasUtils.openUrl(activity, "https://help.example");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
