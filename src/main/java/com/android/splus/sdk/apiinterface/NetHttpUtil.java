/*
 * Sends HTTP requests with HttpURLConnection and parses the body with the parser held by the
 * request. The asynchronous GET and POST methods start one new thread per request and deliver
 * exactly one callback on the main looper: success with the parsed JSON, or error with the
 * exception message. Parameters become a URL-encoded query string, which goes in the URL for GET
 * and in a form body for POST. getHttpGet instead blocks the calling thread and returns the raw
 * body.
 */
package com.android.splus.sdk.apiinterface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.splus.sdk.apiinterface.downloadapk.StreamTools;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求：在工作线程中请求，结果回到主线程
 */
public class NetHttpUtil {

	private static final String TAG = "NetHttpUtil";
	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 10000;

	public interface DataCallback<T> {
		void callbackSuccess(T json);

		void callbackError(String error);
	}

	/**
	 * 拼成 url?k=v&k=v（参数做 URL 编码）
	 */
	public static String hashMapTOgetParams(HashMap<String, Object> params, String url) {
		String query = toQuery(params);
		// Null or empty params leave the URL unchanged.
		if ("".equals(query)) {
			return url;
		}
		// For example, url "a?x=1" with params {k: "v w"} gives "a?x=1&k=v+w".
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	private static String toQuery(HashMap<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				try {
					// A null value encodes as the text "null". Pairs come out in HashMap iteration
					// order, which is unspecified.
					sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				} catch (Exception e) {
				}
			}
		}
		return sb.toString();
	}

	/**
	 * The context argument is not used by either asynchronous method.
	 */
	public static void getDataFromServerPOST(Context context, RequestModel model, DataCallback<JSONObject> callback) {
		request(model, true, callback);
	}

	public static void getDataFromServerGET(Context context, RequestModel model, DataCallback<JSONObject> callback) {
		request(model, false, callback);
	}

	private static void request(final RequestModel model, final boolean post, final DataCallback<JSONObject> callback) {
		// Created on the calling thread but bound to the main looper, so callbacks run on the main
		// thread whichever thread made the call.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = null;
				String error = null;
				try {
					// A non-200 status, an I/O error or a JSON parse error all land in the catch
					// below, so callbackError receives the message. A null message becomes the
					// text "null".
					String body = post ? send(model.requestUrl, toQuery(model.requestDataMap))
							: send(hashMapTOgetParams(model.requestDataMap, model.requestUrl), null);
					result = model.jsonParser.parseJSON(body);
				} catch (Exception e) {
					error = String.valueOf(e.getMessage());
					SDKLog.d(TAG, model.requestUrl + " : " + error);
				}
				final JSONObject json = result;
				final String msg = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (msg == null) {
							callback.callbackSuccess(json);
						} else {
							callback.callbackError(msg);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 阻塞的 GET，返回正文；失败时返回 ""
	 */
	public static String getHttpGet(String url, Context context) {
		try {
			return send(url, null);
		} catch (Exception e) {
			SDKLog.d(TAG, url + " : " + e.getMessage());
			return "";
		}
	}

	private static String send(String url, String postBody) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (postBody != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(postBody.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes, becomes a failure with the
			// message "http <code>".
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("http " + code);
			}
			InputStream in = conn.getInputStream();
			String body = new String(StreamTools.isToData(in), "UTF-8");
			in.close();
			return body;
		} finally {
			// Runs on both the success path and the failure path.
			conn.disconnect();
		}
	}
}
