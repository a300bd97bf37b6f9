/*
 * Hosts an H5 game in a full-screen WebView and connects the page to PayManager. onCreate takes
 * the game URL from the launching intent or, if none was passed, builds it from bundled asset
 * config, and initWebView then loads it behind a progress dialog. Page script calls
 * h5sdk.h5CallClientApi with a JSON code (10 init, 11 login, 12 statistics, 13 pay). Each request
 * calls PayManager and reports back through the matching *AndroidCallH5 method, which posts a JSON
 * string via handler to the page's ClientCallH5Api. Lifecycle callbacks are forwarded to
 * PayManager. gameId and gameKey are shared by config reading, the init request and the URL's
 * gameid parameter.
 */
package com.android.splus.sdk.apiinterface.h5game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.android.splus.sdk.apiinterface.InitCallBack;
import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.SAXParserUtil;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.android.splus.sdk.apiinterface.UserAccount;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class Yhy11WanH5GameActivty extends Activity{
	
	/**
	 * Reassigned in onCreate and passed to PayManager, the loading dialog and the bridge as the
	 * Activity context.
	 */
	Yhy11WanH5GameActivty activity = this;
	
	/**
	 * gameId/gameKey start from the properties asset and are overwritten by a code 10 request;
	 * JsGameId/jsGameKey hold the values the page sent.
	 */
	String gameId = "0";
	String gameKey = "";
	String JsGameId = "0";
	String jsGameKey = ""; 
	
	LinearLayout h5LinearLayout = null;
	WebView h5SdkWebView = null;
	YhyJavascriptInterface yhyJavascriptInterface = null;
	
	String tag = "Yhy11WanH5GameActivty";
	
	Bundle h5Bundle = null;
	String h5GameUrl = "";
	
	private WebSettings webSettings = null;
	private ProgressDialog progressDialog = null;
	
	/**
	 * initWebView runs only while this is false, which is its initial value.
	 */
	boolean isLoadRes = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this must come before
		// setContentView in setSdkContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		
		if(bundle != null){
			// Bundle.getString gives null for an absent key; setSdkContentView treats null and ""
			// alike and falls back to the asset config.
			h5GameUrl = bundle.getString("h5gameUrl");
		}	
		
		activity = this;
		
		// On the UI thread, runOnUiThread runs the dialog code immediately, so the returned dialog
		// already exists and is showing.
		progressDialog = new Yhy11WanLoading().showProgressDialog(activity);
		
		// PayManager gets onCreate before the content is built; each later lifecycle override
		// forwards its callback after the super call.
		PayManager.getInstance().onCreate(activity);
		
		setSdkContentView();
	}
	
	/**
	 * 创建全屏布局并加载 h5 游戏页面
	 */
	private void setSdkContentView(){
		
		h5LinearLayout = new LinearLayout(activity);
		h5LinearLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams( 
				android.widget.LinearLayout.LayoutParams.FILL_PARENT,
				android.widget.LinearLayout.LayoutParams.FILL_PARENT
				));
		this.setContentView(h5LinearLayout);
		// Only when the intent supplied no URL is it built from splusconfig.xml and the gameId
		// from the properties file.
		if(h5GameUrl == null || "".equals(h5GameUrl)){
			//获取h5GameUrl
			getH5GameUrl();
		}
		
		if(!isLoadRes){
			initWebView();
		}
		
	}

	/**
	 * webView
	 */
	@SuppressLint("JavascriptInterface")
	private void initWebView(){
		h5SdkWebView = new WebView(activity);

		h5LinearLayout.addView(h5SdkWebView, new android.widget.LinearLayout.LayoutParams( 
				android.widget.LinearLayout.LayoutParams.FILL_PARENT,
				android.widget.LinearLayout.LayoutParams.FILL_PARENT
				));
		h5SdkWebView.requestFocusFromTouch();

		webSettings = h5SdkWebView.getSettings();
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
	    // Network images start blocked and are unblocked in onLoadResource/onPageFinished, so
	    // images load only once the page starts pulling resources.
	    webSettings.setBlockNetworkImage(true);
	    webSettings.setLoadsImagesAutomatically(true);
	    webSettings.setDomStorageEnabled(true);
	    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
	    // App cache is capped at 8 MB (1024 * 1024 * 8 bytes).
	    webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
	    webSettings.setAllowFileAccess(true);
	    webSettings.setAppCacheEnabled(true);
	    h5SdkWebView.setHorizontalScrollBarEnabled(false);//水平不显示
	    
		webSettings.setSupportZoom(false);
		// This later call overrides the earlier setBuiltInZoomControls(true), so no zoom controls
		// are shown.
		webSettings.setBuiltInZoomControls(false);//禁用放大缩小按钮
		
		YhyJavascriptInterface yhyJavascriptInterface = new YhyJavascriptInterface(activity);
		// Page scripts reach the bridge as window.h5sdk; WebView calls its methods on a background
		// thread, not the UI thread.
		h5SdkWebView.addJavascriptInterface(yhyJavascriptInterface, "h5sdk");
		
		h5SdkWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		h5SdkWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The dialog is dismissed once progress reaches 90%, which can be before
				// onPageFinished.
				if(newProgress >= 90){
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
				}
			}
			
			
		});
		h5SdkWebView.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				SDKLog.d(tag, "shouldOverrideUrlLoading : url = " + url);
				// The default returns false, so the WebView loads each URL itself after it is
				// logged.
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				webSettings.setBlockNetworkImage(false);
				super.onLoadResource(view, url);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				webSettings.setBlockNetworkImage(false);
				super.onPageFinished(view, url);
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
			
		});
		SDKLog.d(tag, "h5GameUrl:"+h5GameUrl);
		// Normally still showing from onCreate; it is shown again if a callback already dismissed
		// it.
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
		h5SdkWebView.loadUrl(h5GameUrl);	
	}
	
	/**
	 * 处理 h5 调用android init()
	 */
	private void init(){
		// Code 10 copies the page's values into gameId/gameKey first, so this check passes on that
		// path. If the id is not numeric, parseInt throws NumberFormatException, which
		// h5CallClientApi catches and reports as init failure.
		if(gameId.equals(JsGameId) && gameKey.equals(jsGameKey)){
			PayManager.getInstance().init(activity, Integer.parseInt(gameId), gameKey, new InitCallBack() {
				
				@Override
				public void initSuccess(int resultCode, JSONObject apkverJson) {
					initAndroidCallH5(1);
				}
				
				@Override
				public void initFaile(int resultCode, String resultMsg) {
					initAndroidCallH5(-1);
				}
			},false, 1);
			
		}else{
			initAndroidCallH5(-1);
		}		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		PayManager.getInstance().onResume(activity);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		
		PayManager.getInstance().onRestart(activity);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		PayManager.getInstance().onStart(activity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		PayManager.getInstance().onPause(activity);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		PayManager.getInstance().onStop(activity);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		PayManager.getInstance().onNewIntent(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayManager.getInstance().onDestroy(activity);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: //退出
			// Back press: if the URL contains "10001wan", PayManager's exitSDK runs; otherwise the
			// activity finishes and the process exits. The key is consumed in both cases, and
			// onKeyUp also reacts to the release.
			if(h5GameUrl.contains("10001wan")){
				PayManager.getInstance().exitSDK();
			}else{
				finish();
				System.exit(0);
			}
			
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	
	
	/**
	 * @Method: getString
	 * @Description: 处理h5 传过来获取 String，不存在或出错时返回空串
	 * @param json
	 * @param key
	 * @return
	 */
	public String getString(JSONObject json, String key){
		// For a missing key or any exception the result is "". For example, {"gameId":"7"} asked
		// for "gameKey" gives "".
		String result = "";
		try {
			if(json.has(key)){
				result = json.getString(key);
			}
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * @Method: payAndroidCallH5
	 * @Description: 支付回调给H5 接口
	 * @param status 1.成功   0.取消   -1.失败
	 */
	public void payAndroidCallH5(int status){
		try {
			JSONObject json = new JSONObject();
			json.put("code", "23");
			JSONObject dataJson = new JSONObject();
			String tempStatus = "1";
			String msg = "success";
			// Any status other than -1 or 0 counts as success; status 1 gives
			// {"code":"23","data":{"status":"1","msg":"success"}}.
			if(status == -1){
				tempStatus = "-1";
				msg = "falir";
			}else if(status == 0){
				tempStatus = "0";
				msg = "canle";
			}
			
			dataJson.put("status", tempStatus);
			dataJson.put("msg", msg);
			json.put("data", dataJson);
			SDKLog.d(tag, "pay result:"+json.toString());
			androidCallH5Api(json.toString());
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * @Method: loginAndroidCallH5
	 * @Description: 登陆android 调用js接口
	 * @param status 1.成功   0.取消   -1.失败
	 * @param userAccount
	 */
	public void loginAndroidCallH5(int status, UserAccount userAccount){
		JSONObject json = new JSONObject();
		try {
			json.put("code", "21");
			JSONObject dataJson = new JSONObject();
			String tempStatus = "1";
			String msg = "success";
			if(status == -1){
				tempStatus = "-1";
				msg = "falir";
			}else if(status == 0){
				tempStatus = "0";
				msg = "canle";
			}else{
				dataJson.put("uid", userAccount.getUserUid());
				dataJson.put("timeStamp", userAccount.getTimestamp());
				dataJson.put("sign", userAccount.getSign());
			}
			
			dataJson.put("status", tempStatus);
			dataJson.put("msg", msg);
			json.put("data", dataJson);
			SDKLog.d(tag, "login result:"+json.toString());
			androidCallH5Api(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void initAndroidCallH5(int status){
		try {
			JSONObject json = new JSONObject();
			json.put("code", "20");
			JSONObject dataJson = new JSONObject();
			String tempStatus = "1";
			String msg = "success";
			// Unlike pay and login, a failed init is sent to the page as status "0", not "-1".
			if(status == -1){
				tempStatus = "0";
				msg = "falir";
			}
			
			dataJson.put("status", tempStatus);
			dataJson.put("msg", msg);
			json.put("data", dataJson);
			SDKLog.d(tag, "init result:"+json.toString());
			androidCallH5Api(json.toString());
		} catch (Exception e) {
		}
	}
	
	/**
	 * 通过 handler 异步调用 h5 java script
	 */
	public void androidCallH5Api(String json){
		// Results arrive from the bridge's background thread and from PayManager callbacks, but
		// the WebView must be driven from its own thread, so the JSON goes through handler.
		Message message = new Message();
		message.what = 1;
		message.obj = json.toString();
		handler.sendMessage(message);
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it runs there. Overriding
	 * dispatchMessage handles every message whatever its what value.
	 */
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			String json = (String)msg.obj;
			// For example {"code":"20",...} becomes
			// javascript:ClientCallH5Api('{"code":"20",...}'), so the page receives the JSON as a
			// single string argument.
			String call = "javascript:ClientCallH5Api('"+json+"')";
			SDKLog.d(tag, "call:"+call);
			// Stays null until initWebView runs; messages that arrive before then are dropped.
			if(h5SdkWebView != null){
				h5SdkWebView.loadUrl(call);
			}
		}
	};
	
	public class YhyJavascriptInterface{
		Context context = null;
		public YhyJavascriptInterface(Context context){
			this.context = context;
		}
		
		@JavascriptInterface
		public void h5CallClientApi(final String json){
			// Kept outside the try so the catch can tell which request failed.
			String code = "";
			try {
				/**
				 * h5 调用 android 接口
				 * 传入Json格式，例如：
				 * {"code":"10","data":{"gameId":"","gameKey":""}}
				 * code：10 初始化、11 登陆、12 游戏状态统计、13 支付
				 * 结果通过 ClientCallH5Api 返回，data 中 status：-1失败,0取消,1成功，msg 为描述信息
				 */
				SDKLog.d(tag, "h5CallClientApi():"+json);
				JSONObject jsJson = new JSONObject(json);
				code = jsJson.getString("code");
				if("10".equals(code)){
					/**
					 * 初始化
					 */
					JSONObject dataJson = jsJson.getJSONObject("data");
					// getJSONObject throws if "data" is missing, and the catch then reports init
					// failure.
					JsGameId = getString(dataJson, "gameId");
					jsGameKey = getString(dataJson, "gameKey");
					
					gameId = JsGameId;
					gameKey = jsGameKey;
					
					init();
				}else if("11".equals(code)){					
					/**
					 * 登陆
					 */
					PayManager.getInstance().login(activity, new LoginCallBack() {
						
						@Override
						public void loginFaile(int resultCode, String resultMsg) {
							// resultCode 8003 is reported to the page as a cancel (status 0);
							// every other failure is reported as -1.
							if(resultCode == 8003){
								loginAndroidCallH5(0, null);
							}else{
								loginAndroidCallH5(-1, null);
							}
							
						}
						
						@Override
						public void loginSuccess(UserAccount mUserAccount) {
							loginAndroidCallH5(1, mUserAccount);
						}
					});
				}else if("12".equals(code)){
					/**
					 * 游戏状态统计
					 */
					JSONObject dataJson = jsJson.getJSONObject("data");
					// Absent fields are passed to sendGameStatics as "". Statistics requests send
					// no reply to the page.
					String type = getString(dataJson, "type");
					String gameAccountId = getString(dataJson, "gameAccountId");
					String serverId = getString(dataJson, "serverId");
					String serverName = getString(dataJson, "serverName");
					String roleId = getString(dataJson, "roleId");
					String roleName = getString(dataJson, "roleName");
					String level = getString(dataJson, "level");
					String vipLevel = getString(dataJson, "vipLevel");
					String region = getString(dataJson, "region");
					String extend1 = getString(dataJson, "extend1");
					String extend2 = getString(dataJson, "extend2");
					SDKLog.d(tag, "sendGameStatics:type = "+type);
					PayManager.getInstance().sendGameStatics(activity, type, gameAccountId, serverId, serverName, roleId, roleName, level, vipLevel, region, extend1, extend2);
					
				} else if("13".equals(code)){
					//支付
					
					JSONObject dataJson = jsJson.getJSONObject("data");
					String serverId = getString(dataJson, "serverId");
					// An absent serverId becomes "0" so parseInt below does not throw; a
					// non-numeric value still throws and the catch reports pay failure.
					if("".equals(serverId)){
						serverId = "0";
					}
					String serverName = getString(dataJson, "serverName");
					String roleId = getString(dataJson, "roleId");
					String roleName = getString(dataJson, "roleName");
					String outOrderid = getString(dataJson, "outOrderid");
					String pext = getString(dataJson, "pext");
					String money = getString(dataJson, "money");
					// An absent money becomes "0"; a value such as "6" is parsed to 6.0f.
					if("".equals(money)){
						money = "0";
					}
					String productName = getString(dataJson, "productName");
					String productId = getString(dataJson, "productId");
					

					RechargeBean rechargeBean = new RechargeBean();
					rechargeBean.setServerId(Integer.parseInt(serverId));
					rechargeBean.setServerName(serverName);
					rechargeBean.setRoleId(roleId);
					rechargeBean.setRoleName(roleName);
					rechargeBean.setOutOrderid(outOrderid);
					rechargeBean.setPext(pext);
					rechargeBean.setMoney(Float.parseFloat(money));
					rechargeBean.setProductId(productId);
					rechargeBean.setProductName(productName);
					
					SDKLog.d(tag, rechargeBean.toString());
					
					PayManager.getInstance().rechargeByQuota(activity, rechargeBean, new RechargeCallBack() {
						
						@Override
						public void rechargeSuccess(UserAccount mUserAccount) {
							payAndroidCallH5(1);
						}
						
						@Override
						public void rechargeOrderId(String orderId) {
						}
						
						@Override
						public void rechargeFaile(int resultCode, String resultMsg) {
							// resultCode 1003 is reported as a cancel (status 0); other failures
							// are reported as -1.
							if(resultCode == 1003){
								payAndroidCallH5(0);
							}else{
								payAndroidCallH5(-1);
							}
						}
					});
				}
				
			} catch (Exception e) {
				SDKLog.d(tag, "h5CallAndroidApi():exception"+e.getMessage());
				// Only init and pay requests get a failure reply; errors in login or statistics
				// requests are only logged.
				if("10".equals(code)){
					initAndroidCallH5(-1);
				}else if("13".equals(code)){
					payAndroidCallH5(-1);
				}
			}
		}
	}
	
	/**
	 * 获取配置文件 gameid gamekey
	 * @return
	 */
	private boolean getSplusSdkParams(){
		// The result is true only when the file opens and both splusGameId and splusGameKey are
		// present.
		boolean isBool = false;
		Properties properties = null;
		try {
			InputStream is = activity.getResources().getAssets().open("splusdkconfig.properties");
			//读取properties
			if(is != null){
				properties = new Properties();
				properties.load(is);
				is.close();
				SDKLog.d(null, "assets/splusdkconfig.properties:"+properties.toString());
			}
			
			if(properties != null){
				isBool = true;
				if(properties.containsKey("splusGameId")){
					// A missing key leaves the field at its current value.
					gameId = properties.getProperty("splusGameId").intern();
				}else{
					isBool = false;
					SDKLog.d(null, "assets/splusdkconfig.properties: key splusGameId is null");
				}
				
				if(properties.containsKey("splusGameKey")){
					gameKey = properties.getProperty("splusGameKey").intern();
				}else{
					isBool = false;
					SDKLog.d(null, "assets/splusdkconfig.properties: key splusGameKey is null");
				}		
				
			}else{
				SDKLog.d(null, "assets/splusdkconfig.properties is noexit");
				isBool = false;
			}
				
		} catch (Exception e) {
			SDKLog.d(null, "assets/splusdkconfig.properties is noexit");
			isBool = false;
		}	
		
		return isBool;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Each back-key release opens a confirm dialog; choosing exit ends the process with
		// System.exit(0), and cancel just closes the dialog.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
             builder.setMessage("是否退出游戏");
             builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						@Override				
						public void onClick(DialogInterface dialog,int which) {
							System.exit(0);
						}
					}).setNegativeButton("取消", null); 
             builder.show();
		}

		return super.onKeyUp(keyCode, event);
	}
	
	public boolean getH5GameUrl(){
		// Reads gameId first so it can be added to the URL below.
		getSplusSdkParams();
		InputStream in;
		boolean isbool = false;
		try {
			in = activity.getResources().getAssets().open("splusconfig.xml");
			SAXParserUtil saxParserUtil = new SAXParserUtil();
			h5GameUrl = (String) saxParserUtil.pareSAXXml(in).get("h5GameUrl");
			in.close();
			if(!"".equals(h5GameUrl)){
				isbool = true;
			}
			
			// A trailing slash is replaced by the query: "base/" with gameId 5 gives
			// "base?gameid=5", and "base" also gives "base?gameid=5".
			if(h5GameUrl.endsWith("/")){
				h5GameUrl = h5GameUrl.substring(0, h5GameUrl.lastIndexOf("/"))+"?gameid="+gameId;
			}else{
				h5GameUrl = h5GameUrl+"?gameid="+gameId;
			}
			
			
		} catch (IOException e) {
			// Only an IOException from opening or reading the asset is caught here, and it gives
			// false.
			isbool = false;
		}
		
		return isbool;
	}
	
	
	
	
}
