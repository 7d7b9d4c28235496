/*
 * Base implementation of a platform SDK bridge: it reads JSON parameters from the native game,
 * keeps login, role and purchase details in public fields, and turns game events into upload
 * calls. Most lifecycle hooks are empty for subclasses to override. loginServer, recharge,
 * roleRegister, updateLevel, paySuccess and exitGame can post an event code to pHandler, which
 * routes it through uploadGameDataCheck to the overridable uploadGameData; if the role creation
 * time is not yet known, it is fetched over HTTP first. saveLoginInfo and returnLogin store or
 * clear the SDK credentials and pass them to the native side on the GL thread.
 */
package com.zalrilin.qile.sdk.imp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.activity.BaseKot;
import com.zalrilin.qile.activity.Splash;
import com.zalrilin.qile.dialog.BackgroundDialog;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.model.UploadUserData;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台SDK接口的基础实现类
 */
public abstract class AbsPlatformSDK implements IPlatfomSDK {

	/**
	 * saveLoginInfo sets these credentials and returnLogin clears them to empty strings; recharge
	 * compares the game's openId against sdkOpenid.
	 */
	public String sdkOpenid = "";

	public String sdkToken = "";

	public String sdkTimeStamp = "";

	/**
	 * loginServer and recharge copy these role fields from the game JSON; uploadGameDataCheck and
	 * the enter-server event read m_roleId and m_serverId from here.
	 */
	public String m_channel;
	public String m_openId;
	public String m_roleId;
	public String m_roleName;
	public String m_roleLevel;
	public String m_roleVip;
	public String m_serverId;
	public String m_roleCreateTime;
	public String m_army_group_name;
	public String m_own_gem;

	/**
	 * Only recharge fills these purchase fields.
	 */
	public String m_storeId;
	public String m_storeName;
	public String m_storePrice;
	public String m_change_gem;
	public String m_additional_gem;

	public String m_order;
	public String m_own_money;
	public String m_extra;

	/**
	 * login sets this, and it is forwarded with every saveLoginInfo and returnLogin call to the
	 * native side.
	 */
	public boolean m_autoLogin;

	public String m_serverName;

	/**
	 * loginServer sets this to true; login and clearPlatformLoginInfo set it to false. While it is
	 * true, saveLoginInfo and returnLogin first call JniHelper.returnLogin, and exitGame posts
	 * TYPE_EXIT_GAME.
	 */
	public boolean isEnterServer;

	/**
	 * recharge sets this to false at its start and to true only just before it posts the pay
	 * event.
	 */
	public boolean isRechargeReady;

	public static final String CREAT_ROLE = "CREAT_ROLE";
	public static final String ENTER_SERVER = "ENTER_SERVER";
	public static final String UPDATE_LEVEL = "UPDATE_LEVEL";
	public static final String SHOW_PAY = "SHOW_PAY";
	public static final String PAY_SUCCESS = "PAY_SUCCESS";

	/**
	 * These are the message codes pHandler switches on; they are passed unchanged to
	 * uploadGameDataCheck and uploadGameData.
	 */
	public static final int TYPE_CREAT_ROLE = 1;
	public static final int TYPE_ENTER_SERVER = 2;
	public static final int TYPE_UPDATE_LEVEL = 3;
	public static final int TYPE_SHOW_PAY = 4;
	public static final int TYPE_PAY_SUCCESS = 5;
	public static final int TYPE_EXIT_GAME = 6;

