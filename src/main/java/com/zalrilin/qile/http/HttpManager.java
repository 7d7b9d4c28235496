/*
 * Makes blocking HTTP requests with HttpURLConnection: GET when no body is given, otherwise POST
 * with the body as UTF-8. Both use 10 second connect and read timeouts. The body of a 200 response
 * is returned decoded as UTF-8, while any other status or an IOException is logged and gives null.
 * The connection is disconnected in finally.
 */
package com.zalrilin.qile.http;

import android.content.Context;

import com.zalrilin.qile.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求, 返回响应内容, 失败时返回null; 须在子线程调用
 */
public class HttpManager {

	private static final String TAG = "HttpManager";

	private final Context context;

	public HttpManager(Context context) {
		this.context = context;
	}

	public String httpGET(String url) {
		return request(url, null, null);
	}

	/** type为"json"时以application/json发送 */
	public String httpPost(String url, String data, String type) {
		return request(url, data, type);
	}

	private String request(String url, String data, String type) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Null data means GET; even an empty string makes it a POST.
			if (data != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "json".equals(type)
						? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(data.getBytes("UTF-8"));
				out.close();
			}
			// Only exactly 200 counts; e.g. 201 or 204 gives null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.i(TAG, url + " 返回 " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			LogUtil.i(TAG, url + " 请求失败: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
