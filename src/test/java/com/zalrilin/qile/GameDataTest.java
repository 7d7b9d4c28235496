/*
 * Covers entering a server, role events and recharge against the local game server and the calls
 * the HMS agent records. Entering a server saves player info built from the game's JSON and
 * uploads the role. A blank role name holds the enter event until a nickname arrives, and bad JSON
 * is logged and orders nothing. A paid recharge must post an order, send a request signed with the
 * server's key and report success, while unpaid, wrong-account and unreachable-server recharges
 * must not. The last test drives the crash handler.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.zalrilin.qile.sdk.PlatformSDK;
import com.zalrilin.qile.server.GameServer;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GameDataTest extends GameTest {

    static final String ROLE_INFO = "GET http://role-service.example/service/role_info?server_id=s1&pid=r1 ";

    @Test
    public void enterServerSavesPlayerInfoAndUploads() throws Exception {
        sdk.loginServer(gameData("p1", "Ann", 0));
        waitFor(() -> HMSAgent.Game.savedInfo != null && requested("&type=1&role_id=r1&server_id=s1 "));
        assertTrue(requested(ROLE_INFO));
        GamePlayerInfo info = HMSAgent.Game.savedInfo;
        // Level 0 from gameData shows as rank 1; area is server_name, role is role_id and sociaty
        // is army_group_name.
        assertEquals("First 1 r1 Guild", info.area + " " + info.rank + " " + info.role + " " + info.sociaty);
    }

    @Test
    public void emptyRoleNameWaitsForNickName() throws Exception {
        sdk.loginServer(gameData("p1", "", 3));
        // Waits 1.5 s and drains the UI queue, so a pending enter event would have been logged by
        // now.
        Thread.sleep(1500);
        idle();
        assertFalse(logged("AbsPlatformSDK", "执行了TYPE_ENTER_SERVER"));
        sdk.updateNickName(0, "Ann");
        waitFor(() -> logged("AbsPlatformSDK", "执行了TYPE_ENTER_SERVER"));
    }

    @Test
    public void gameDataWithoutGameObjectIsLoggedAndOrdersNothing() throws Exception {
        sdk.loginServer("{\"other\":{}}");
        sdk.recharge("not json");
        assertTrue(logged("PlatformSDK", "进入服务器获取参数异常"));
        assertTrue(logged("PlatformSDK", "进入充值界面获取参数异常"));
        Thread.sleep(1000);
        assertFalse(requested("/service/pay/huawei"));
    }

    @Test
    public void roleEventsAskCreateTimeOnce() throws Exception {
        sdk.roleRegister();
        idle();
        assertTrue(logged("AbsPlatformSDK", "执行了TYPE_CREAT_ROLE"));
        // Role creation fetches the create time in the background, and updateLevel afterwards
        // reuses it, so role_info is requested only once.
        waitFor(() -> sdk.m_roleCreateTime != null);
        sdk.updateLevel(0);
        assertEquals("1", sdk.m_roleLevel);
        idle();
        assertTrue(logged("AbsPlatformSDK", "执行了TYPE_UPDATE_LEVEL"));
        assertEquals(1, server.requests.stream().filter(request -> request.contains("/service/role_info?")).count());
    }

    @Test
    public void paidRechargeIsSignedAndReported() throws Exception {
        login("p1");
        // 0 makes the agent's pay call succeed; UNPAID is the default.
        HMSAgent.Pay.result = 0;
        sdk.recharge(gameData("p1", "Ann", 3));
        waitFor(() -> logged("AbsPlatformSDK", "执行了TYPE_PAY_SUCCESS"));
        assertTrue(requested("POST http://game-server.example/service/pay/huawei {"));
        assertTrue(requested("\"openid\":\"p1\""));
        PayReq req = HMSAgent.Pay.lastReq;
        // store_price "6" becomes the amount "6.00".
        assertEquals("6.00 Game Server", req.amount + " " + req.merchantName);
        assertEquals(PlatformSDK.confirmLink, req.url);
        assertTrue(req.requestId.matches("\\d+"));
        // Verifies the request's sign over its sorted signed fields with the server's public key,
        // so it must have been made with the matching private key.
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(GameServer.KEYS.getPublic());
        verifier.update(PaySignUtil.getStringForSign(req).getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.getDecoder().decode(req.sign)));
    }

    @Test
    public void unpaidRechargeIsLogged() throws Exception {
        login("p1");
        sdk.recharge(gameData("p1", "Ann", 3));
        waitFor(() -> logged("PlatformSDK", "支付失败retCode = " + HMSAgent.Pay.UNPAID));
        assertFalse(logged("AbsPlatformSDK", "执行了TYPE_PAY_SUCCESS"));
    }

    @Test
    public void rechargeForAnotherOpenIdReturnsToLoginWithoutOrder() throws Exception {
        login("p1");
        // gameData carries open_id p2 while p1 is signed in, so the game gets logged-out
        // credentials and no order is posted.
        sdk.recharge(gameData("p2", "Ann", 3));
        assertEquals(List.of(LOGGED_OUT), game);
        Thread.sleep(1000);
        assertFalse(requested("/service/pay/huawei"));
    }

    @Test
    public void rechargeWithoutServerAnswerFailsOrder() throws Exception {
        login("p1");
        // With the server down, the order request fails and the user sees the order-failure toast.
        server.stop();
        sdk.recharge(gameData("p1", "Ann", 3));
        waitFor(() -> "获取cp订单失败".equals(ShadowToast.getTextOfLatestToast()));
        server.start();
    }

    @Test
    public void uncaughtExceptionIsReportedThenHandedOn() {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        // Re-running onCreate makes the crash handler capture the lambda above as its earlier
        // handler.
        RuntimeEnvironment.getApplication().onCreate();
        RuntimeException crash = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertTrue(requested("POST http://center.example/qile/server/downLog.php java.lang.RuntimeException: boom"));
        assertEquals(List.of(crash), handedOn);
    }
}
