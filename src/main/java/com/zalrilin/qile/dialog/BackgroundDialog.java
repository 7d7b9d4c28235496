/*
 * Keeps at most one full-screen, non-cancelable translucent dialog in a static field. Showing a
 * new one first dismisses the previous one, and stopping dismisses it if shown and clears the
 * field, so a second stop does nothing.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * 华为服务工作时盖在界面上的透明对话框, 挡住玩家的操作
 */
public class BackgroundDialog {

	private static Dialog dialog;

	public static void showBackgroundDialog(Activity activity) {
		stopBackgroundDialog();
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void stopBackgroundDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
