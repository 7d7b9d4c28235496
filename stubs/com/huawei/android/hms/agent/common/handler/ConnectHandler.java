// Stand-in for Huawei's HMS agent: told the result of connecting to the HMS service.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
