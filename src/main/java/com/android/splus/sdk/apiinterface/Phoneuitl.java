/*
 * Reads device and network details through Android system services. Most lookups catch exceptions
 * and return a fallback instead: an empty string, a fixed MAC text, "0", or null for the operator
 * name.
 */
package com.android.splus.sdk.apiinterface;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * 设备信息；无电话权限时取替代值，不抛异常
 */
public class Phoneuitl {

	/**
	 * Captured once, when the class loads.
	 */
	public static final String MODE = Build.MODEL;
	public static final String OSVER = Build.VERSION.RELEASE;

	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without phone permission, getDeviceId can throw or return null. In either case the
			// code falls through to ANDROID_ID.
			imei = tm.getDeviceId();
		} catch (Exception e) {
		}
		if (imei == null || "".equals(imei)) {
			try {
				imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
			}
		}
		// Never null, so concatenating the result never produces the text "null".
		return imei == null ? "" : imei;
	}

	public static String getLocalMacAddress(Context context) {
		String mac = null;
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			mac = wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
		}
		// Returns a fixed address string when the Wi-Fi lookup throws or reports no address.
		return mac == null ? "02:00:00:00:00:00" : mac;
	}

	/**
	 * 网络类型：0 无网络，1 2G，2 3G，3 4G 及以上，4 WiFi
	 */
	public static String GetNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "0";
			}
			// Wi-Fi is checked first, so a device on Wi-Fi reports "4" whatever its mobile
			// subtype.
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "4";
			}
			// For example, EDGE returns "1" and LTE returns "3". Any subtype not listed, including
			// UMTS and unknown, returns "2".
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return "1";
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_NR:
				return "3";
			default:
				return "2";
			}
		} catch (Exception e) {
			return "0";
		}
	}

	public static int getHpixels(Context context) {
		// Reads the current display metrics, which change with orientation.
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getWpixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static String getCountryZipCode(Context context) {
		String country = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			country = tm.getSimCountryIso();
		} catch (Exception e) {
		}
		if (country == null || "".equals(country)) {
			// Falls back to the country of the default locale; for example, a zh_CN locale gives
			// CN.
			country = Locale.getDefault().getCountry();
		}
		// Upper-cased with Locale.US so the device's locale rules do not affect the result. An
		// empty locale country stays empty.
		return country.toUpperCase(Locale.US);
	}

	/**
	 * 运营商名称，取不到时为 null
	 */
	public static String getProvidersName(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String name = tm.getSimOperatorName();
			return "".equals(name) ? null : name;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @param type "1" 包名，"2" 版本名
	 */
	public static String getApkPackageNameAndVersion(Context context, String type) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Any type other than "1", including null, returns the version name.
			return "1".equals(type) ? info.packageName : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneIp() {
		try {
			// Returns the first non-loopback IPv4 address in interface enumeration order, skipping
			// IPv6. It returns "" when there is none or on error.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}
}
