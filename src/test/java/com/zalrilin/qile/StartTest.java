/*
 * Checks start-up after launch: the manifest ids and pay link are read, Splash is published,
 * BaseKot holds a PlatformSDK, the HMS connect reported code 0, and no dialog is left showing.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalrilin.qile.activity.BaseKot;
import com.zalrilin.qile.activity.Splash;
import com.zalrilin.qile.sdk.PlatformApplication;
import com.zalrilin.qile.sdk.PlatformSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends GameTest {

    @Test
    public void startReadsParamsOpensGameAndConnectsHms() {
        assertEquals("YOUR_APP_ID YOUR_PAY_ID YOUR_CP_ID", PlatformApplication.app_ID + " "
                + PlatformApplication.app_PAY_ID + " " + PlatformApplication.app_cpId);
        assertEquals("http://game-server.example/service/pay/huawei", PlatformSDK.payLink);
        assertSame(splash, Splash.splash);
        assertTrue(BaseKot.baseKot.platformSDK instanceof PlatformSDK);
        // The agent answers connect with 0 at once, and the SDK logs that result.
        assertTrue(logged("PlatformSDK", "执行了sdk的connect：rst = 0"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
