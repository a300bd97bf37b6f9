/*
 * Parses a response body into a JSONObject. It throws JSONException when the text is not a JSON
 * object.
 */
package com.android.splus.sdk.apiinterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把服务器返回的文本解析为 JSONObject
 */
public class LoginParser {

	public JSONObject parseJSON(String json) throws JSONException {
		return new JSONObject(json);
	}
}
