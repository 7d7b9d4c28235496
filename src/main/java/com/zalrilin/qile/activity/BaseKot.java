/*
 * The game's activity. On creation it builds the platform SDK, stores itself and the SDK in fields
 * other code reads, and calls onCreat before init. Each later lifecycle callback calls the
 * superclass first and then forwards to the SDK, except back presses, which go only to the SDK.
 * The SDK field is set only in onCreate, so the forwarding relies on Android calling onCreate
 * before the others.
 */
package com.zalrilin.qile.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zalrilin.qile.sdk.PlatformSDK;
import com.zalrilin.qile.sdk.imp.IPlatfomSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏界面, 把生命周期交给平台SDK
 */
public class BaseKot extends Cocos2dxActivity {

	/**
	 * Latest created instance, set in onCreate and never cleared here.
	 */
	public static BaseKot baseKot;

	public IPlatfomSDK platformSDK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseKot = this;
		platformSDK = new PlatformSDK();
		// Runs after this instance is published in baseKot, so the SDK can already reach the
		// activity through it.
		platformSDK.onCreat();
		platformSDK.init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		platformSDK.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		platformSDK.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		platformSDK.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		platformSDK.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		platformSDK.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		platformSDK.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		platformSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// 返回键交给平台处理, 游戏界面不直接关闭
		platformSDK.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		platformSDK.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		platformSDK.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		platformSDK.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		platformSDK.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		platformSDK.onWindowFocusChanged(hasFocus);
	}
}
