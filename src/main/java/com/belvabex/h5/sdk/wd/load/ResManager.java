/*
 * Shared singleton that answers WebView resource requests from the app's assets, matching each
 * request by its URL path.
 */
package com.belvabex.h5.sdk.wd.load;

import android.content.res.AssetManager;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.android.splus.sdk.apiinterface.SDKLog;

import java.io.InputStream;
import java.net.URLConnection;

/**
 * 从 assets 中取 h5 页面的本地资源
 */
public class ResManager {

	private static final String TAG = "ResManager";
	private static ResManager resManager;
	private AssetManager assetManager;

	public static synchronized ResManager getInstance() {
		if (resManager == null) {
			resManager = new ResManager();
		}
		return resManager;
	}

	/**
	 * Package-private and set by H5GameLoad. Until it is set, every lookup returns null.
	 */
	void setAssetManager(AssetManager assetManager) {
		this.assetManager = assetManager;
	}

	/**
	 * @return url 路径在 assets 中对应文件的响应；没有该文件时为 null
	 */
	public WebResourceResponse getLocalResouceResponse(String url) {
		if (assetManager == null || url == null) {
			return null;
		}
		String path = Uri.parse(url).getPath();
		// URLs with no path, and directory-style paths ending in a slash, are not served.
		if (path == null || "".equals(path) || path.endsWith("/")) {
			return null;
		}
		try {
			// The leading slash is dropped, so the path /js/a.js opens the asset js/a.js.
			InputStream inputStream = assetManager.open(path.substring(1));
			// The MIME type is guessed from the file extension and falls back to
			// application/octet-stream. The encoding is always reported as UTF-8.
			String mimeType = URLConnection.guessContentTypeFromName(path);
			return new WebResourceResponse(mimeType == null ? "application/octet-stream" : mimeType, "UTF-8", inputStream);
		} catch (Exception e) {
			// A missing asset throws and is logged here, and null is returned as for any other
			// miss.
			SDKLog.d(TAG, "no local res: " + path);
			return null;
		}
	}
}
