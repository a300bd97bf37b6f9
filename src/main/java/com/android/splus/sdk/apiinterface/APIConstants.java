/*
 * Builds every SDK server endpoint by appending a fixed path to one base URL. The base is read
 * from the splus.url system property once, when the class loads, so setting the property later
 * changes none of the constants.
 */
package com.android.splus.sdk.apiinterface;

/**
 * SDK 服务器地址。基址取系统属性 splus.url，默认指向本机
 */
public class APIConstants {

	public static final String SPLUS_URL = System.getProperty("splus.url", "http://localhost:18080");

	public static final String LOGIN_URL = SPLUS_URL + "/user/login";

	public static final String PAY_URL = SPLUS_URL + "/order/create";

	public static final String GAMESTATICS_URL = SPLUS_URL + "/game/statics";

	public static final String GAMESTATICS_online_URL = SPLUS_URL + "/game/online";

	public static final String DATA_LOG_URL_API = SPLUS_URL + "/datalog/api";

	public static final String DATA_LOG_URL_TIME = SPLUS_URL + "/datalog/time";
}
