/*
 * Queues JSON log entries only in the "datalog" SharedPreferences, as a JSON array of strings, and
 * uploads the stored queue on a one-second tick timer run by a Handler. addDataLog appends to the
 * stored array and starts the timer. At tasTime ticks, sendDataLogToServer builds the request from
 * getData and notes how many entries it sent; on success delData removes just that many from the
 * front. Nothing is held in memory, so queued entries survive process exit; failures lengthen
 * tasTime and give up after five.
 */
package com.android.splus.sdk.apiinterface.data;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.NetHttpUtil;
import com.android.splus.sdk.apiinterface.Phoneuitl;
import com.android.splus.sdk.apiinterface.RequestModel;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.android.splus.sdk.apiinterface.SdkSaveDataUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @类名: FYDataLogCache1
 */
public class FYDataLogCache1 {
	private static FYDataLogCache1 fyDataLogCache = null;
	public static String dataLogAppid = "";
	public static String channelAccid = "";
	public static String appVersion = "";
	public static String ip = "";

	static Activity mActivity = null;

	private boolean isAddDataLog = false;

	public FYDataLogCache1() {

	}

	public static String getAppVersion(Context context) {
		if ("".equals(appVersion)) {
			appVersion = Phoneuitl.getApkPackageNameAndVersion(context, "2");
		}
		return appVersion;
	}

	public static FYDataLogCache1 getInstan(Activity activity) {
		mActivity = activity;
		if (fyDataLogCache == null) {
			fyDataLogCache = new FYDataLogCache1();
		}
		return fyDataLogCache;
	}

	public void addDataLog(JSONObject paramJson) {
		// The timer starts only if the entry was stored; the first stored entry sends message 1,
		// and later ones just join the queue.
		boolean isOK = saveData(paramJson);
		if(isOK){
			if (!isAddDataLog) {
				handler.sendEmptyMessage(1);
				num = 0;
			}
			isAddDataLog = true;
		}
	}

	public void sendDataLogToServer() {
		try {
			isAddDataLog = true;

			HashMap<String, Object> map = getData();
			// getData returns null when nothing is stored, so no request goes out, the flag stays
			// true and a running tick chain keeps ticking.
			if(map != null && map.size() > 0){
				// Counts the entries sent so delData removes only those; a non-null map from
				// getData means this stored value parses.
				final int sent = new JSONArray(new SdkSaveDataUtil().getData(mActivity, "datalog", "datalogkey")).length();
				NetHttpUtil.getDataFromServerGET(mActivity, new RequestModel(APIConstants.DATA_LOG_URL_API, map ,new FYDataLogParser()
				), new NetHttpUtil.DataCallback<JSONObject>() {
					@Override
					public void callbackSuccess(JSONObject paramObject) {
						
						SDKLog.d(tag, "paramObject" + paramObject.toString());

						boolean isSuccess = false;
						tasTime = 20;
						if (paramObject != null) {
							if("1".equals(paramObject.optString("code"))){
								isSuccess = true;
							}
						}
						
						if(isSuccess){
							delData(sent);
							// Entries added while the request was in flight stay stored, but with
							// the flag cleared and the timer stopped they wait for the next
							// addDataLog to restart it.
							isAddDataLog = false;
							handler.sendEmptyMessage(3);
						}else{
							// tasTime was reset to 20 above, so successive failed replies give 40,
							// 80, 120, 160 ticks; the fifth resets, clears the flag and stops the
							// timer.
							addNum++;
							tasTime = tasTime * addNum * 2 ;
							if(addNum > 4){
								addNum = 0;
								tasTime = 20;
								
								isAddDataLog = false;
								handler.sendEmptyMessage(3);
							}
						}
					}

					@Override
					public void callbackError(String error) {
						SDKLog.d(tag, "error" + error);
						// No reset to 20 first, so errors compound to 40, 160, 960 and 7680 ticks
						// before the fifth gives up.
						addNum++;
						tasTime = tasTime * addNum * 2 ;
						if(addNum > 4){
							addNum = 0;
							tasTime = 20;
							
							isAddDataLog = false;
							handler.sendEmptyMessage(3);
						}
					}
				});
			}
			
		} catch (Exception e) {

		}
	}

	
	/**
	 * num counts one-second ticks, tasTime is the tick count that triggers a send, and addNum
	 * counts failed replies in a row.
	 */
	int num = 0;
	public int tasTime = 20;
	int addNum = 0;

	String tag = "FYDataLogCache";

