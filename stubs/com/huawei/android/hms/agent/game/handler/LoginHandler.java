// Stand-in for Huawei's HMS agent: told the sign-in result, and when the account changes.
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
    void onResult(int retCode, GameUserData user);

    void onChange();
}
