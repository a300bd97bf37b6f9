/*
 * Empty callback type that is passed to loginEfunfunUser.
 */
package com.android.splus.sdk.apiinterface;

public interface XMLoginEfunfunServerCallBack {
}
