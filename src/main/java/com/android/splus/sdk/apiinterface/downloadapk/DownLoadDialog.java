/*
 * Shows a non-cancelable dialog with no title whose content is a DialogProgressView, and forwards
 * later text and button updates to that view.
 */
package com.android.splus.sdk.apiinterface.downloadapk;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * 下载提示框，内容为 DialogProgressView
 */
public class DownLoadDialog {

	/**
	 * Holds only the most recent view. Each showDialogMessage call replaces it, so updates go to
	 * the newest dialog.
	 */
	private DialogProgressView progressView = null;

	/**
	 * @param status 0 非WiFi提示，1 下载进度，2 结果提示
	 */
	public Dialog showDialogMessage(Activity activity, int status, String msg, DownLoadDialogLinstener linstener) {
		progressView = new DialogProgressView(activity, msg, status, linstener);
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(progressView);
		// Back cannot dismiss it, so the dialog is closed only through the returned Dialog.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public void setProTextValus(String value) {
		// Calls made before any dialog has been shown are ignored.
		if (progressView != null) {
			progressView.setProValue(value);
		}
	}

	public void setApkInstallBut(int visable) {
		if (progressView != null) {
			progressView.setApkInstallBt(visable);
		}
	}
}
