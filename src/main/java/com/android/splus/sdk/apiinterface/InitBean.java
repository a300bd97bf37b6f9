/*
 * Holds the game id, app key, partner and referer taken from the parsed config properties.
 * initSplus derives a device number, publishes this instance and a channel info object in static
 * fields, sets the data-log app id, and starts resending data logs. The static initBean and
 * sdkChanelInfo stay null until a call to initSplus succeeds, and a later successful call replaces
 * them.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;

import com.android.splus.sdk.apiinterface.data.FYDataLogCache;
import com.android.splus.sdk.apiinterface.data.FYDataLogSave;

import java.util.Properties;

/**
 * 初始化数据：游戏id、appkey、渠道号、推广号、设备号和渠道配置（assets/splusconfig.xml）
 */
public class InitBean {

	private static final String TAG = "InitBean";
	public static InitBean initBean = null;
	public static SdkChanelInfo sdkChanelInfo = null;
	/** 写入 sd 卡标记文件后得到的子渠道号 */
	public static String bd_referer = "";

	private Integer gameid;
	private String appKey;
	private String partner;
	private String referer;
	private String deviceNo;
	private Properties properties;

	public interface InitBeanSuccess {
		void initBeaned(boolean initBeanSuccess);
	}

	public InitBean(Integer gameid, String appKey, Properties properties) {
		this.gameid = gameid;
		this.appKey = appKey;
		this.properties = properties;
		// A missing partner or referer key becomes an empty string. A null properties object
		// throws here.
		this.partner = properties.getProperty("partner", "");
		this.referer = properties.getProperty("referer", "");
	}

	public void initSplus(Activity activity, InitCallBack initCallBack, InitBeanSuccess initBeanSuccess) {
		// Fails before touching any static state, so a failed call leaves earlier values in place
		// and reports false.
		if (gameid == null || appKey == null || "".equals(appKey)) {
			SDKLog.d(TAG, "gameid or appkey is null");
			initBeanSuccess.initBeaned(false);
			return;
		}
		// The device number is the lowercase MD5 hex of the IMEI text joined to the MAC text.
		// Because both lookups return fallbacks, the input is never null and the result is
		// normally 32 characters.
		deviceNo = MD5Util.getMd5toLowerCase(Phoneuitl.getIMEI(activity) + Phoneuitl.getLocalMacAddress(activity));
		bd_referer = new SdkSaveDataUtil().writeFileToSD(String.valueOf(gameid), partner, referer);
		// Published before the data-log resend below, which is handed this same instance.
		initBean = this;
		sdkChanelInfo = new SdkChanelInfo();
		sdkChanelInfo.setChannelId(partner);
		sdkChanelInfo.setSubChannelId(bd_referer);
		FYDataLogCache.dataLogAppid = properties.getProperty("dataLogAppid", "");
		new FYDataLogSave().resetSendDataLog(activity, deviceNo, this);
		initBeanSuccess.initBeaned(true);
	}

	public Integer getGameid() {
		return gameid;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getPartner() {
		return partner;
	}

	public String getReferer() {
		return referer;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public Properties getProperties() {
		return properties;
	}

	public SdkChanelInfo getSdkChanelInfo() {
		return sdkChanelInfo;
	}
}
