/*
 * Connects the shared platform-SDK base class to Huawei HMS game and payment services. init
 * connects to HMS and checks for updates. login turns an authenticated HMS player into the openid,
 * token and sign string that the base class stores. recharge posts an order request to the game
 * server on a pooled thread, then passes the returned order id, sign and merchant name through
 * fields to the handler. On the handler's thread, those fields become a PayReq for HMS pay. Player
 * info is pushed to HMS only on the enter-server event, and the float window follows pause and
 * resume.
 */
package com.zalrilin.qile.sdk;

import android.os.Handler;
import android.os.Message;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.zalrilin.qile.activity.BaseKot;
import com.zalrilin.qile.dialog.BackgroundDialog;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.sdk.imp.AbsPlatformSDK;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.ThreadPoolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为平台SDK
 */
public class PlatformSDK extends AbsPlatformSDK {

    private static String TAG = PlatformSDK.class.getSimpleName();

    /**
     * Written on the worker thread in recharge from the pay server's reply and read by handler
     * case 4; the same holds for m_paySign.
     */
    private String m_companyName;

    private String m_paySign;


    /**
     * These links are built once, when the class loads, from app_server_ip, so they keep whatever
     * value that field held at that moment.
     */
    public static String initLink = PlatformApplication.app_server_ip + "/service/huawei_init";
    //支付接口链接
    public static String payLink = PlatformApplication.app_server_ip + "/service/pay/huawei";
    //发货链接
    public static String confirmLink = PlatformApplication.app_server_ip + "/service/confirm/huawei";

