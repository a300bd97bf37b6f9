/*
 * Single-method callback that carries one order string.
 */
package com.android.splus.sdk.apiinterface;

/**
 * 下单成功后回传订单号
 */
public interface RechargeOriderCallBack {

	void callBack(String orider);
}
