/*
 * Holds one shared, lazily created instance that stores six boolean switches plus share and
 * account-switch flags. The shown code only writes these values.
 */
package com.android.splus.sdk.apiinterface;

/**
 * 当前渠道支持的功能开关，由 ClassConstants.getClassPackName 按渠道写入
 */
public class FuctionManager {

	private static FuctionManager fuctionManager;
	private boolean[] values = new boolean[6];
	private boolean shareSdk = false;
	private boolean switchAccount = false;

	public static synchronized FuctionManager getFuctionManager() {
		if (fuctionManager == null) {
			fuctionManager = new FuctionManager();
		}
		return fuctionManager;
	}

	public void setValue(boolean value1, boolean value2, boolean value3, boolean value4, boolean value5, boolean value6) {
		// Replaces the whole array instead of copying into it, so the array always holds exactly
		// six entries, in argument order.
		values = new boolean[] { value1, value2, value3, value4, value5, value6 };
	}

	public void setShareSdk(boolean shareSdk) {
		this.shareSdk = shareSdk;
	}

	public void setSwitchAccount(boolean switchAccount) {
		this.switchAccount = switchAccount;
	}
}
