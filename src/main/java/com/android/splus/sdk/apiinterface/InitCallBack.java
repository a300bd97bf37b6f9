/*
 * Callback pair that reports a successful init with JSON details, or a failure with a code and
 * message.
 */
package com.android.splus.sdk.apiinterface;

import org.json.JSONObject;

/**
 * 初始化回调
 */
public interface InitCallBack {

	void initSuccess(int resultCode, JSONObject info);

	void initFaile(int resultCode, String resultMsg);
}