	/**
	 * 解析游戏参数, 返回其中的游戏数据对象
	 */
	public JSONObject getGameParams(String data) {

		// The result stays null for an empty root object such as "{}", for malformed JSON, or when
		// the game key is missing. In each case getJSONObject or the constructor throws, and the
		// exception is printed here rather than thrown, so callers must treat null as "no game
		// object".
		JSONObject json = null;

		try {
			JSONObject rootJson = new JSONObject(data);
			if (rootJson.length() > 0) {

				json = rootJson
						.getJSONObject(JniHelper.PARAMS_KEY_GAME);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	

	@Override
	public void onCreat() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {
		// Each resume dismisses the background dialog, so a subclass that overrides onResume
		// should call super to keep this behaviour.
		BackgroundDialog.stopBackgroundDialog();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	public boolean userSDK() {
		// While this returns true, recharge shows payment only if the game's openId matches
		// sdkOpenid.
		return true;
	}

	@Override
	public void init() {

	}

	@Override
	public String getOpenid() {
		return sdkOpenid;
	}

	@Override
	public String getToken() {
		return sdkToken;
	}

	@Override
	public String getTimeStamp() {
		return sdkTimeStamp;
	}

	@Override
	public void login(boolean autoLogin) {

		this.m_autoLogin = autoLogin;
		// Resetting this flag means a later saveLoginInfo delivers credentials without first
		// sending the native side back to login.
		this.isEnterServer = false;
	}

	@Override
	public void loginServer(String data) {

		// This is set before parsing, so it stays true even when parsing fails below.
		isEnterServer = true;

		JSONObject json = getGameParams(data);

		LogUtil.i("PlatformSDK", "进入服务器游戏json : " + json);

		try {
			if (json == null) {
				throw new JSONException("no game object");
			}

			// This loop only logs the parameters; getString also turns non-string values into text
			// for the log.
			Iterator<String> iterator = json.keys();

			while (iterator.hasNext()) {

				String key = iterator.next();
				String value = json.getString(key);
				Log.i("PlatformSDK", "进入服务器获取游戏参数 : " + key + " = " + value);
			}

			// A missing key makes getString throw, which skips the remaining assignments and the
			// upload thread; fields assigned before that key keep their new values.
			m_channel = json.getString(JniHelper.PARAMS_KEY_CHANNEL);
			m_openId = json.getString(JniHelper.PARAMS_KEY_OPENT_ID);
			m_roleId = json.getString(JniHelper.PARAMS_KEY_ROLE_ID);
			m_roleName = json.getString(JniHelper.PARAMS_KEY_ROLE_NAME);
			
			// A level of "0" is stored as "1": for example "0" becomes "1", while "12" stays "12".
			// recharge does not apply this mapping.
			m_roleLevel = json.getString(JniHelper.PARAMS_KEY_ROLE_LEVEL).equals("0") ? "1" : json.getString(JniHelper.PARAMS_KEY_ROLE_LEVEL);

			m_roleVip = json.getString(JniHelper.PARAMS_KEY_ROLE_VIP);
			m_serverId = json.getString(JniHelper.PARAMS_KEY_SERVER_ID);
			m_serverName = json.getString(JniHelper.PARAMS_KEY_SERVER_NAME);
			m_army_group_name = json.getString(JniHelper.PARAMS_KEY_ARMY_GROUP_NAME);
			m_own_gem = json.getString(JniHelper.PARAMS_KEY_OWN_GEM);


			//上传信息前检测是否已经获取到角色信息
			ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
				
				@Override
				public void run() {
					// The loop polls once a second until m_roleName is non-empty, set either above
					// or by updateNickName. It then posts TYPE_ENTER_SERVER to pHandler, so the
					// upload runs on the handler's thread rather than the pool thread.
					while(IsEmtry.isEmtry(m_roleName)) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					pHandler.sendEmptyMessage(TYPE_ENTER_SERVER);
				}
			});


		} catch (JSONException e) {
			e.printStackTrace();

			LogUtil.i("PlatformSDK", "进入服务器获取参数异常");
		}
	}

	@Override
	public void recharge(String data) {

		// The flag is cleared first, so it reads false while parsing, after a parse failure, and
		// when a re-login is required.
		isRechargeReady = false;

		JSONObject json = getGameParams(data);

		LogUtil.i("PlatformSDK", "进入充值界面游戏json : " + json);

		try {
			if (json == null) {
				throw new JSONException("no game object");
			}

			Iterator<String> iterator = json.keys();

			while (iterator.hasNext()) {

				String key = iterator.next();
				String value = json.getString(key);
				Log.i("PlatformSDK", "进入充值界面游戏参数 : " + key + " = " + value);
			}

			m_channel = json.getString(JniHelper.PARAMS_KEY_CHANNEL);
			m_openId = json.getString(JniHelper.PARAMS_KEY_OPENT_ID);
			m_roleId = json.getString(JniHelper.PARAMS_KEY_ROLE_ID);
			m_roleName = json.getString(JniHelper.PARAMS_KEY_ROLE_NAME);
			m_roleLevel = json.getString(JniHelper.PARAMS_KEY_ROLE_LEVEL);
			m_roleVip = json.getString(JniHelper.PARAMS_KEY_ROLE_VIP);
			m_serverId = json.getString(JniHelper.PARAMS_KEY_SERVER_ID);
			m_army_group_name = json.getString(JniHelper.PARAMS_KEY_ARMY_GROUP_NAME);
			m_own_gem = json.getString(JniHelper.PARAMS_KEY_OWN_GEM);

			m_storeId = json.getString(JniHelper.PARAMS_KEY_STORE_ID);
			m_storeName = json.getString(JniHelper.PARAMS_KEY_STORE_NAME);
			m_storePrice = json.getString(JniHelper.PARAMS_KEY_STORE_PRICE);
			m_change_gem = json.getString(JniHelper.PARAMS_KEY_CHARGE_GEM);
			
			m_additional_gem = json.getString(JniHelper.PARAMS_KEY_ADDITIONAL_GEM);
			
			//若id不一致或者还没有登录
			if (!m_openId.equals(sdkOpenid) && userSDK()) {
				returnLogin();
			}else {
				isRechargeReady = true;
				pHandler.sendEmptyMessage(TYPE_SHOW_PAY);
			}

		} catch (JSONException e) {
			e.printStackTrace();

			LogUtil.i("PlatformSDK", "进入充值界面获取参数异常");
		}
	}

	@Override
	public void roleRegister() {
		pHandler.sendEmptyMessage(TYPE_CREAT_ROLE);
	}

	@Override
	public void updateLevel(int roleLevel) {
		// A level of 0 is mapped to "1", the same as in loginServer, before the level-update event
		// is posted.
		m_roleLevel = roleLevel == 0 ? "1" : String.valueOf(roleLevel);
		pHandler.sendEmptyMessage(TYPE_UPDATE_LEVEL);
	}

	@Override
	public void updateNickName(int type, String name) {
		// String.valueOf turns a null name into the text "null", which IsEmtry treats as
		// non-empty, ending the wait loop in loginServer.
		m_roleName = String.valueOf(name);
	}

	@Override
	public void rechargeResult(boolean result, String serialNumber) {

	}
	
	@Override
	public void rechargeResult(int money, String serialNumber, int gemCount) {
		
	}
	
	@Override
	public void shareGame(String title, String text, String siteName, String siteUrl, String femas) {

	}

	@Override
	public void changeAccount() {

		// A subclass with its own user center returns true from userCenter and handles the account
		// switch itself; otherwise the credentials are cleared through returnLogin.
		if (!userCenter()) {
			returnLogin();
		}
	}

	@Override
	public boolean userCenter() {
		return false;
	}

	@Override
	public void clearPlatformLoginInfo() {

		this.isEnterServer = false;
	}

	@Override
	public void exitGame() {
		
		// The splash activity is finished first; the exit event is uploaded only if a server was
		// entered.
		Splash.splash.finish();
		
		if (isEnterServer) {
			pHandler.sendEmptyMessage(TYPE_EXIT_GAME);
		}
	}

	@Override
	public boolean showPlatformExit() {
		return false;
	}

	@Override
	public void showPlatformExitView() {

	}

	/*
	 * 上传游戏数据处理逻辑,
	 */
	public Handler pHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The no-argument Handler binds to the Looper of the thread that constructs this
			// object, so events arriving from pool threads are processed there one at a time.
			switch (msg.what) {
			case TYPE_CREAT_ROLE:
				LogUtil.i("AbsPlatformSDK", "执行了TYPE_CREAT_ROLE");
				uploadGameDataCheck(TYPE_CREAT_ROLE);
				break;
			case TYPE_ENTER_SERVER:
				LogUtil.i("AbsPlatformSDK", "执行了TYPE_ENTER_SERVER");
				uploadGameDataCheck(TYPE_ENTER_SERVER);
				// uploadGameDataCheck may hand the upload to a pool thread, so this enterServer
				// report can run before uploadGameData does.
				UploadUserData.getInstance(BaseKot.baseKot).enterServer(m_roleId, m_serverId);
				break;
			case TYPE_UPDATE_LEVEL:
				LogUtil.i("AbsPlatformSDK", "执行了TYPE_UPDATE_LEVEL");
				uploadGameDataCheck(TYPE_UPDATE_LEVEL);
				break;
			case TYPE_SHOW_PAY:
				LogUtil.i("AbsPlatformSDK", "执行了TYPE_SHOW_PAY");
				uploadGameDataCheck(TYPE_SHOW_PAY);
				break;
			case TYPE_PAY_SUCCESS:
				LogUtil.i("AbsPlatformSDK", "执行了TYPE_PAY_SUCCESS");
				uploadGameDataCheck(TYPE_PAY_SUCCESS);
				break;
			case TYPE_EXIT_GAME:
				LogUtil.i("AbsPlatformSDK", "执行了TYPE_EXIT_GAME");
				uploadGameDataCheck(TYPE_EXIT_GAME);
				break;
			}
		};
	};

