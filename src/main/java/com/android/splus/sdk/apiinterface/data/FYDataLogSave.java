/*
 * Keeps a local queue of pay records in the preferences file "paydatalog" under the key
 * "paydatalogkey", stored as a JSON array whose elements are JSON strings, and checks the queue
 * against the server. payDataLogSave appends one record per recharge. resetSendDataLog checks each
 * queued chOrderId through "/order/check" on background threads and hands each reply to handler. A
 * paid order is forwarded to PayManager, and any other status removes the record through
 * payDataLogDele, which rewrites the whole array. Each of the four public methods catches and
 * drops its own exceptions.
 */
package com.android.splus.sdk.apiinterface.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.DateUtil;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.MD5Util;
import com.android.splus.sdk.apiinterface.NetHttpUtil;
import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.android.splus.sdk.apiinterface.SdkSaveDataUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FYDataLogSave {
	String tag = "FYDataLogSave";
	
	/**
	 * Assigned by resetSendDataLog and later read by the worker threads and the handler, so it
	 * must be set before any check starts.
	 */
	Activity activity = null;
	
	public void resetSendDataLog(Activity mactivity,String devicno,InitBean initBean){
		try {
			activity = mactivity;
			
			SdkSaveDataUtil dataUtil = new SdkSaveDataUtil();
			
			// An empty string means there is no queue; any other value must parse as a JSON array,
			// or the method ends in the catch below.
			String storedValue = dataUtil.getData(activity, "paydatalog", "paydatalogkey");
			
			SDKLog.d(tag, "resetSendDataLog = value3 = "+storedValue);
			
			if(!"".equals(storedValue)){
				JSONArray jsonArray = new JSONArray(storedValue);
				
				if(jsonArray!=null){
					for(int i =0;i<jsonArray.length();i++){
						
						SDKLog.d(tag, "充值补数据充值补数据充值补数据充值补数据  "+i);
						
						// payDataLogSave stores each element as a string, so each one is parsed
						// again here; one unparsable element ends the whole loop through the outer
						// catch.
						final JSONObject jo = new JSONObject(jsonArray.getString(i));
						
						SDKLog.d(tag, jo.toString());
						
						if(jo.has("chOrderId")){
							final String chOrderId = jo.getString("chOrderId");
							
							SDKLog.d(tag, "num = "+i+"  chOrderId = "+chOrderId);
							
							if(chOrderId!=null&&!"".equals(chOrderId)){
								// sign is the lower-case MD5 of gameid, device number, partner,
								// time and app key joined together; for example, gameid 10, device
								// "abc", partner 3 and time 1700000000 hash "10abc31700000000"
								// followed by the app key.
								long time = DateUtil.getUnixTime();
								String keyString = initBean.getGameid() + devicno + initBean.getPartner() + time;
								String sign = MD5Util.getMd5toLowerCase(keyString + initBean.getAppKey());
								
								String params = "gameid=" + initBean.getGameid() + "&deviceno="
								+ devicno
								+ "&partner="+initBean.getPartner()
								+ "&time=" + time
								+ "&sign=" + sign
								+ "&orderid="+chOrderId;
								final String url = APIConstants.SPLUS_URL+"/order/check?"+params;
								
								SDKLog.d(tag, "url = " + url);
								
								// One thread per queued order, so the checks run in parallel and
								// their replies can reach handler in any order.
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										try {
											String respont = NetHttpUtil.getHttpGet(url, activity);
											SDKLog.d(tag, "respont = "+respont);
											if(respont!=null&&!"".equals(respont)){
												JSONObject jsonObject = new JSONObject(respont);
												
												if(jsonObject.has("data")){
													
													JSONObject joData = jsonObject.getJSONObject("data");
													
													if(joData.has("status")){
														
														String status = joData.getString("status");
														String orderid = "";
														if(joData.has("orderid")){
															orderid = joData.getString("orderid");
														}
														
														if("1".equals(status)){//充值成功
															
															SDKLog.d(tag, "111111111111111111111");
															// Before the record goes to PayManager, the ids
															// saved with it overwrite the shared fields of
															// FYDataLogCache.
															if(jo.has("dataLogAppid")){
																FYDataLogCache.dataLogAppid = jo.getString("dataLogAppid");
															}
															if(jo.has("channelAccid")){
																FYDataLogCache.channelAccid = jo.getString("channelAccid");
															}
															if(jo.has("appVersion")){
																FYDataLogCache.appVersion = jo.getString("appVersion");
															}
															
															// Posting through handler moves the PayManager call
															// and the deletion off this worker thread onto the
															// handler's thread.
															Message msg = new Message();
															msg.what = 1;
															msg.obj = jo;
															
															handler.sendMessage(msg);
														}else{
															// Any status other than "1" drops the record; a
															// reply without data or status leaves it queued for
															// the next check.
															SDKLog.d(tag, "0000000000000000000000");
															Message msg = new Message();
															msg.what = 2;
															
															// Prefers the orderid returned by the server and
															// falls back to the record's chOrderId.
															if(orderid!=null && !"".equals(orderid)){
																msg.obj = orderid;
															}else{
																msg.obj = chOrderId;
															}
															
															handler.sendMessage(msg);
														}
													}
												}
												
											}
										} catch (Exception e) {
										}
									}
								}).start();
							}
							
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it uses the Looper of the thread that constructs
	 * this object. A message with what 1 carries the stored record as a JSONObject, and one with
	 * what 2 carries an order id string that is matched against chOrderId.
	 */
	Handler handler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				SDKLog.d(tag, "msg.obj = " + msg.obj);
				PayManager.getInstance().onGameDataLogToServer(activity,((JSONObject)msg.obj).toString());
				break;
			case 2:
				new FYDataLogSave().payDataLogDele(activity, (String)msg.obj);
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * [订单查询成功，删除本地保存的充值数据]
	 */
	public void successDelData(Activity activity,String value){
		// Expects a JSON array of JSON objects; each object whose logType is "pay" triggers its
		// own payDataLogDele, which reads and rewrites the stored queue every time.
		try {
			
			if(!"".equals(value)){
				
				JSONArray localdataArray = new JSONArray(value);
				for (int i = 0; i < localdataArray.length(); i++) {
					
					JSONObject jsonObject = (JSONObject)localdataArray.get(i);
					
					if(jsonObject.has("logType")){
						//如果为充值数据日志
						String logType = jsonObject.getString("logType");
						if("pay".equals(logType)){
							
							String orderId = jsonObject.getString("chOrderId");
							SDKLog.d(tag, "orderId--"+orderId);
							payDataLogDele(activity, orderId);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * [删除充值成功的数据]
	 */
	public void payDataLogDele(Activity activity,String zhOrider){
		// Rebuilds the queue without every record whose chOrderId equals zhOrider, so duplicates
		// are removed together, and the rest keep their order.
		try {
			SDKLog.d(tag, "payDataLogDele--->zhOrider = "+zhOrider);
			
			JSONArray jsonArray = new JSONArray();
			
			SdkSaveDataUtil dataUtil = new SdkSaveDataUtil();
			String value = dataUtil.getData(activity, "paydatalog", "paydatalogkey");
			if(!"".equals(value)){
				JSONArray localdataArray = new JSONArray(value);
				if(localdataArray!=null){
					for (int i = 0; i < localdataArray.length(); i++) {
						
						// Records must be strings, as payDataLogSave writes them; a record without
						// chOrderId throws, and nothing is saved.
						String jsonOrider = (String)localdataArray.get(i);
						
						String bdGameOrider = new JSONObject(jsonOrider).getString("chOrderId");
						if(!zhOrider.equals(bdGameOrider)){
							jsonArray.put(localdataArray.get(i));
						}else{
							SDKLog.d(tag, "payDataLogDele--->dele--->Datalog = "+localdataArray.get(i));
						}
					}
				}
			}
			
			Map<String, String> map = new HashMap<String, String>();
			// An empty result is stored as "" rather than "[]", which matches the empty-string
			// checks every reader makes before parsing.
			if(jsonArray.length()>0){
				map.put("paydatalogkey", jsonArray.toString());
			}else{
				map.put("paydatalogkey", "");
			}
			
			dataUtil.saveData(activity, "paydatalog", map);
			String savedValue = dataUtil.getData(activity, "paydatalog", "paydatalogkey");
			SDKLog.d(tag, "payDataLogDele--->saveData getdata= "+savedValue);
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * [充值补数据日志,先存起来,充值成功后删除]
	 */
	public void payDataLogSave(Activity activity,RechargeBean rechargeBean){
		// Copies the queue and appends the new record at the end; chOrderId is not checked for
		// duplicates, so saving the same order twice queues it twice.
		try {
			
			JSONArray jsonArray = new JSONArray();
			
			SdkSaveDataUtil dataUtil = new SdkSaveDataUtil();
			String value = dataUtil.getData(activity, "paydatalog", "paydatalogkey");
			
			SDKLog.d(tag, "value == "+value);
			
			if(!"".equals(value)){
				
				JSONArray localdataArray = new JSONArray(value);
				if(localdataArray!=null){
					for (int i = 0; i < localdataArray.length(); i++) {
						
						jsonArray.put(localdataArray.get(i));
						
					}
				}
			}
			SDKLog.d(tag, "payDataLogDele--->jsonArray1 = "+jsonArray);
			
			JSONObject json = new JSONObject();
			json.put("logType", "pay");
			// Missing player fields from FYDataUtil become "", except vipLevel, which defaults to
			// "0".
			json.put("accountId", (FYDataUtil.mAccountId==null)?"":FYDataUtil.mAccountId);
			json.put("roleId", rechargeBean.getRoleId());
			json.put("roleName", rechargeBean.getRoleName());
			json.put("level", (FYDataUtil.mLevel==null)?"":FYDataUtil.mLevel);
			json.put("vipLevel", (FYDataUtil.mVipLevel==null)?"0":FYDataUtil.mVipLevel);
			json.put("region", (FYDataUtil.mRegion==null)?"":FYDataUtil.mRegion);
			json.put("serverId",String.valueOf(rechargeBean.getServerId()));
			json.put("payMoney",String.valueOf(rechargeBean.getMoney()));
			json.put("currency","CNY");
			json.put("productId",rechargeBean.getProductId());
			json.put("orderId",rechargeBean.getOutOrderid());//开发者订单ID
			json.put("chOrderId", rechargeBean.getZhOrderId());//渠道订单ID
			json.put("payType","0");//(0.框架;1.渠道)
			json.put("dataLogAppid", FYDataLogCache.dataLogAppid);
			json.put("channelAccid", FYDataLogCache.channelAccid);
			json.put("appVersion", FYDataLogCache.appVersion);
			json.put("logTime", String.valueOf(DateUtil.getUnixTime()));
			
			// Stored as a string, so the readers can fetch it back with getString or a String
			// cast.
			jsonArray.put(String.valueOf(json));
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("paydatalogkey", jsonArray.toString());
			dataUtil.saveData(activity, "paydatalog", map);
			String savedValue = dataUtil.getData(activity, "paydatalog", "paydatalogkey");
			SDKLog.d(tag, "payDataLogDele--->jsonArray3 = "+savedValue);
			
		} catch (Exception e) {
		}
	}
}
