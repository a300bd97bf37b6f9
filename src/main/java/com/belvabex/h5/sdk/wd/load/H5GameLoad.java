/*
 * Gives ResManager the activity's assets, then sends message 1 to the handler.
 */
package com.belvabex.h5.sdk.wd.load;

import android.app.Activity;
import android.os.Handler;

/**
 * 准备本地资源（ResManager），完成后通知 handler
 */
public class H5GameLoad {

	public void initResManager(Activity activity, Handler handler) {
		ResManager.getInstance().setAssetManager(activity.getAssets());
		// Sent only after the asset manager is set, so whoever receives the message can already
		// serve local resources.
		handler.sendEmptyMessage(1);
	}
}
