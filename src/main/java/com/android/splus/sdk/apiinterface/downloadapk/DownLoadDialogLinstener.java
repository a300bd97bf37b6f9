/*
 * Single-method listener that receives an integer flag from the dialog buttons.
 */
package com.android.splus.sdk.apiinterface.downloadapk;

/**
 * 下载对话框按钮回调：1 继续/重试，2 下载完成后的按钮
 */
public interface DownLoadDialogLinstener {

	void callback(int flag);
}
