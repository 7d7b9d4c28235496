// Stand-in for Huawei's HMS agent (sign-in, game service and billing), which is not rebuilt here:
// no service stands behind it. Only a test's own call sets an account or a paid result.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

public final class HMSAgent {

    public static void init(Application application) {
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(0);
    }

    /** Nothing to update. */
    public static void checkUpdate(Activity activity) {
    }

    public static final class Game {

        /** The signed-in account; null: no account, login fails. */
        public static GameUserData player;
        /** The last login's handler, which is told when the account changes. */
        public static LoginHandler loginHandler;
        public static GamePlayerInfo savedInfo;
        public static boolean floatWindowShown;

        public static void login(LoginHandler handler, int forceLogin) {
            loginHandler = handler;
            handler.onResult(player != null ? 0 : -1, player);
        }

        public static void savePlayerInfo(GamePlayerInfo info, SaveInfoHandler handler) {
            savedInfo = info;
            handler.onResult(0);
        }

        public static void showFloatWindow(Activity activity) {
            floatWindowShown = true;
        }

        public static void hideFloatWindow(Activity activity) {
            floatWindowShown = false;
        }
    }

    public static final class Pay {

        /** Unpaid (cancelled) unless a test sets 0. */
        public static final int UNPAID = 30000;
        public static int result = UNPAID;
        public static PayReq lastReq;

        public static void pay(PayReq req, PayHandler handler) {
            lastReq = req;
            handler.onResult(result, result == 0 ? new PayResultInfo() : null);
        }
    }
}
