/*
 * Holds the SDK's channel identifiers and logs each value as it is read. It substitutes the
 * default "00000_0" for an empty sub-channel id on both write and read.
 */
package com.android.splus.sdk.apiinterface;

public class SdkChanelInfo {
	String TAG = "SdkChanelInfo";
	private String channelId;
	private String channelLable;
	private String channelName;
	private String subChannelId;

	public String getChannelId() {
		SDKLog.d(TAG, "SdkChanelInfo:channelId = " + channelId);
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelLable() {
		SDKLog.d(TAG, "SdkChanelInfo:channelLable = " + channelLable);
		return channelLable;
	}

	public void setChannelLable(String channelLable) {
		this.channelLable = channelLable;
	}

	public String getChannelName() {
		SDKLog.d(TAG, "SdkChanelInfo:channelName = " + channelName);
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getSubChannelId() {
		SDKLog.d(TAG, "SdkChanelInfo:subChannelId = " + subChannelId);
		// Catches an empty id that setSubChannelId stored, such as a blank referer, and writes the
		// default back into the field for later calls.
		if ("".equals(subChannelId)) {
			subChannelId = "00000_0";
		}
		return subChannelId;
	}

	// An empty value falls back to the init referer, or to the default channel
	public void setSubChannelId(String subChannelId) {

		SDKLog.d(TAG, "-" + subChannelId + "-xxx");
		// Trimming first makes whitespace-only input count as empty, so "  " with no InitBean
		// yields "00000_0".
		subChannelId = subChannelId.trim();
		if ("".equals(subChannelId)) {
			if (InitBean.initBean != null) {
				subChannelId = InitBean.initBean.getReferer();
			} else {
				subChannelId = "00000_0";
			}
		}
		this.subChannelId = subChannelId;
		SDKLog.d(TAG, "setSubChannelId = " + this.subChannelId);
	}
}
