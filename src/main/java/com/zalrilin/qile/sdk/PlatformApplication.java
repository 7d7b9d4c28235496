/*
 * Copies the app's configuration values into public static fields when the application starts,
 * then initialises the HMS agent.
 */
package com.zalrilin.qile.sdk;

import com.huawei.android.hms.agent.HMSAgent;
import com.zalrilin.qile.CrashApplication;

public class PlatformApplication extends CrashApplication {

    private static final String TAG = "PlatformApplication";
    /**
     * These fields stay null until onCreate runs; PlatformSDK reads app_server_ip in its static
     * link initialisers, so that class must not load before this method has finished.
     */
    public static String app_ID;
    public static String app_PAY_ID;
    public static String app_cpId;
    public static String app_pay_private_key;
    public static String app_server_ip;

    @Override
    public void onCreate() {
        super.onCreate();
        app_ID = getParam("app_ID");//应用id
        app_PAY_ID = getParam("app_PAY_ID");//支付id
        app_cpId = getParam("app_cpId");//产品id
        app_pay_private_key = getParam("app_pay_private_key");//支付密匙
        app_server_ip = getParam("app_server_ip");//游戏服务器地址

        // Runs after every parameter is stored, so nothing HMS-driven starts before the
        // configuration is in place.
        HMSAgent.init(this);
    }
}
