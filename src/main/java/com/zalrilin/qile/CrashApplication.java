/*
 * Makes itself the process-wide handler for uncaught exceptions when the app starts. On a crash it
 * posts the stack trace as plain text to the bug-report URL on the shared pool and waits at most
 * 15 seconds. It then hands the same thread and exception to the handler that was installed before
 * it. getParam reads manifest meta-data as text.
 */
package com.zalrilin.qile;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

/**
 * 读取清单中的参数, 并把未捕获的异常上报到服务器
 */
public class CrashApplication extends Application implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be read before the next line replaces it, or the earlier handler would be lost.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		final StringWriter log = new StringWriter();
		ex.printStackTrace(new PrintWriter(log));
		// 崩溃可能发生在界面线程, 在线程池中上报并等待其完成
		try {
			ThreadPoolUtil.threadCachedPool().submit(new Runnable() {

				@Override
				public void run() {
					new HttpManager(CrashApplication.this).httpPost(HttpURL.REPORT_BUG_URL, log.toString(), "text");
				}
			}).get(15, TimeUnit.SECONDS);
		} catch (Exception e) {
			// A timeout, interrupt or failed upload only ends the wait here, and the crash is
			// still handed on below.
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/** 清单application下名为name的meta-data值, 没有时为null */
	public String getParam(String name) {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(name);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
