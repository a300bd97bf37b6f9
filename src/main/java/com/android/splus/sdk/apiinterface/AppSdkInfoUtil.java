/*
 * Small helpers that report the SDK, game and package identity and store a map of values in a
 * private SharedPreferences file.
 */
package com.android.splus.sdk.apiinterface;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class AppSdkInfoUtil {

	public static final String SDK_VERSION = "1.0.0";

	/**
	 * SDK 版本，带上渠道号
	 */
	public static String getSDKVersion(Context context, String partner) {
		// For example, partner "12" gives "1.0.0_12". The context argument is not used.
		return SDK_VERSION + "_" + partner;
	}

	public static String getGameVersion(Context context) {
		return Phoneuitl.getApkPackageNameAndVersion(context, "2");
	}

	public static String getBundleId(Context context) {
		return context.getPackageName();
	}

	public static void saveSharedPreferences(Context context, String name, Map<String, Object> map) {
		SharedPreferences.Editor editor = getSharedPreferences(context, name).edit();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// Every value is stored as its String.valueOf text, so a null value is saved as the
			// string "null" and reads back as a string, not as null.
			editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
		}
		editor.commit();
	}

	public static SharedPreferences getSharedPreferences(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
