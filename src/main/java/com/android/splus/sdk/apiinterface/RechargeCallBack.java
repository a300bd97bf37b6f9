/*
 * Callback trio for payment success, payment failure and the id of the created order.
 */
package com.android.splus.sdk.apiinterface;

/**
 * 充值回调
 */
public interface RechargeCallBack {

	void rechargeSuccess(UserAccount userAccount);

	void rechargeFaile(int resultCode, String resultMsg);

	void rechargeOrderId(String orderId);
}
