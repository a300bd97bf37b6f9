/*
 * Empty type returned by IPayManager.getXmEfunfunServerInfo.
 */
package com.android.splus.sdk.apiinterface;

public class XMEfunfunServerInfo {
}
