/*
 * Batches JSON log entries in a static in-memory array and uploads them on a one-second tick timer
 * run by a Handler. addDataLog queues an entry and starts the timer. When the tick count reaches
 * tasTime, sendDataLogToServer merges in the batch persisted under "datalog", saves the merged
 * batch there, sends it by GET and empties the array. Success clears the persisted copy and stops
 * the timer; failures lengthen tasTime and give up after five.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名: FYDataLogCache 
 */
public class FYDataLogCache {
	/**
	 * Static, so every instance shares one pending batch; it is replaced with an empty array after
	 * each send.
	 */
	private static JSONArray dataJSONArray = null;
	private static FYDataLogCache fyDataLogCache = null;
	public static String dataLogAppid = "";
	public static String channelAccid = "";
	public static String appVersion = "";
	public static String ip = "";

	static Activity mActivity = null;
	
	private boolean isAddDataLog = false;

	public FYDataLogCache() {
		if (dataJSONArray == null) {
			dataJSONArray = new JSONArray();
		}

	}

	public static String getAppVersion(Context context) {
		if ("".equals(appVersion)) {
			appVersion = Phoneuitl.getApkPackageNameAndVersion(context, "2");
		}
		return appVersion;
	}

	/**
	 * Each call replaces mActivity, which every preference read or write and every request uses.
	 */
	public static FYDataLogCache getInstan(Activity activity) {
		mActivity = activity;
		if (fyDataLogCache == null) {
			fyDataLogCache = new FYDataLogCache();
		}
		return fyDataLogCache;
	}

	// 将一条数据加入缓存链列表
	public void addDataLog(JSONObject paramJson) {
		if(dataJSONArray != null){
			dataJSONArray.put(paramJson);
		}
		
		SDKLog.d(tag, "dataJSONArray = " + dataJSONArray);
		

		// An entry without logType is queued but neither sets the flag nor starts the timer;
		// otherwise only the first entry starts the tick chain, and a JSONException takes the same
		// path.
		if (paramJson.has("logType")) { // 判断是否有logType这个key
			try {
				String st = "9" + paramJson.getString("logType");
				if ("pay".equals(st)) {//直接上报
					num = tasTime - 1;
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}else{
					if (!isAddDataLog) {
						handler.sendEmptyMessage(1);
						num = 0;
					}
					isAddDataLog = true;
				}
				
			} catch (JSONException e) {
				if (!isAddDataLog) {
					handler.sendEmptyMessage(1);
					num = 0;
				}
				isAddDataLog = true;
			}

		}

	}
	
	
	public void sendDataLogToServer() {
		try {

			if (dataJSONArray != null) {
				isAddDataLog = true;
				SdkSaveDataUtil sdkSaveDataUtil = new SdkSaveDataUtil();
            	String valuedata = sdkSaveDataUtil.getData(mActivity, "datalog", "datalogkey");
            	SDKLog.d(tag, "localValue = " + valuedata);
            	
            	
            	// Persisted entries go after the in-memory ones. Example: batch [A,B] is saved and
            	// sent, the request fails, C is queued; the next send builds [C,A,B].
            	if(!"".equals(valuedata)){
            		JSONArray localdataArray = new JSONArray(valuedata);
            		for (int i = 0; i < localdataArray.length(); i++) {
            			SDKLog.d(tag, "localdataArray = " + localdataArray.get(i));
            			dataJSONArray.put(localdataArray.get(i));
					}
            		
            	}
				
				
				SDKLog.d(tag, "logList.size = " + dataJSONArray.length());
				SDKLog.d(tag, "dataJSONArray = " + dataJSONArray.toString());
				
				if (dataJSONArray.length() > 0) {
					String dataLog = "";
					// One entry is sent as a bare object; several are sent as an array string.
					if (dataJSONArray.length() == 1) {
						dataLog = String.valueOf(dataJSONArray.getJSONObject(0));
					} else {
						dataLog = dataJSONArray.toString();
					}

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("data", String.valueOf(dataLog));
					
					SdkSaveDataUtil saveDataUtil = new SdkSaveDataUtil();
	            	Map<String, String> dataMap = new HashMap<String, String>();
	            	// Saved before the request, so the batch outlives a failed request or process
	            	// exit and is merged back next time.
	            	dataMap.put("datalogkey", dataJSONArray.toString());
	            	saveDataUtil.saveData(mActivity, "datalog", dataMap);
					
					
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

							SdkSaveDataUtil sdkSaveDataUtil = new SdkSaveDataUtil();
			            	Map<String, String> dataMap = new HashMap<String, String>();
							if(isSuccess){
								SdkSaveDataUtil readdatautil = new SdkSaveDataUtil();
								String valuedata = readdatautil.getData(mActivity, "datalog", "datalogkey");
								FYDataLogSave cs = new FYDataLogSave();
								cs.successDelData(mActivity, valuedata);
								
								dataMap.put("datalogkey", "");
				            	SDKLog.d(tag, "map = " + dataMap.toString());
				            	sdkSaveDataUtil.saveData(mActivity, "datalog", dataMap);
								
								// Entries queued while this batch was sent keep the flag and a new timer.
								isAddDataLog = dataJSONArray.length() > 0;
								// Message 3 removes pending ticks and resets counters before
								// message 1 starts a fresh chain, since messages run in send
								// order.
								handler.sendEmptyMessage(3);
								if (isAddDataLog) {
									handler.sendEmptyMessage(1);
								}
							}else{
								// tasTime was reset to 20 above, so successive failed replies give
								// 40, 80, 120, 160 ticks; the fifth resets to 20, clears the flag
								// and stops the timer.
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
							// tasTime is not reset first here, so from 20 errors grow it to 40,
							// 160, 960 and 7680 ticks before the fifth gives up.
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
					
					
					// The in-memory batch is dropped once the request call returns; its copy stays
					// in SharedPreferences until a success clears it.
					dataJSONArray = new JSONArray();
				}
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
		// Sends at once and stops ticking; sendDataLogToServer leaves the flag true, so onResume
		// restarts the timer.
		if (isAddDataLog) {
			sendDataLogToServer();
			handler.removeMessages(2);
			num = 0;
		}
	}

	public void onDestory() {
		if (isAddDataLog) {
			sendDataLogToServer();
			handler.removeMessages(2);
		}
	}

}
