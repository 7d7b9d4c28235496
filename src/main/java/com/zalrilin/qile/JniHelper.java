/*
 * Holds the key names of the JSON the game passes to the Java side, all nested in one object under
 * "game". It also declares the native callbacks through which Java tells the game about login
 * results, a return to the login screen, finished sharing and a config reload.
 */
package com.zalrilin.qile;

/**
 * 与游戏原生层的桥接: 游戏参数json的键名, 以及由游戏原生层实现的回调
 */
public class JniHelper {

	/** 游戏数据对象的根键, 其余键都在该对象内 */
	public static final String PARAMS_KEY_GAME = "game";

	/**
	 * Keys for the account, role and server, e.g. {"game":{"open_id":"p1","role_id":"r1"}}.
	 */
	public static final String PARAMS_KEY_CHANNEL = "channel";
	public static final String PARAMS_KEY_OPENT_ID = "open_id";
	public static final String PARAMS_KEY_ROLE_ID = "role_id";
	public static final String PARAMS_KEY_ROLE_NAME = "role_name";
	public static final String PARAMS_KEY_ROLE_LEVEL = "role_level";
	public static final String PARAMS_KEY_ROLE_VIP = "role_vip";
	public static final String PARAMS_KEY_SERVER_ID = "server_id";
	public static final String PARAMS_KEY_SERVER_NAME = "server_name";
	public static final String PARAMS_KEY_ARMY_GROUP_NAME = "army_group_name";
	public static final String PARAMS_KEY_OWN_GEM = "own_gem";

	/**
	 * Keys for the store item being bought and its gem amounts.
	 */
	public static final String PARAMS_KEY_STORE_ID = "store_id";
	public static final String PARAMS_KEY_STORE_NAME = "store_name";
	public static final String PARAMS_KEY_STORE_PRICE = "store_price";
	public static final String PARAMS_KEY_CHARGE_GEM = "charge_gem";
	public static final String PARAMS_KEY_ADDITIONAL_GEM = "additional_gem";

	/** 通知游戏返回登录界面 */
	public static native void returnLogin();

	/** 把SDK登录结果交给游戏, 空串表示已登出 */
	public static native void saveLoginInfo(String openId, String token, String timeStamp, boolean autoLogin);

	public static native void shareGameCallback();

	public static native void reloadConfig();
}
