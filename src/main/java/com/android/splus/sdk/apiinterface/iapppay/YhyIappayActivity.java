/*
 * Shows a payment web page full-screen and reports the result through the static
 * iappayRechargeCallBack. onCreate reads the page URL from the "iappayKey" extra and initWebView
 * builds the WebView, registers the "sdk" bridge and loads the page. http and https links load in
 * the same view, while other schemes go to openInExternalApp as ACTION_VIEW intents. Cancelling
 * from the page reports 1003 and cancelling from the Back dialog reports 1002; onDestroy clears
 * the callback.
 */
package com.android.splus.sdk.apiinterface.iapppay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.SDKLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YhyIappayActivity extends Activity {

	/**
	 * Static, so every instance shares it; onDestroy nulls it, so it lasts only for one activity
	 * instance.
	 */
	public static RechargeCallBack iappayRechargeCallBack = null;
	
	LinearLayout iappayLinearLayout = null;
	WebView iappayWebView = null;
	YhyJavascriptInterface yhyJavascriptInterface = null;
	String tag = "YhyIappayActivity";
	Bundle iappayBundle = null;
	
	boolean isPaySuccess = false;
	
	String payUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iappayLinearLayout = new LinearLayout(this);
		iappayLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(iappayLinearLayout);
		
		iappayBundle = getIntent().getExtras(); 
		if (iappayBundle != null) {
			// Bundle.getString returns null if the key is absent, and payUrl stays empty when
			// there are no extras.
			payUrl = iappayBundle.getString("iappayKey");
		}
		SDKLog.d(tag, payUrl);
		isPaySuccess = false;
		initWebView();

	}

	private void initWebView() {
		iappayWebView = new WebView(this);
		WebSettings webSettings;					
		iappayLinearLayout.addView(iappayWebView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                         
        webSettings = iappayWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);   
        webSettings.setJavaScriptEnabled(true); 
        // Images start blocked and nothing in this class lifts the block.
        webSettings.setBlockNetworkImage(true);
        webSettings.setUseWideViewPort(true);
        yhyJavascriptInterface = new YhyJavascriptInterface(this);
        iappayWebView.addJavascriptInterface(yhyJavascriptInterface, "sdk");
        webSettings.setAllowFileAccess(true);
        
        iappayWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean res = true;
				SDKLog.d(tag, "shouldOverrideUrlLoading url" + url);
				try {
					if (!(TextUtils.isEmpty(url))) {
						// Five characters cover "http:" and "https"; a URL shorter than five
						// throws here and the catch returns false, so "a:b" is left to the
						// WebView.
						String httpHead = url.substring(0, 5);
						if (httpHead.equals("http:") || httpHead.equals("https")) {
							// Both branches load the URL into this same view and return true.
							Pattern transdataPattern = Pattern.compile("(transdata=.*?signtype=RSA)");
							Matcher matcher = transdataPattern.matcher(url);
							if (matcher.find()) {
								view.loadUrl(url);
							}else {
								view.loadUrl(url);
							}
						}else {
							// Non-http schemes such as weixin: or alipays: are handed to another
							// app.
							openInExternalApp(url);
						}
					}else {
						// An empty URL returns false, so the WebView handles it.
						res = false;
					}
				} catch (Exception e) {
					res = false;
				}
				return res;
			}
        });
        // Loaded last, after the client and the bridge are in place.
        iappayWebView.loadUrl(payUrl);
	}


	/**
	 * The negative button keeps the page open; the positive button finishes the activity and then
	 * reports code 1002.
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
				if (iappayRechargeCallBack != null) { //充值取消
					iappayRechargeCallBack.rechargeFaile(1002,"");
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
			// URL.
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
		// Dropping the static reference ensures the closed screen cannot report again through it.
		if (iappayRechargeCallBack != null) {
			iappayRechargeCallBack = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SDKLog.d(tag, "goBack = " + iappayWebView.canGoBack());
		// Back with history steps back a page unless isPaySuccess is set, in which case it reports
		// success and closes.
		if (keyCode == KeyEvent.KEYCODE_BACK && iappayWebView.canGoBack()) {

			if (isPaySuccess) {
				if (iappayRechargeCallBack != null) {
					iappayRechargeCallBack.rechargeSuccess(null);
				}
				finishActivity();
			}else {
				iappayWebView.goBack();
			}
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK && !iappayWebView.canGoBack()) {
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
			// Page-side cancel reports 1003, where the dialog uses 1002, then closes at once
			// without asking.
			if (iappayRechargeCallBack!=null) {
				iappayRechargeCallBack.rechargeFaile(1003, "");
			}
			finishActivity();
		}
		
		@JavascriptInterface   
		public void onPaySuccess(String msg) {
			SDKLog.d(tag, "onPaySuccess : " + msg);
			// Reports success with a null argument and closes; isPaySuccess is not changed here.
			if (iappayRechargeCallBack != null) {
				iappayRechargeCallBack.rechargeSuccess(null);
			}
			finishActivity();
		}
	}
}
