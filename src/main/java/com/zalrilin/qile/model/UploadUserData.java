/*
 * A lazily created singleton holding the application context, which sends login and server-entry
 * events as GET requests. Each event encodes its values, appends them to the upload URL and runs
 * the request on the shared pool. The response, null on failure, is only logged, so callers never
 * wait for it.
 */
package com.zalrilin.qile.model;

import android.content.Context;
import android.net.Uri;

import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

/**
 * 每日登录用户数据上传到数据中心, 在线程池中发送
 */
public class UploadUserData {

	private static UploadUserData instance;

	private final Context context;

	private UploadUserData(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized UploadUserData getInstance(Context context) {
		if (instance == null) {
			instance = new UploadUserData(context);
		}
		return instance;
	}

	/** 登录成功时上传 */
	public void loginSuccess(String openId) {
		// e.g. openId "a b" is sent as &openid=a%20b.
		upload("&openid=" + Uri.encode(openId));
	}

	/** 进入服务器时上传 */
	public void enterServer(String roleId, String serverId) {
		upload("&role_id=" + Uri.encode(roleId) + "&server_id=" + Uri.encode(serverId));
	}

	private void upload(final String params) {
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {

			@Override
			public void run() {
				String result = new HttpManager(context).httpGET(HttpURL.UPLOAD_USER_SERVER + params);
				LogUtil.i("UploadUserData", "上传用户数据result = " + result);
			}
		});
	}
}
