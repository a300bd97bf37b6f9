/*
 * Builds a full-screen layout filled with a parsed background color, with one image centered at
 * its own size.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 闪屏布局：全屏底色，中间为 logo 图
 */
public class DialogLayout extends LinearLayout {

	public DialogLayout(Activity activity, Bitmap bitmap, String backcolor) {
		super(activity);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setGravity(Gravity.CENTER);
		// Color.parseColor throws IllegalArgumentException for an unknown color string, and a null
		// backcolor throws on trim. The caller must therefore pass a valid color such as
		// "#FFFFFF".
		setBackgroundColor(Color.parseColor(backcolor.trim()));
		ImageView imageView = new ImageView(activity);
		imageView.setImageBitmap(bitmap);
		addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
}
