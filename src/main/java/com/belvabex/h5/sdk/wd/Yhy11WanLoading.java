/*
 * Builds the modal loading dialog: a vertical, centred layout holding a spinning image and an
 * optional caption, with style, image, animation and background looked up by name.
 */
package com.belvabex.h5.sdk.wd;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Yhy11WanLoading {

	/**
	 * 动画加载框
	 * 
	 * @param context
	 *            上下文
	 * @param content
	 *            加载框中间内容显示
	 * @param theme
	 *            未使用
	 * @return 加载Dialog对像
	 */
	public Dialog loadDialog(Context context, String content, String theme) {

		// Style, drawable and animation are resolved by name in the app's package, so the host app
		// must contain resources under these same names, which KR also holds.
		final Dialog dialog = new Dialog(context, context.getResources().getIdentifier("h5_11wan_style_dialog", "style", context.getPackageName()));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(context.getResources().getIdentifier("h5_11wan_drawable_loading_imge", "drawable", context.getPackageName()));
		layout.addView(imageView);

		// The caption is added only for non-null, non-empty content. The activity passes null, so
		// its dialog shows the image alone.
		if (content != null && !"".equals(content)) {
			TextView textView = new TextView(context);
			textView.setTextSize(12);
			textView.setText(content);
			layout.addView(textView);
		}
		Animation rotate = AnimationUtils.loadAnimation(context, context.getResources().getIdentifier("h5_11wan_anim_loading", "anim", context.getPackageName()));
		rotate.setInterpolator(new LinearInterpolator());// 设置动画效果
		imageView.startAnimation(rotate);
		layout.setBackgroundResource(context.getResources().getIdentifier("h5_11wan_drawable_loading_bgroud", "drawable", context.getPackageName()));
		dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Callers must dismiss it themselves, as the activity does on progress, page finish or
		// load error.
		dialog.setCancelable(false);// false 表示不能关闭
		return dialog;
	}

}
