/*
 * Shows a spinner in a non-cancelable dialog held in a static field; stopping dismisses it on the
 * main looper.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * 请求订单时显示的加载框
 */
public class LoadingDialog {

	private static Dialog dialog;

	public static void showLoadingDialog(Activity activity) {
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setCancelable(false);
		dialog.setContentView(new ProgressBar(activity));
		dialog.show();
	}

	/** 可在任意线程调用, 在界面线程关闭 */
	public static void stopLoadingDialog() {
		// Read now, so the post dismisses the dialog current at this call even if another is shown
		// meanwhile.
		final Dialog showing = dialog;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (showing != null && showing.isShowing()) {
					showing.dismiss();
				}
			}
		});
	}
}