	/**
	 * 上传游戏数据前优先检测
	 * @param eventType 上传游戏的事件类型
	 */
	private void uploadGameDataCheck(final int eventType) {
		
		//若还没有获取到角色创建时间,则发送网络请求先获取
		if (IsEmtry.isEmtry(m_roleCreateTime)) {

			// The first event without a create time sends a GET with m_serverId and m_roleId. On
			// success it stores create_time and calls uploadGameData on the pool thread; on an
			// empty result or bad JSON the event is not uploaded, and a later event tries again.
			ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
				
				@Override
				public void run() {
					
					String getRoleURL = "http://role-service.example/service/role_info?server_id=" + m_serverId + "&pid=" + m_roleId;

					HttpManager httpManager = new HttpManager(BaseKot.baseKot);
					String result = httpManager.httpGET(getRoleURL);

					LogUtil.i("AbsPlatformSDK", "获取服务器角色result = " + result);
					
					if (!IsEmtry.isEmtry(result)) {
						try {
							JSONObject jsonResult = new JSONObject(result);
							m_roleCreateTime = jsonResult.getString("create_time");
							uploadGameData(eventType);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			
		}else {
			// With the create time already known, the upload runs synchronously on the handler's
			// thread.
			uploadGameData(eventType);
		}
	}

	@Override
	public void uploadGameData(int eventType) {

	}

	@Override
	public void saveLoginInfo(String userId, String token, String timesTamp) {


		// The runnable below reads these fields when it runs, not now, so a returnLogin that runs
		// in between would make it send empty values.
		this.sdkOpenid = userId;
		this.sdkToken = token;
		this.sdkTimeStamp = timesTamp;

		LogUtil.i("PlatformSDK",
				"SDK登录参数openId = " + userId
						+ " ,timesTamp = " + timesTamp);

		BaseKot.baseKot.runOnGLThread(new Runnable() {

			@Override
			public void run() {

				// If a server was already entered, the native side is sent back to login before
				// the new credentials are delivered.
				if (isEnterServer) {
					JniHelper.returnLogin();
				}
					
					JniHelper.saveLoginInfo(sdkOpenid, sdkToken,
							sdkTimeStamp, m_autoLogin);
				
			}
		});

		// loginSuccess is reported only for a non-empty openId, so a save with an empty userId
		// skips it.
		if (!IsEmtry.isEmtry(sdkOpenid)) {
			// 登录接口回调上传事件
			 UploadUserData.getInstance(BaseKot.baseKot).loginSuccess(sdkOpenid);
		}
	}

	@Override
	public void returnLogin() {

		// Clearing these makes recharge's openId comparison fail until the next saveLoginInfo, and
		// the native side receives empty credentials.
		this.sdkOpenid = "";
		this.sdkToken = "";
		this.sdkTimeStamp = "";

		BaseKot.baseKot.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				
				if(isEnterServer){
					JniHelper.returnLogin();
				}

								JniHelper.saveLoginInfo(sdkOpenid, sdkToken,
										sdkTimeStamp, m_autoLogin);
			}
		});
	}

	@Override
	public void shareGameCallback() {

		// runOnGLThread makes the native callback run on the GL thread instead of the calling
		// thread.
		BaseKot.baseKot.runOnGLThread(new Runnable() {

			@Override
			public void run() {

				JniHelper.shareGameCallback();
			}
		});
	}

	@Override
	public void reloadConfig() {

		BaseKot.baseKot.runOnGLThread(new Runnable() {

			@Override
			public void run() {

				JniHelper.reloadConfig();
			}
		});
	}

	@Override
	public void paySuccess() {
		// Posts the pay-success event, which goes through the same create-time check as the other
		// events.
		pHandler.sendEmptyMessage(TYPE_PAY_SUCCESS);
	}


}
