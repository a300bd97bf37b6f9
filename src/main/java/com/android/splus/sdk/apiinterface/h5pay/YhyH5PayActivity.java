/*
 * Shows a payment web page full-screen and reports the result through the static
 * h5RechargeCallBack. onCreate reads the page URL from the "h5payKey" extra, builds the WebView in
 * initWebView and loads it with a Referer header. Page script reaches the activity through a
 * bridge object registered as "sdk". WeChat, Alipay and tel links are handed to other apps as
 * ACTION_VIEW intents, while other links load in place. The isPaySuccess flag, set by the bridge,
 * decides whether Back reports success and closes, steps back a page, or asks the user to confirm
 * cancelling, which reports code 1002.
 */
package com.android.splus.sdk.apiinterface.h5pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.SDKLog;

import java.util.HashMap;
import java.util.Map;

/**
 * H5支付
 */
public class YhyH5PayActivity extends Activity {

	/**
	 * Static, so every instance shares it; it is read by the cancel dialog, the back key and the
	 * script bridge, and onDestroy nulls it, so it only lasts for one activity instance.
	 */
	public static RechargeCallBack h5RechargeCallBack = null;
	
	LinearLayout h5LinearLayout = null;
	WebView h5PayWebView = null;
	
	YhyJavascriptInterface yhyJavascriptInterface = null;
	String tag = "YhyH5PayActivity";
	Bundle h5Bundle = null;
	
	/**
	 * Set to true only by the bridge's onPaySuccess; onKeyDown reads it to choose between
	 * reporting success and going back or offering to cancel.
	 */
	boolean isPaySuccess = false;
	
	/**
	 * Stays empty when the intent has no extras; Bundle.getString returns null if extras exist but
	 * the "h5payKey" key is absent.
	 */
	String payUrl = "";   //h5支付的支付页面
	
	/**
	 * Kept as a field so the WebViewClient callbacks can lift the image block after loading
	 * starts.
	 */
	private WebSettings webSettings = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		h5LinearLayout = new LinearLayout(this);
		h5LinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(h5LinearLayout);
		
		h5Bundle = getIntent().getExtras(); 
		if (h5Bundle != null) {
			payUrl = h5Bundle.getString("h5payKey");
		}

		// Reset on every creation so a new payment never starts in the paid state.
		isPaySuccess = false;
		initWebView();
		SDKLog.d(tag, "url = " + payUrl);
		SDKLog.d(tag, "referer = " + APIConstants.SPLUS_URL);
	
