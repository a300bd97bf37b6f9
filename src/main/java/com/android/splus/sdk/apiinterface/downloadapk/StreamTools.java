/*
 * Converts dp values to pixels and reads a stream fully into a byte array.
 */
package com.android.splus.sdk.apiinterface.downloadapk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTools {

	/**
	 * dp 转 px
	 */
	public static float dpTopx(Context context, float dp) {
		// For example, 10dp at density 2.0 gives 20px.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 读出流中的全部字节
	 */
	public static byte[] isToData(InputStream inputStream) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// Reads in 1024-byte chunks until end of stream. It does not close the stream; the caller
		// must do that.
		while ((len = inputStream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		return bos.toByteArray();
	}
}
