/*
 * The contract between the game and a platform SDK. The game activity forwards each of its
 * lifecycle callbacks to the matching method here. The other methods cover login, entering a
 * server, role events, recharge and its result, sharing, account switching, exit, and the
 * callbacks back into the game.
 */
package com.zalrilin.qile.sdk.imp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 平台SDK接口: 游戏通过它登录、上报事件和充值, 游戏界面的生命周期也转交给它
 */
public interface IPlatfomSDK {

	/**
	 * Called from the activity's onCreate, before init.
	 */
	void onCreat();

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onRestart();

	void onDestroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onBackPressed();

	void onConfigurationChanged(Configuration newConfig);

	void onNewIntent(Intent intent);

	void onSaveInstanceState(Bundle outState);

	void onRestoreInstanceState(Bundle savedInstanceState);

	void onWindowFocusChanged(boolean hasFocus);

	boolean userSDK();

	void init();

	String getOpenid();

	String getToken();

	String getTimeStamp();

	/**
	 * The flag given here is the last argument the game receives in saveLoginInfo, e.g.
	 * login(false) ends in "false".
	 */
	void login(boolean autoLogin);

	void loginServer(String data);

	void recharge(String data);

	void roleRegister();

	void updateLevel(int roleLevel);

	void updateNickName(int type, String name);

	void rechargeResult(boolean result, String serialNumber);

	void rechargeResult(int money, String serialNumber, int gemCount);

	void shareGame(String title, String text, String siteName, String siteUrl, String femas);

	void changeAccount();

	boolean userCenter();

	void clearPlatformLoginInfo();

	void exitGame();

	boolean showPlatformExit();

	void showPlatformExitView();

	void uploadGameData(int eventType);

	void saveLoginInfo(String userId, String token, String timesTamp);

	void returnLogin();

	void shareGameCallback();

	void reloadConfig();

	void paySuccess();
}