		// The Referer header goes only with this initial request.
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Referer", APIConstants.SPLUS_URL);
		h5PayWebView.loadUrl(payUrl, extraHeaders);
	}

	/**
	 * initWebView needs h5LinearLayout to exist, so onCreate calls it after setContentView and
	 * before loadUrl.
	 */
	@SuppressLint("JavascriptInterface")
	private void initWebView() {
		h5PayWebView = new WebView(this);
		h5LinearLayout.addView(h5PayWebView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        h5PayWebView.requestFocusFromTouch();                         
        webSettings = h5PayWebView.getSettings();

        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);       
        webSettings.setBuiltInZoomControls(true);
        // Network images start blocked; onLoadResource and onPageFinished lift the block, so page
        // text can render first.
        webSettings.setBlockNetworkImage(true);

        //强制加载图片
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
          
        h5PayWebView.setHorizontalScrollBarEnabled(false);
        webSettings.setSupportZoom(true);          
        webSettings.setBuiltInZoomControls(true);   
        // The bridge is held in a local here, so the field of the same name is not assigned by
        // this method.
        YhyJavascriptInterface yhyJavascriptInterface = new YhyJavascriptInterface(this);
        // Page script calls sdk.onPaySuccess(msg) and sdk.onPayCanle(); only methods marked
        // @JavascriptInterface are exposed to it.
        h5PayWebView.addJavascriptInterface(yhyJavascriptInterface, "sdk");
        h5PayWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        
        h5PayWebView.setWebChromeClient(new WebChromeClient(){
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {     	
        		super.onProgressChanged(view, newProgress);
        	}   
        });  
        
        h5PayWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				SDKLog.d(tag, "shouldOverrideUrlLoading : url = " + url);
				
				if (url.startsWith("weixin://wap/pay?")) {
					try {
						Intent intent = new Intent();  
						intent.setAction(Intent.ACTION_VIEW);  
						intent.setData(Uri.parse(url));  
						startActivity(intent);
					} catch (Exception e) {
						// When the intent cannot be started, a long toast asks the user to update
						// WeChat.
						Toast.makeText(YhyH5PayActivity.this, "微信支付仅支持6.0.2 及以上版本，请将微信更新至最新版本",Toast.LENGTH_LONG).show();
						SDKLog.d(null, "openInExternalApp = " + e.getMessage());
						if (e.getMessage().startsWith("No Activity found to handle Intent")) {
							String alipays = "alipays:";
							if (alipays.startsWith(url)) {
							}
						}
					}
					return true;
					
				} else if (url.startsWith("alipays://platformapi/startApp")) {
					try {
						SDKLog.d(tag, "alipays");
						Intent intent = new Intent();  
						intent.setAction(Intent.ACTION_VIEW);  
						intent.setData(Uri.parse(url));  
						startActivity(intent);
					} catch (Exception e) {
						SDKLog.d(tag, "openInExternalApp = " + e.getMessage());
						if (e.getMessage().startsWith("No Activity found to handle Intent")) {
							String alipays = "alipays:";
							if (alipays.startsWith(url)) {
							}
						}
					}
					return true;
				}
				if (url.startsWith("tel:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						startActivity(intent);  
					} catch (Exception e) {
					}
					return true;
				}
				// Any other URL falls through to the default, which lets the WebView load it in
				// place.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {  
				// Runs for every resource, so the image block is cleared again on each load.
				webSettings.setBlockNetworkImage(false);  
	            super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				webSettings.setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}
			
        });
	}

	/**
	 * The negative button only closes the dialog and leaves the payment page open; the positive
	 * button finishes the activity and then reports code 1002.
	 */
	private void showCancelPayDialog() {
		new AlertDialog.Builder(this)
		.setCancelable(true)
		.setTitle("提  示")
		.setMessage("确认放弃购买商品？")
		.setNegativeButton("取  消", new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dialog.cancel();
			}
		})
		.setPositiveButton("确  定", new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dialog.cancel();
				finishActivity();
				if (h5RechargeCallBack != null) { //充值取消
					h5RechargeCallBack.rechargeFaile(1002,"");
				}
			}
		})
		.show();
	}
	
	/**
	 * 微信，支付宝
	 * @param url
	 */
	private void openInExternalApp(String url) {
		try {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(url));
			startActivity(it);
		} catch (Exception e) {
			
			// The update dialog is shown unless the failure is "No Activity found" for an alipays:
			// URL; for example, a weixin: URL with no app installed shows it.
			if (!e.getMessage().startsWith("No Activity found to handle Intent") || !url.startsWith("alipays:")) {
				new AlertDialog.Builder(this)
				.setTitle("支付提示")
				.setCancelable(false)
				.setMessage("微信支付仅支持6.0.2 及以上版本，请将微信更新至最新版本")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialog.cancel();
					}
				})
				.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the static reference ensures a finished screen cannot report again through it.
		if (h5RechargeCallBack != null) {
			h5RechargeCallBack = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SDKLog.d(tag, "goBack = " + h5PayWebView.canGoBack());
		// Back with history: after a payment it reports success and closes, otherwise it steps
		// back one page.
		if (keyCode == KeyEvent.KEYCODE_BACK && h5PayWebView.canGoBack()) {
			if (isPaySuccess) {
				if (h5RechargeCallBack != null) {
					h5RechargeCallBack.rechargeSuccess(null);
				}
				finishActivity();
			}else {
				h5PayWebView.goBack();
			}
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK && !h5PayWebView.canGoBack()) {
			if (!isPaySuccess) {
				showCancelPayDialog();
			}else {
				finishActivity();
			}
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	private void finishActivity() {
		finish();
	}
	
	public class YhyJavascriptInterface {
		Context context = null;
		public YhyJavascriptInterface(Context context) {
			this.context = context;
		}
		
		@JavascriptInterface
		public void onPayCanle() {
			SDKLog.d(tag, "onPayCanle()");  
			// Bridge calls arrive off the main thread, so the dialog is posted to the main looper;
			// dispatchMessage shows it when the empty message 1 is delivered.
			new Handler(Looper.getMainLooper()){
				@Override
				public void dispatchMessage(Message msg) {
					super.dispatchMessage(msg);
					showCancelPayDialog();
				}
			}.sendEmptyMessage(1);
		}
		
		@JavascriptInterface   
		public void onPaySuccess(String msg) {
			SDKLog.d(tag, "onPaySuccess : " + msg);
			// Marks the payment paid, reports success with a null argument and closes without a
			// dialog.
			isPaySuccess = true;
			if (h5RechargeCallBack != null) {
				h5RechargeCallBack.rechargeSuccess(null);
			}
			finishActivity();
		}
	}
}
