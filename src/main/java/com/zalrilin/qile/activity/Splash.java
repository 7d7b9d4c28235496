/*
 * Stores itself in the static splash field, then starts BaseKot without finishing, so it stays in
 * the back stack until something finishes it through that field.
 */
package com.zalrilin.qile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动界面: 打开游戏界面并留在其下, 退出游戏时由平台SDK关闭
 */
public class Splash extends Activity {

	public static Splash splash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		splash = this;
		startActivity(new Intent(this, BaseKot.class));
	}
}