    @Override
    public void init() {
        super.init();
        // The dialog is closed in onConnect whatever rst is, so a failed connect still clears it
        // and is only logged.
        BackgroundDialog.showBackgroundDialog(BaseKot.baseKot);
        HMSAgent.connect(BaseKot.baseKot, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                LogUtil.i(TAG, "执行了sdk的connect：rst = " + rst);
                BackgroundDialog.stopBackgroundDialog();
            }
        });
        //检测更新
        HMSAgent.checkUpdate(BaseKot.baseKot);
    }

    @Override
    public void login(boolean autoLogin) {
        super.login(autoLogin);
        BackgroundDialog.showBackgroundDialog(BaseKot.baseKot);
        //登录
        HMSAgent.Game.login(new LoginHandler() {
            @Override
            public void onResult(int retCode, GameUserData user) {
                BackgroundDialog.stopBackgroundDialog();//登录回调。
                LogUtil.i(TAG, "登录回调retCode = " + retCode);
                // Only retCode 0 with a user present goes on, and only when getIsAuth is 1 are
                // login values stored; otherwise nothing is saved and no message is sent.
                if (retCode == 0 && user != null) {
                    LogUtil.i(TAG, "game login: onResult: retCode=" + retCode + "  user=" + user.getDisplayName() + "|" + user.getPlayerId() + "|" + user.getIsAuth() + "|" + user.getPlayerLevel());
                    if (user.getIsAuth() == 1) {
                        sdkOpenid = user.getPlayerId();
                        sdkToken = "new_sign";
                        // Joins the fields with '&'; for example app id A, cp id C, player P,
                        // level 3, sign S and ts T give
                        // "A&C&external.hms.gs.checkPlayerSign&P&3&S&T".
                        sdkTimeStamp = PlatformApplication.app_ID + '&'
                                + PlatformApplication.app_cpId + '&'
                                + "external.hms.gs.checkPlayerSign" + '&'
                                + user.getPlayerId() + '&'
                                + user.getPlayerLevel() + '&'
                                + user.getGameAuthSign() + '&'
                                + user.getTs();
                        //登录成功
                        saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp);
                        // Message 1 makes the handler show the success toast on the handler's
                        // thread.
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    LogUtil.i(TAG, "登录失败");
                }
            }

            /*账号登录发生变化。需要重新登录*/
            @Override
            public void onChange() {
                LogUtil.i(TAG, "帐号登录发生变化，需要重新登录");
                returnLogin();
            }
        }, 1);
    }

    @Override
    public void recharge(String data) {
        super.recharge(data);
        // Returns without any dialog or message when the base class has not marked recharge as
        // ready.
        if (!isRechargeReady) {
            return;
        }
        LoadingDialog.showLoadingDialog(BaseKot.baseKot);
        // The blocking HTTP post runs off the calling thread, and every outcome is reported back
        // through handler messages 3 or 4.
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObjectSend = new JSONObject();
                    jsonObjectSend.put("serverid", m_serverId);
                    jsonObjectSend.put("openid", sdkOpenid);
                    jsonObjectSend.put("channel", m_channel);
                    jsonObjectSend.put("applicationID", PlatformApplication.app_ID);
                    // ".00" is appended to the price as given, so 6 becomes "6.00"; handler case 4
                    // builds PayReq.amount the same way.
                    jsonObjectSend.put("amount", m_storePrice + ".00");
                    jsonObjectSend.put("productName", m_storeName);
                    jsonObjectSend.put("productDesc", m_storeName);
                    jsonObjectSend.put("merchantId", PlatformApplication.app_PAY_ID);
                    jsonObjectSend.put("sdkChannel", "3");
                    String sendData = jsonObjectSend.toString();
                    String result = new HttpManager(BaseKot.baseKot).httpPost(payLink, sendData, "json");
                    LogUtil.i(TAG, "支付请求结果result =  " + result);
                    // The loading dialog is dismissed as soon as the request returns, before the
                    // reply is checked.
                    LoadingDialog.stopLoadingDialog();
                    if (IsEmtry.isEmtry(result)) {
                        handler.sendEmptyMessage(3);
                        return;
                    }
                    // A reply missing ret, requestId, sign or m_companyName throws JSONException,
                    // which is caught below and treated as failure (message 3).
                    JSONObject jsonObjectResult = new JSONObject(result);
                    int ret = jsonObjectResult.getInt("ret");
                    if (ret == 0) {
                        m_order = jsonObjectResult.getString("requestId");
                        m_paySign = jsonObjectResult.getString("sign");
                        m_companyName = jsonObjectResult.getString("m_companyName");
                        //华为请求支付
                        handler.sendEmptyMessage(4);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }

    @Override
    public void uploadGameData(int eventType) {
        super.uploadGameData(eventType);
        // Only TYPE_ENTER_SERVER leads to an HMS call; every other event type stops after the base
        // class handling.
        switch (eventType) {
            case TYPE_ENTER_SERVER:
                addPlayerInfo();
                break;
            default:
                break;
        }
    }

    private void addPlayerInfo() {
        GamePlayerInfo gpi = new GamePlayerInfo();
        gpi.area = m_serverName;//游戏区/服
        gpi.rank = m_roleLevel;//游戏中的排名/段位/特权
        gpi.role = m_roleId;//游戏角色名称/ID
        gpi.sociaty = m_army_group_name;//工会/帮派
        HMSAgent.Game.savePlayerInfo(gpi, new SaveInfoHandler() {
            @Override
            public void onResult(int retCode) {
                // The outcome is only logged; a failed upload is not retried.
                if (retCode != 0) {
                    LogUtil.i(TAG, "上传玩家信息失败retCode = " + retCode);
                } else {
                    LogUtil.i(TAG, "上传玩家信息成功");
                }
            }
        });
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread creating this object, so
     * cases 1, 3 and 4 run on that thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //登录成功
                    MakeText.toast(BaseKot.baseKot, "登录成功");
                    break;
                case 3:
//					支付请求失败
                    MakeText.toast(BaseKot.baseKot, "获取cp订单失败");
                    break;
                case 4:
                    //获取cp订单成功
                    m_extra = m_serverId + "_" + sdkOpenid + "_" + m_channel + "_" + System.currentTimeMillis();
                    LogUtil.i(TAG, "支付参数 m_money = " + m_storePrice + " ,m_storeName = "
                            + m_storeName + " ,m_order = " + m_order + " ,m_companyName = " + m_companyName + " ,m_paySign = " + m_paySign + " ,m_extra = " + m_extra);
                    PayReq payReq = new PayReq();
                    payReq.productName = m_storeName;
                    payReq.productDesc = m_storeName;
                    payReq.merchantId = PlatformApplication.app_PAY_ID;//支付产品的商户id  需自己在华为申请
                    payReq.applicationID = PlatformApplication.app_ID;//支付产品的商户的应用id  需在华为注册公司及申请
                    payReq.amount = m_storePrice + ".00";
                    // The order id and, below, the sign both come from the pay server's reply in
                    // recharge.
                    payReq.requestId = m_order;
                    payReq.sdkChannel = 3;//默认值  表示国内接入   二字节
                    payReq.url = confirmLink;//异步参数返回的结果链接地址
                    payReq.currency = "CNY";//默认值   支付货币种类   需自己申请
                    payReq.country = "CN";//默认值    国家代码  参考ISO-3166
                    payReq.urlVer = "2";//默认值   异步参数结果版本号  需自己申请
                    payReq.merchantName = m_companyName;//商户名称
                    payReq.serviceCatalog = "X6";//默认值   国内精品应用游戏类
                    payReq.extReserved = m_extra;//自定义保留字
                    payReq.sign = m_paySign;//游戏服务器用支付私钥生成的签名
                    HMSAgent.Pay.pay(payReq, new PayHandler() {
                        @Override
                        public void onResult(int retCode, PayResultInfo payInfo) {
                            // Only retCode 0 with payInfo present calls paySuccess; -1005, 30002
                            // and 30005 are logged as needing an order status check, and any other
                            // code is logged as a failure.
                            if (retCode == 0 && payInfo != null) {
                                LogUtil.i(TAG, "支付成功retCode = " + retCode);
                                paySuccess();
                            } else if (retCode == -1005
                                    || retCode == 30002
                                    || retCode == 30005) {
                                LogUtil.i(TAG, "支付需要查询订单状态retCode = " + retCode);
                            } else {
                                LogUtil.i(TAG, "支付失败retCode = " + retCode);
                            }
                        }
                    });
                    break;
            }
        };
    };

    @Override
    public void onPause() {
        super.onPause();
        // Hidden here and shown again in onResume, so the float window appears only while the
        // activity is in the foreground.
        HMSAgent.Game.hideFloatWindow(BaseKot.baseKot);
    }

    @Override
    public void onResume() {
        super.onResume();
        HMSAgent.Game.showFloatWindow(BaseKot.baseKot);
    }

}
