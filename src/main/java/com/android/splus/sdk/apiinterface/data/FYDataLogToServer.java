/*
 * Turns a caller's JSON log into a record enriched with channel, device, network and time fields,
 * and queues it in FYDataLogCache. dataActiveToServer checks the cached log app id, then builds
 * the record with getSdkPhoneInfo on a new thread, since that step makes an HTTP request. It posts
 * the record to handler, which adds it to the cache on the thread that created this object. The
 * lifecycle methods pass through to FYDataLogCache.getInstan(mActivity).
 */
package com.android.splus.sdk.apiinterface.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.NetHttpUtil;
import com.android.splus.sdk.apiinterface.Phoneuitl;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.android.splus.sdk.apiinterface.SdkChanelInfo;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FYDataLogToServer {
	Activity mActivity = null;
	String TAG = "FYDataLogToServer";
	public FYDataLogToServer(Activity mActivity){
		this.mActivity = mActivity;
	}
	
	public void onResume(){
		FYDataLogCache.getInstan(mActivity).onResume();
	}
	
	public void onPause(){
		FYDataLogCache.getInstan(mActivity).onPause();
	}
	
	public void onDestory(){
		FYDataLogCache.getInstan(mActivity).onDestory();
	}
	
	static boolean isSendLog =false; 
	
	public void dataActiveToServer(final String paramJson){
		
		SDKLog.d(TAG, "dAppid0"+FYDataLogCache.dataLogAppid);
		
		// A null or empty dataLogAppid counts as 0, and any value below 1000009 returns without
		// logging; a non-numeric id throws NumberFormatException here, outside the try.
		Integer appid = 0;
		String dAppid = FYDataLogCache.dataLogAppid;
		if(dAppid!=null&&!"".equals(dAppid)){
			appid = Integer.parseInt(dAppid) ;
		}
		
		if(appid<1000009){
			SDKLog.d(TAG, "isSendLog : -->无发送数据权限~");
			return;
		}
		
		SDKLog.d(TAG, "dataActiveToServer : -->"+paramJson);
		
		// A null or empty paramJson starts no thread.
		if(paramJson != null && !"".equals(paramJson)){
			
			try {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						JSONObject dataJson =  getSdkPhoneInfo(paramJson);
						
						SDKLog.d(TAG, "dataActiveToServer : AAA-->"+dataJson);
						
						Message message = new Message();
						message.obj = dataJson;
						
						handler.sendMessage(message);
					}
				}).start();
			} catch (Exception e) {
				SDKLog.d(TAG, "dataActiveToServer : -->"+e.getLocalizedMessage());
			}
		}
	}
	
	/**
	 * Bound to the Looper of the constructing thread; each message's obj is the JSONObject that
	 * getSdkPhoneInfo built.
	 */
	Handler handler = new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			
			JSONObject dataJson = (JSONObject)msg.obj;
			//发送日志，先缓存起来
			FYDataLogCache.getInstan(mActivity).addDataLog(dataJson);
		};
	};
	
	/**
	 * Copies every key of paramJson first, so each fixed field put afterwards overwrites a caller
	 * value of the same name. If any step throws, the fields set so far are returned and the later
	 * ones are missing.
	 */
	public JSONObject getSdkPhoneInfo(String paramJson){
		JSONObject jsonObj = new JSONObject();
		try {
			
			JSONObject paramObject = new JSONObject(paramJson);
			if(paramObject != null){
				Iterator iterator = paramObject.keys();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					jsonObj.put(key,paramObject.get(key));
				}
			}
			
			jsonObj.put("appId", FYDataLogCache.dataLogAppid);
			jsonObj.put("deviceType","2");
			
			jsonObj.put("platform",Phoneuitl.getApkPackageNameAndVersion(mActivity, "1"));
			jsonObj.put("channelAccid", FYDataLogCache.channelAccid);
			// accountId is filled with the same value as channelAccid.
			jsonObj.put("accountId", FYDataLogCache.channelAccid);
			jsonObj.put("appVersion",FYDataLogCache.getAppVersion(mActivity));
			
			String channelId = "";
			String subChannelId = "";
			
			if(InitBean.initBean != null){
				SdkChanelInfo sdkChanelInfo = InitBean.initBean.getSdkChanelInfo();
				channelId = sdkChanelInfo.getChannelId();
				subChannelId = sdkChanelInfo.getSubChannelId();
			}
			SDKLog.d(TAG, "subChannelId1 = "+subChannelId);
			// When InitBean.initBean is null or has no sub-channel, referer falls back to
			// InitBean.bd_referer.
			if(subChannelId == null || "".equals(subChannelId)){
				subChannelId = InitBean.bd_referer;
			}
			
			SDKLog.d(TAG, "subChannelId2 = "+InitBean.bd_referer);
			jsonObj.put("channel", channelId);
			jsonObj.put("referer", subChannelId);
			
			jsonObj.put("mac", Phoneuitl.getLocalMacAddress(mActivity));
			jsonObj.put("imei", Phoneuitl.getIMEI(mActivity));
			
			int height = Phoneuitl.getHpixels(mActivity);
			int width = Phoneuitl.getWpixels(mActivity);
			// Height comes first: a height of 1920 and a width of 1080 give "1920*1080".
			jsonObj.put("resolution",height+"*"+width);
			jsonObj.put("deviceName",Phoneuitl.MODE);
			jsonObj.put("systemName", Phoneuitl.OSVER);
			jsonObj.put("network",Phoneuitl.GetNetworkType(mActivity));
			
			if(FYDataLogCache.ip != null && !"".equals(FYDataLogCache.ip)){
				jsonObj.put("ip", FYDataLogCache.ip);
			}else{
				jsonObj.put("ip", Phoneuitl.getPhoneIp());
			}
			
			jsonObj.put("country", Phoneuitl.getCountryZipCode(mActivity));
			String operators = Phoneuitl.getProvidersName(mActivity);
			if(operators == null){ operators = "";}
			jsonObj.put("operators", operators);
			jsonObj.put("sex", "0");
			
			// If the server returns "", the local clock in seconds is used instead, for example
			// "1700000000".
			String serverTime = NetHttpUtil.getHttpGet(APIConstants.DATA_LOG_URL_TIME, mActivity);
			SDKLog.d(TAG, "loginTime = "+serverTime);
			if("".equals(serverTime)){
				serverTime = String.valueOf(Integer.parseInt(String.valueOf(System.currentTimeMillis()/1000)));
			}
			
			// A trailing newline is dropped before the numeric check, so "1700000000\n" keeps its
			// value. The pattern "[0-9]*" also accepts "", but "" has already been replaced above.
			if(serverTime.endsWith("\n")){
				serverTime = serverTime.replace("\n", "");
			}
			if(!isNumeric(serverTime)){
				serverTime = "0";
			}
			
			SDKLog.d(TAG, "serverTime = "+serverTime);
			
			jsonObj.put("logTime", serverTime);
			
			
		} catch (Exception e) {
			SDKLog.d(TAG, "dataActiveToServer : -->"+e.getLocalizedMessage());
		}
		
		return jsonObj;
	}
	
	/**
	 * Matches only strings made entirely of digits: "123" and "" pass, while "-5" and "12a" fail.
	 */
	public boolean isNumeric(String str){  
		  
	    Pattern pattern = Pattern.compile("[0-9]*");  
	  
	    Matcher matcher = pattern.matcher(str);  
	  
	    return matcher.matches();  
	  
	}  
	
	
	/**
	 * Null or empty input gives "". Otherwise the bytes in the default charset are read again as
	 * UTF-8, URL-encoded, and the whole result is lower-cased, so "A b" becomes "a+b" and "%E4"
	 * becomes "%e4". Any exception returns "".
	 */
	@SuppressLint("DefaultLocale")
	public String toURLEncoded(String paramString) {
		if (paramString == null || paramString.equals("")) {
			SDKLog.d(TAG, "toURLEncoded error:" + paramString);
			return "";
		}
		try {
			String str = new String(paramString.getBytes(), "UTF-8");
			str = URLEncoder.encode(str, "UTF-8");
			return str.toLowerCase();
		} catch (Exception localException) {
		}
		return "";
	}
}
