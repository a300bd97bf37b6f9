/*
 * Hosts an H5 game in a full-screen WebView and bridges its script to the PayManager SDK. onCreate
 * shows a loading dialog, builds the game URL from asset files, and loads it either from the
 * network or through ResManager when isLoadRes is true. Page script calls h5sdk.h5CallClientApi
 * with a JSON code: 10 init, 11 login, 12 statistics, 13 payment. Outcomes return as codes 20, 21
 * and 23. Every reply, and the resume and pause notices (31, 32), passes through androidCallH5Api,
 * which adds partner and referer and posts to handler so the script call runs on the UI thread.
 */
package com.belvabex.h5.sdk.wd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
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
import com.belvabex.h5.sdk.wd.load.H5GameLoad;
import com.belvabex.h5.sdk.wd.load.ResManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class Yhy11WanH5GameActivty extends Activity {

	Yhy11WanH5GameActivty activity = this;
	/**
	 * gameId and gameKey are filled from splusdkconfig.properties, or from the page's code 10
	 * data. gameId is appended to the game URL in getH5GameUrl.
	 */
	String gameId = "0";
	String gameKey = "";
	/**
	 * JsGameId and jsGameKey hold only what the page sent in a code 10 call. init hands these, not
	 * the file values, to PayManager.
	 */
	String JsGameId = "0";
	String jsGameKey = "";
	LinearLayout h5LinearLayout = null;
	WebView h5SdkWebView = null;
	YhyJavascriptInterface yhyJavascriptInterface = null;
	String tag = Yhy11WanH5GameActivty.class.getSimpleName();

	Bundle h5Bundle = null;
	String h5GameUrl = "";
	String h5Partner = "";
	String h5Rerfer = "";

	private WebSettings webSettings = null;
	private Dialog loadingDialog = null;
	/**
	 * With the default false, setSdkContentView builds the WebView at once and
	 * shouldInterceptRequest lets every request go to the network.
	 */
	boolean isLoadRes = false;//true:load assets;false:load network

	Handler handler2 = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			String data = (String) msg.obj;
		}

	};

	
	/**
	 * Created along with the activity on the main thread, so messages sent from the JavaScript
	 * bridge thread are handled on the UI thread, where WebView.loadUrl must run.
	 */
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			String data = (String) msg.obj;
			// For example, a JSON text {"code":"20",...} becomes
			// javascript:ClientCallH5Api('{"code":"20",...}'), so the page receives the reply as a
			// single string argument.
			String call = "javascript:ClientCallH5Api(\'"+data+"')";
			SDKLog.d(tag, "call:"+call);
			// Messages that arrive before initWebView has created the view are dropped here.
			if (h5SdkWebView != null)
				h5SdkWebView.loadUrl(call);

		}

	};

	/**
	 * @return true:表示读取的Asssets文件的Properties成功
	 * */
	private boolean getSplusSdkParams() {
		// The result is true only when the file opens and both splusGameId and splusGameKey are
		// present. A missing key leaves that field unchanged and makes the result false, but the
		// other key is still read.
		boolean result = false;
		try {
			// A missing asset makes open throw, so that case ends in the catch block with result
			// false rather than in the null branch below.
			InputStream inputStream = activity.getResources().getAssets().open("splusdkconfig.properties");
			Properties properties = null;

			if (inputStream != null) {
				properties = new Properties();
				properties.load(inputStream);
				inputStream.close();
				SDKLog.d(null, "assets/splusdkconfig.properties:" + properties.toString());
			}
			if (properties != null) {
				result = true;
				if (properties.containsKey("splusGameId")) {
					gameId = properties.getProperty("splusGameId").intern();
				} else {
					result = false;
					SDKLog.d(null, "assets/splusdkconfig.properties: key splusGameId is null");
				}

				if (properties.containsKey("splusGameKey")) {
					gameKey = properties.getProperty("splusGameKey").intern();
				} else {
					result = false;
					SDKLog.d(null, "assets/splusdkconfig.properties: key splusGameKey is null");
				}
			} else {
				result = false;
				SDKLog.d(null, "assets/splusdkconfig.properties is noexit");
			}
		} catch (Exception e) {
			result = false;
			SDKLog.d(null, "assets/splusdkconfig.properties is noexit");
		}

		return result;
	}

	private void init() {
		// This also overwrites gameId and gameKey, just set from the page's code 10 data, with the
		// file's values when the file has them.
		if (!getSplusSdkParams()) {
			initAndroidCallH5(-1);
			return;
		}

		// A non-numeric or empty JsGameId makes parseInt throw. The exception propagates to
		// h5CallClientApi, whose catch reports init failure for code 10.
		PayManager.getInstance().init(activity, Integer.parseInt(JsGameId), jsGameKey, new InitCallBack() {

			@Override
			public void initFaile(int resultCode, String resultMsg) {
				initAndroidCallH5(-1);
			}

			@Override
			public void initSuccess(int resultCode, JSONObject info) {
				initAndroidCallH5(1);
			}
		}, false, 1);
	}

	/**
	 * Must run after setSdkContentView has created h5LinearLayout and after onCreate has created
	 * loadingDialog, since it uses both without null checks.
	 */
	@SuppressLint("JavascriptInterface")
	private void initWebView() {
		h5SdkWebView = new WebView(activity);

		h5LinearLayout.addView(h5SdkWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		h5SdkWebView.requestFocusFromTouch();
		webSettings = h5SdkWebView.getSettings();
		webSettings.setSaveFormData(true);
		// JavaScript must be on both for the game's scripts and for the h5sdk bridge registered
		// below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		YhyJavascriptInterface javascriptInterface = new YhyJavascriptInterface(activity);
		// Exposes the bridge to page script as the global h5sdk, so the page calls
		// h5sdk.h5CallClientApi(jsonString).
		h5SdkWebView.addJavascriptInterface(javascriptInterface, "h5sdk");

		h5SdkWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		h5SdkWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The dialog is dismissed once progress reaches 90, before onPageFinished, so the
				// game shows without waiting for the last resources. isShowing makes repeated
				// calls harmless.
				if (newProgress >= 90) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
		});
		h5SdkWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				webSettings.setBlockNetworkImage(false);
				super.onPageFinished(view, url);
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			// 网络错误时关闭等待对话框

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The dialog is not cancelable, so without this dismissal it would stay over a
				// failed page.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

			}
			
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				// The request-based overload forwards the URL string to the string overload, so
				// both entry points follow the same rule.
				return shouldInterceptRequest(view, request.getUrl().toString());
			}
			
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// In local mode ResManager supplies the response for the URL. Returning null lets
				// the WebView fetch from the network.
				if(isLoadRes){
					return ResManager.getInstance().getLocalResouceResponse(url);
				}
				Message message = new Message();
				message.what = 1;
				message.obj = url;
				return null;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);

			}

		});

		SDKLog.d(tag, "h5GameUrl:" + h5GameUrl);
		// Shown before loadUrl so it covers the page until progress, finish or error dismisses it.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		h5SdkWebView.loadUrl(h5GameUrl);//加载h5游戏启动页路径
	}

	/**
	 * 设置h5SDK画面
	 */
	private void setSdkContentView() {
		// Order matters: the layout must exist before initWebView adds the WebView to it, and
		// getH5GameUrl must fill h5GameUrl before initWebView loads it.
		h5LinearLayout = new LinearLayout(activity);
		h5LinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		setContentView(h5LinearLayout);
		getH5GameUrl();
		if(!isLoadRes){
		initWebView();
		}else {
			// In local mode the WebView is built only after H5GameLoad signals through this
			// handler. Any message triggers initWebView, whatever its what value.
			new H5GameLoad().initResManager(this, new Handler(){

				@Override
				public void dispatchMessage(Message msg) {
					super.dispatchMessage(msg);
					initWebView();
				}
				
			});
		}
		
	}

	/**
	 * 通过handler把json回调给h5页面
	 */
	public void androidCallH5Api(JSONObject json) {
		// The partner and referer values come from splusconfig.xml. If the XML lacks one, the
		// field is null and JSONObject.put removes that key instead of adding it.
		if (json != null) {
			try {
				json.put("partner", h5Partner);
				json.put("referer", h5Rerfer);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The reply is posted to handler instead of calling loadUrl directly, because the bridge
		// methods run off the UI thread.
		Message message = new Message();
		message.what = 1;
		message.obj = json.toString();
		handler.sendMessage(message);

	}

	/**
	 * Reads h5GameUrl, partner and referer from the XML asset and appends gameid, partner and
	 * referer as a query string. Returns true only when the URL read was non-empty.
	 */
	public boolean getH5GameUrl() {
		
		// Loads the properties file first while gameKey is still empty, so gameId is known before
		// it is appended to the URL.
		if("".equals(gameKey) || gameKey==null){
			getSplusSdkParams();
		}
		
		boolean flag = false;
		try {
			InputStream inputStream = activity.getResources().getAssets().open("splusconfig.xml");

			Properties properties = new SAXParserUtil().pareSAXXml(inputStream);
			inputStream.close();

			h5GameUrl = (String) properties.get("h5GameUrl");
			h5Partner = (String) properties.get("partner");
			h5Rerfer = (String) properties.get("referer");

			if (!"".equals(h5GameUrl)) {

				flag = true;

			} else {

				flag = false;

			}
			// A trailing slash is dropped before the query is added. With gameId 5, partner p and
			// referer r, "base/" becomes "base?gameid=5&partner=p&referer=r", and "base" gets the
			// same query appended.
			if (h5GameUrl.endsWith("/"))
			{
				h5GameUrl = h5GameUrl.substring(0, h5GameUrl.lastIndexOf("/")) + "?gameid=" + gameId + "&partner=" + h5Partner + "&referer=" + h5Rerfer;
			} else {
				h5GameUrl += "?gameid=" + gameId + "&partner=" + h5Partner + "&referer=" + h5Rerfer;
			}

		} catch (IOException e) {

			// When opening or reading the XML throws IOException, flag is still false and
			// h5GameUrl keeps its previous value.
			return flag;
		}

		return flag;

	}

	public class YhyJavascriptInterface {
		Context context = null;

		public YhyJavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Runs on a WebView background thread, not the UI thread. It expects JSON like
		 * {"code":"13","data":{...}}. An unrecognised code is ignored and gets no reply.
		 */
		@JavascriptInterface
		public void h5CallClientApi(String params) {
			String code = "";
			try {
				SDKLog.d(tag, "h5CallClientApi():" + params);

				JSONObject json = new JSONObject(params);
				// A missing code makes getString throw while code is still empty, so the catch
				// sends no failure reply.
				code = json.getString("code");

				/**
				 * 初始化,联运开始
				 */
				if ("10".equals(code)) {

					JSONObject dataJson = json.getJSONObject("data");
					// Missing keys become empty strings through the outer getString, which makes
					// init fail later and report failure.
					JsGameId = getString(dataJson, "gameId");
					jsGameKey = getString(dataJson, "gameKey");

					gameId = JsGameId;
					gameKey = jsGameKey;
					init();

				}
				/**
				 * 登录,联运开始
				 */
				else if ("11".equals(code)) {
					PayManager.getInstance().login(activity, new LoginCallBack() {

						@Override
						public void loginFaile(int resultCode, String resultMsg) {
							// Result code 8003 is passed on as state 0, which loginAndroidCallH5
							// sends as status 0. Every other failure becomes state -1.
							if (resultCode == 8003) {
								loginAndroidCallH5(0, null);
							} else {
								loginAndroidCallH5(-1, null);
							}

						}

						@Override
						public void loginSuccess(UserAccount userAccount) {
							loginAndroidCallH5(1, userAccount);

						}

					});

				}
				/**
				 * 统计
				 */
				else if ("12".equals(code)) {
					// Fields are forwarded as strings, with missing ones sent as empty strings. No
					// result is sent back to the page.
					JSONObject dataJson = json.getJSONObject("data");
					String type = getString(dataJson, "type");// 统计类型
					String gameAccountId = getString(dataJson, "gameAccountId");// 游戏内ID
					String serverId = getString(dataJson, "serverId");
					String serverName = getString(dataJson, "serverName");
					String roleId = getString(dataJson, "roleId");
					String roleName = getString(dataJson, "roleName");
					String level = getString(dataJson, "level");
					String vipLevel = getString(dataJson, "vipLevel");
					String region = getString(dataJson, "region");

					String extend1 = getString(dataJson, "extend1");
					String extend2 = getString(dataJson, "extend2");
					SDKLog.d(tag, "sendGameStatics:type = " + type);
					PayManager.getInstance().sendGameStatics(activity, type, gameAccountId, serverId, serverName, roleId, roleName, level, vipLevel, region, extend1, extend2);

				}
				/**
				 * 支付
				 */
				else if ("13".equals(code)) {
					JSONObject dataJson = json.getJSONObject("data");
					String serverId = getString(dataJson, "serverId");
					// Empty serverId and money default to "0", so parseInt and parseFloat below do
					// not throw on absent fields. For example, money "6" becomes 6.0f. Non-numeric
					// values still throw and are reported as payment failure by the catch.
					serverId = "".equals(serverId) ? "0" : serverId;
					String serverName = getString(dataJson, "serverName");
					String roleId = getString(dataJson, "roleId");
					String roleName = getString(dataJson, "roleName");

					String outOrderid = getString(dataJson, "outOrderid");
					String pext = getString(dataJson, "pext");
					String money = getString(dataJson, "money");
					money = "".equals(money) ? "0" : money;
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
						public void rechargeFaile(int resultCode, String resultMsg) {
							// As with login, 1003 is passed on as state 0 and any other failure as
							// state -1.
							if (resultCode == 1003) {
								payAndroidCallH5(0);
							} else {
								payAndroidCallH5(-1);
							}

						}

						@Override
						public void rechargeOrderId(String orderId) {

						}

						@Override
						public void rechargeSuccess(UserAccount userAccount) {
							payAndroidCallH5(1);

						}
					});

				}

			} catch (Exception e) {
				SDKLog.d(tag, "h5CallAndroidApi():exception" + e.getMessage());
				// Only init and payment report failure on exceptions. A failing login or
				// statistics request sends nothing to the page.
				if ("10".equals(code)) {
					initAndroidCallH5(-1);
				} else if ("13".equals(code)) {
					payAndroidCallH5(-1);
				}
			}

		}
	}

	/**
	 * Returns the value as a string. It returns an empty string when the key is absent, when
	 * jsonObject is null (the exception is caught), or when the lookup fails, so callers can
	 * compare with "" without null checks.
	 */
	public String getString(JSONObject jsonObject, String key) {
		String value = "";
		try {
			if (jsonObject.has(key)) {
				value = jsonObject.getString(key);
			}
		} catch (Exception e) {
		}

		return value;
	}

	/**
	 * 初始化，联运回调
	 */

	public void initAndroidCallH5(int state) {
		// Reply code 20: state -1 gives status "0", and any other state gives "1". This differs
		// from login and pay, where failure is "-1". Exceptions are swallowed, so nothing is sent
		// then.
		try {
			JSONObject initJsonObject = new JSONObject();
			initJsonObject.put("code", "20");
			JSONObject data = new JSONObject();
			String status = "1";
			String msg = "success";
			if (state == -1) {
				status = "0";
				msg = "falir";
			}
			data.put("status", status);
			data.put("msg", msg);
			initJsonObject.put("data", data);
			SDKLog.d(tag, "init result:" + initJsonObject.toString());
			androidCallH5Api(initJsonObject);
		} catch (Exception e) {
		}

	}

	/**
	 * 登录回调
	 */
	public void loginAndroidCallH5(int state, UserAccount userAccount) {
		// States: -1 is failure, 0 is cancel, and anything else is success. The success branch
		// reads uid, timeStamp and sign from userAccount, so it needs a non-null account. Any
		// exception while building the reply is swallowed and nothing is sent.
		try {
			JSONObject loginJsonObject = new JSONObject();
			loginJsonObject.put("code", "21");
			JSONObject data = new JSONObject();
			String status = "1";
			String msg = "success";
			if (state == -1) {
				status = "-1";
				msg = "falir";
			} else if (state == 0) {
				status = "0";
				msg = "canle";
			} else {
				data.put("uid", userAccount.getUserUid());
				data.put("timeStamp", userAccount.getTimestamp());
				data.put("sign", userAccount.getSign());
			}
			data.put("status", status);
			data.put("msg", msg);
			loginJsonObject.put("data", data);
			SDKLog.d(tag, "login result:" + loginJsonObject.toString());
			androidCallH5Api(loginJsonObject);
		} catch (Exception e) {
		}

	}

	/**
	 * 付费回调
	 */
	public void payAndroidCallH5(int state) {
		// Reply code 23 uses the same state mapping as login (-1 to "-1", 0 to "0", anything else
		// to "1") but carries no account data.
		try {
			JSONObject payJsonObject = new JSONObject();
			payJsonObject.put("code", "23");
			JSONObject data = new JSONObject();
			String status = "1";
			String msg = "success";
			if (state == -1) {
				status = "-1";
				msg = "falir";
			} else if (state == 0) {
				status = "0";
				msg = "canle";
			}
			data.put("status", status);
			data.put("msg", msg);
			payJsonObject.put("data", data);
			SDKLog.d(tag, "pay result:" + payJsonObject.toString());
			androidCallH5Api(payJsonObject);
		} catch (Exception e) {
		}

	}

	/**
	 * This and each lifecycle override below forward the event to PayManager after the superclass
	 * call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must precede setContentView, which setSdkContentView calls later in
		// this method. The dialog is created before setSdkContentView because initWebView shows
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		activity = this;
		loadingDialog = new Yhy11WanLoading().loadDialog(this, null, null);
		PayManager.getInstance().onCreate(activity);
		setSdkContentView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayManager.getInstance().onDestroy(activity);
	}

	// 拦截返回键，音量键交给系统处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SDKLog.d(tag, "-------------keyCode = " + keyCode);
		// Back is consumed and handed to PayManager.exitSDK, so the activity neither finishes nor
		// walks WebView history. Every key other than back and volume is consumed and ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PayManager.getInstance().exitSDK();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		PayManager.getInstance().onNewIntent(newIntent);
	}

	@Override
	protected void onPause() {
		// The WebView is paused first, then code 32 is queued on handler, so the page receives the
		// notice only after onPause has returned.
		if (h5SdkWebView != null) {
			h5SdkWebView.onPause();
		}
		try {
			JSONObject jsonOnPause = new JSONObject();
			jsonOnPause.put("code", "32");
			JSONObject data = new JSONObject();
			data.put("msg", "从游戏退到后台...");
			jsonOnPause.put("data", data);
			androidCallH5Api(jsonOnPause);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.onPause();
		PayManager.getInstance().onPause(activity);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PayManager.getInstance().onRestart(activity);
	}

	@Override
	protected void onResume() {
		// Mirrors onPause with code 31. If the WebView does not exist yet, handler drops the
		// notice.
		if (h5SdkWebView != null) {
			h5SdkWebView.onResume();
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", "31");
			JSONObject data = new JSONObject();
			data.put("msg", "从后台回到游戏...");
			jsonObject.put("data", data);
			androidCallH5Api(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.onResume();
		PayManager.getInstance().onResume(activity);
	}

	@Override
	protected void onStart() {
		super.onStart();
		PayManager.getInstance().onStart(activity);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PayManager.getInstance().onStop(activity);
	}
}
