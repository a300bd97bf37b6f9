/*
 * Receives extra data from login as a single JSON object.
 */
package com.android.splus.sdk.apiinterface;

import org.json.JSONObject;

/**
 * 登录返回的扩展数据
 */
public interface LoginExtCallBack {

	void callBackExt(JSONObject extJson);
}
