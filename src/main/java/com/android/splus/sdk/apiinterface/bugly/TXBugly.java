/*
 * Reads the buglyAppid property from InitBean's shared properties, defaulting to "0", and only
 * logs it; nothing happens when InitBean.initBean or its properties are null.
 */
package com.android.splus.sdk.apiinterface.bugly;

import android.app.Activity;

import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.SDKLog;

import java.util.Properties;

/**
 * @ClassName: TXBugly
 */
public class TXBugly {

	/**
	 * 读取腾讯bugly的appid配置并打印
	 */
	public void initTXBugly(Activity activity){
		SDKLog.d("TXBugly", "TXBugly crashReportAppID11");
		if(InitBean.initBean != null){
			Properties properties = InitBean.initBean.getProperties();
			String crashReportAppID = "0";
			if(properties != null){
				if(properties.containsKey("buglyAppid")){
					crashReportAppID = properties.getProperty("buglyAppid", "0");
					SDKLog.d("TXBugly", "TXBugly crashReportAppID = " + crashReportAppID);
				}
			}
		}
    
	}
}