	/**
	 * @字段: handler
	 * @描述: 定时器，消息2每秒计数一次，计数到tasTime时上报数据；消息3停止并重置计数
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Message message2 = new Message();
				message2.what = 2;
				handler.sendMessageDelayed(message2, 1000);
				break;
			case 2:
				num = num + 1;
				SDKLog.d(tag, "num = " + num);
				if (num == tasTime) {
					SDKLog.d(tag, "num = " + num);
					num = 0;
					sendDataLogToServer();
				}
				// Each tick reposts itself, so the chain runs until message 3 or removeMessages(2)
				// clears it.
				Message message1 = new Message();
				message1.what = 2;
				handler.sendMessageDelayed(message1, 1000);
				break;
			case 3:
				num = 0;
				handler.removeMessages(2);
				addNum = 0;
				tasTime = 20;
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 
	 * @方法: onResume
	 * @描述: 恢复时，若有待上报数据则重新开始计时
	 */
	public void onResume() {
		SDKLog.d(tag, "onResume -> isAddDataLog = " + isAddDataLog);
		// The pending tick is removed first so resuming never runs two chains; counting restarts
		// from zero.
		if (isAddDataLog) {
			handler.removeMessages(2);
			num = 0;
			Message tickMessage = new Message();
			tickMessage.what = 2;
			handler.sendMessageDelayed(tickMessage, 1000);
		}
	}

	/**
	 * 
	 * @方法: onPause
	 * @描述: 当执行任务暂停、销毁结束时，上报数据,并且不再执行handler
	 */
	public void onPause() {
		SDKLog.d(tag, "onPause -> isAddDataLog = " + isAddDataLog);
		if (isAddDataLog) {
			sendDataLogToServer();
			handler.removeMessages(2);
			num = 0;
		}
	}

	public void onDestory() {
		SDKLog.d(tag, "onDestory -> isAddDataLog = " + isAddDataLog);
		if (isAddDataLog) {
			sendDataLogToServer();
			handler.removeMessages(2);
		}
	}
	
	
	/**
	 * Drops the first sent stored entries and writes back the rest. Example: stored [A,B,C] with
	 * sent 2 leaves [C]; if parsing fails or nothing is left, the key is set to "".
	 */
	public void delData(int sent) {
		Map<String, String> dataMap = new HashMap<String, String>();

		SdkSaveDataUtil sdkSaveDataUtil = new SdkSaveDataUtil();
		// Only the sent entries go; ones added while the upload was in flight stay for the next.
		JSONArray rest = new JSONArray();
		try {
			JSONArray stored = new JSONArray(sdkSaveDataUtil.getData(mActivity, "datalog", "datalogkey"));
			for (int i = sent; i < stored.length(); i++) {
				rest.put(stored.get(i));
			}
		} catch (Exception e) {
		}
		dataMap.put("datalogkey", rest.length() > 0 ? rest.toString() : "");
		sdkSaveDataUtil.saveData(mActivity, "datalog", dataMap);
	}
	
	
	
	/**
	 * Returns a map with one "data" entry, or null when nothing is stored, the value does not
	 * parse or the array is empty. One stored entry is sent as its JSON text; several are sent as
	 * the array of those strings.
	 */
	public HashMap<String, Object> getData() {
		HashMap<String, Object> map = null;
		try {
			map = new HashMap<String, Object>();
			String localValue = "";
			SdkSaveDataUtil sdkSaveDataUtil = new SdkSaveDataUtil();
			localValue = sdkSaveDataUtil.getData(mActivity, "datalog", "datalogkey");
			
			if(localValue != null && !"".equals(localValue)){
				JSONArray localdataArray = new JSONArray(localValue);
				String dataLog = "";
				if(localdataArray != null && localdataArray.length() > 0) {
					if (localdataArray.length() == 1) {
						dataLog = String.valueOf(localdataArray.getString(0));
					} else {
						dataLog = String.valueOf(localdataArray.toString());
					}
					map.put("data", String.valueOf(dataLog));
				}else{
					map = null;
				}
				
			}else{
				map = null;
			}
		} catch (Exception e) {
			map = null;
		}
		return map;
	}
	
	
	/**
	 * Appends the entry to the stored array and writes it back; if the stored value fails to
	 * parse, it returns false and stores nothing.
	 */
	private boolean saveData(JSONObject paramJson) {
		boolean isSave = false;
		try {
			isSave = false;
			String localValue = "";
			JSONArray localdataArray = null;
			SdkSaveDataUtil sdkSaveDataUtil = new SdkSaveDataUtil();
			localValue = sdkSaveDataUtil.getData(mActivity, "datalog", "datalogkey");
			if(localValue != null && !"".equals(localValue)){
				localdataArray= new JSONArray(localValue);
			}else{
				localdataArray = new JSONArray();
			}
			// Put as its JSON text, so the stored array holds strings rather than nested objects.
			localdataArray.put(String.valueOf(paramJson));
			if(localdataArray != null && localdataArray.length() > 0) {
				// Even one element is saved as the array, so the next call and getData can parse it
				// as a JSONArray.
				String dataLog = String.valueOf(localdataArray.toString());
				
				if(!"".equals(dataLog)){
					Map<String, String> dataMap = new HashMap<String, String>();
					dataMap.put("datalogkey", dataLog);
					sdkSaveDataUtil.saveData(mActivity, "datalog", dataMap);
					isSave = true;
				}
			}
			
		} catch (Exception e) {
			isSave = false;
		}
		return isSave;
	}

}
