// Stand-in for Huawei's HMS agent: told whether the player info was saved.
package com.huawei.android.hms.agent.game.handler;

public interface SaveInfoHandler {
    void onResult(int retCode);
}
