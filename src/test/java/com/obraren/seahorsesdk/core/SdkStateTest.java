/*
 * Starts the Unity screen, waits for login, and compares the SDK's getters with the values the
 * test app's resources and the device provide. A second test drops the singletons and checks that
 * the SDK refuses use before initialisation, answering with its own resource messages.
 */
package com.obraren.seahorsesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.obraren.overseas.OverseasUtils;
import com.obraren.seahorsesdk.base.network.INetMode;
import com.obraren.seahorsesdk.module.ad.AdSourceType;
import com.unity3d.player.AppTestBase;
import com.unity3d.player.UnityPlayerActivity;
import com.unity3d.player.utils.OpenSDKListener;

import org.junit.Test;

/**
 * The SDK's state and settings as game code reads them from SeaHorseSdk.
 */
public class SdkStateTest extends AppTestBase {

    @Test
    public void stateAndSettingsAfterStart() {
        UnityPlayerActivity activity = startUnity();
        long userId = awaitLogin();
        assertEquals(userId, SeaHorseSdk.getSeahorseUserId());
        assertEquals(6, SeaHorseSdk.getInviteCode().length());
        // The distinct id is the product id, a dash and the ANDROID_ID, all lower-cased, for
        // example "10001-" followed by the lower-cased id.
        assertEquals(("10001-" + OverseasUtils.getAndroidId(app())).toLowerCase(), SeaHorseSdk.getDistinctId());
        // The OAID starts as an empty string and afterwards holds whatever setOaId last stored.
        assertEquals("", SeaHorseSdk.getOaId());
        SeaHorseSdk.setOaId("oaid-1");
        assertEquals("oaid-1", SeaHorseSdk.getOaId());
        assertEquals(1020, SeaHorseSdk.getSDKVersionCode());
        assertEquals("1.0.11.8.1", SeaHorseSdk.getSDKVersionName());
        assertEquals("10001", SeaHorseSdk.getPrdId());
        assertEquals("google", SeaHorseSdk.getChannel());
        assertEquals(INetMode.OFFICIAL, SeaHorseSdk.getNetMode());
        assertEquals("afDevKey", SeaHorseSdk.getAfKey());
        assertEquals(AdSourceType.APPLOVIN_MAX, SeaHorseSdk.getConfigAdSourceType());
        assertEquals(1, SeaHorseSdk.getAppVersionCode());
        assertSame(OpenSDKListener.getInstance(), SeaHorseSdk.getSeaHorseListener());
        // The top activity must be the very Unity screen started above, compared by identity.
        assertSame(activity, SeaHorseSdk.getTopActivity());
    }

    @Test
    public void callsBeforeInitFailWithTheSdkMessage() throws Exception {
        // After dropSingletons from AppTestBase the SDK acts as never initialised. A getter then
        // throws NullPointerException carrying the SeaHorseSdk_Please_Init string, and initSdk
        // with null arguments throws with the SeaHorseSdk_Init_Null string.
        dropSingletons();
        NullPointerException notInit = assertThrows(NullPointerException.class, SeaHorseSdk::getPrdId);
        assertEquals(app().getString(com.obraren.seahorsesdk.R.string.SeaHorseSdk_Please_Init), notInit.getMessage());
        NullPointerException nullApp = assertThrows(NullPointerException.class, () -> SeaHorseSdk.initSdk(null, null));
        assertEquals(app().getString(com.obraren.seahorsesdk.R.string.SeaHorseSdk_Init_Null), nullApp.getMessage());
    }
}
