/*
 * Base fixture for the Robolectric tests. Before each test it clears the recorded game calls and
 * the agent's static account, saved info and pay state, and starts the local server. It then
 * builds Splash, builds BaseKot from the intent Splash started, and takes the SDK out of BaseKot;
 * after each test it stops the server. The shadowed native methods append one line per call to
 * game, and the helpers check requests and logs and wait on the UI queue.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.zalrilin.qile.activity.BaseKot;
import com.zalrilin.qile.activity.Splash;
import com.zalrilin.qile.sdk.imp.AbsPlatformSDK;
import com.zalrilin.qile.server.GameServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches the app as Android does (Splash, then BaseKot) against the GameServer stand-in; the
 * shadow plays the game's native side and records what it is told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTest.ShadowJniHelper.class)
public abstract class GameTest {

    /**
     * Static because the shadow's static methods write to it; cleared before each test.
     */
    static final List<String> game = new CopyOnWriteArrayList<>();

    @Implements(JniHelper.class)
    public static class ShadowJniHelper {
        @Implementation
        protected static void returnLogin() {
            game.add("returnLogin");
        }

        @Implementation
        protected static void saveLoginInfo(String openId, String token, String timeStamp, boolean autoLogin) {
            game.add("saveLoginInfo " + openId + " " + token + " " + timeStamp + " " + autoLogin);
        }

        @Implementation
        protected static void shareGameCallback() {
            game.add("shareGameCallback");
        }

        @Implementation
        protected static void reloadConfig() {
            game.add("reloadConfig");
        }
    }

    /**
     * What saveLoginInfo records for an empty open id, token and time stamp with autoLogin false:
     * the three empty values leave four spaces.
     */
    static final String LOGGED_OUT = "saveLoginInfo    false";

    final GameServer server = new GameServer();
    Splash splash;
    ActivityController<BaseKot> baseKot;
    AbsPlatformSDK sdk;

    @Before
    public void launch() throws Exception {
        game.clear();
        // The agent's fields are static and outlive a test, so each one is reset here.
        HMSAgent.Game.player = null;
        HMSAgent.Game.savedInfo = null;
        HMSAgent.Pay.result = HMSAgent.Pay.UNPAID;
        HMSAgent.Pay.lastReq = null;
        server.start();
        splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Starts BaseKot with the exact intent Splash fired, so the launch path matches the app's.
        baseKot = Robolectric.buildActivity(BaseKot.class, shadowOf(splash).getNextStartedActivity()).setup();
        sdk = (AbsPlatformSDK) BaseKot.baseKot.platformSDK;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Signs in a level-3 account with the given id and clears the recorded calls, so tests see
     * only what follows.
     */
    void login(String playerId) {
        HMSAgent.Game.player = new GameUserData("Ann", playerId, 1, 3, "authSign", "1700000000");
        sdk.login(false);
        game.clear();
    }

    /** The game's JSON for loginServer and recharge. */
    static String gameData(String openId, String roleName, int level) {
        return "{\"game\":{\"channel\":\"huawei\",\"open_id\":\"" + openId + "\",\"role_id\":\"r1\",\"role_name\":\""
                + roleName + "\",\"role_level\":\"" + level + "\",\"role_vip\":\"2\",\"server_id\":\"s1\","
                + "\"server_name\":\"First\",\"army_group_name\":\"Guild\",\"own_gem\":\"10\",\"store_id\":\"g6\","
                + "\"store_name\":\"Gems\",\"store_price\":\"6\",\"charge_gem\":\"60\",\"additional_gem\":\"6\"}}";
    }

    /**
     * Substring match over every recorded request, so a part can be a URL, a query fragment or a
     * piece of the body.
     */
    boolean requested(String part) {
        return server.requests.stream().anyMatch(request -> request.contains(part));
    }

    static boolean logged(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(part));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the UI thread's queue until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the ten seconds; the UI queue is drained after each sleep so
        // posted work runs.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
