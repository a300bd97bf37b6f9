/*
 * Empty callback type that is passed to requestExternalStoragePermission.
 */
package com.android.splus.sdk.apiinterface;

public interface SplusR2RequestPermissionCallback {
}
