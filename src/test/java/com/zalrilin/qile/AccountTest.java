/*
 * Checks the login flow against the game callbacks the shared fixture records. A signed-in account
 * hands the game its id and a sign string built from the app and CP ids and the account's level,
 * auth sign and timestamp, and the login is reported to the data center; with no account nothing
 * is saved. It also covers account change and switching, exit before and after entering a server,
 * the share and reload callbacks, and the float window following pause and resume.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.zalrilin.qile.activity.BaseKot;
import com.zalrilin.qile.dialog.BackgroundDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends GameTest {

    @Test
    public void loginHandsGameTheCheckSignAndUploadsOpenId() throws Exception {
        HMSAgent.Game.player = new GameUserData("Ann", "p1", 1, 3, "authSign", "1700000000");
        sdk.login(false);
        // Expected sign text: app id, CP id, method name, player id, level 3, auth sign and
        // timestamp joined by '&'.
        assertEquals(List.of("saveLoginInfo p1 new_sign YOUR_APP_ID&YOUR_CP_ID&external.hms.gs.checkPlayerSign&p1&3&authSign&1700000000 false"), game);
        waitFor(() -> requested("GET http://center.example/qile/server/userDeviced.php?key=YOUR_EVENT_KEY&type=1&openid=p1 "));
        idle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginWithoutAccountSavesNothing() {
        sdk.login(false);
        assertTrue(game.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accountChangeHandsGameEmptyCredentials() {
        login("p1");
        HMSAgent.Game.loginHandler.onChange();
        // An account change hands the game an empty id, token and time, and clears the SDK's
        // openid.
        assertEquals(List.of(LOGGED_OUT), game);
        assertEquals("", sdk.getOpenid());

        game.clear();
        sdk.loginServer(gameData("p1", "Ann", 3));
        sdk.changeAccount();
        // After entering a server, switching accounts first sends the game back to login and then
        // clears the credentials.
        assertEquals(List.of("returnLogin", LOGGED_OUT), game);
    }

    @Test
    public void exitFinishesSplashAndQueuesExitOnlyAfterServer() {
        sdk.exitGame();
        assertTrue(splash.isFinishing());
        idle();
        assertFalse(logged("AbsPlatformSDK", "执行了TYPE_EXIT_GAME"));

        sdk.loginServer(gameData("p1", "Ann", 3));
        sdk.exitGame();
        idle();
        assertTrue(logged("AbsPlatformSDK", "执行了TYPE_EXIT_GAME"));
    }

    @Test
    public void shareAndReloadReachGame() {
        sdk.shareGameCallback();
        sdk.reloadConfig();
        assertEquals(List.of("shareGameCallback", "reloadConfig"), game);
    }

    @Test
    public void pauseHidesAndResumeShowsFloatWindow() {
        BackgroundDialog.showBackgroundDialog(BaseKot.baseKot);
        baseKot.pause();
        assertFalse(HMSAgent.Game.floatWindowShown);
        baseKot.resume();
        assertTrue(HMSAgent.Game.floatWindowShown);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
