/*
 * Bundles a URL, its parameters and a parser. NetHttpUtil reads all three fields directly and
 * calls the parser on every response.
 */
package com.android.splus.sdk.apiinterface;

import java.util.HashMap;

/**
 * 一次请求：地址、参数和返回的解析
 */
public class RequestModel {

	public String requestUrl;
	/**
	 * May be null, in which case NetHttpUtil sends no parameters.
	 */
	public HashMap<String, Object> requestDataMap;
	public LoginParser jsonParser;

	public RequestModel(String requestUrl, HashMap<String, Object> requestDataMap, LoginParser jsonParser) {
		this.requestUrl = requestUrl;
		this.requestDataMap = requestDataMap;
		this.jsonParser = jsonParser;
	}
}
