/*
 * Builds loading dialogs for the H5 game activity. One is a stock spinner ProgressDialog created
 * on the UI thread. The other is a custom Dialog whose style, rotating image, animation and
 * background come from ids that ResourceUtil returns for fixed names. Each instance keeps one
 * progress dialog and dismisses the previous one before it creates a new one.
 */
package com.android.splus.sdk.apiinterface.h5game;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvabex.h5.sdk.wd.ResourceUtil;

public class Yhy11WanLoading {

	/**
	 * Holds the last dialog from showProgressDialog; each call replaces it.
	 */
	ProgressDialog mProgressDialog = null;

	public ProgressDialog showProgressDialog(final Activity activity) {
		// For a finishing activity nothing is created, and the current field is returned (null on
		// the first call).
		if (!activity.isFinishing()) {
			// Called on the UI thread, this runs inline and the return gives the new dialog; from
			// another thread it returns the previous value, possibly null.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}

						mProgressDialog = new ProgressDialog(activity);
						mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mProgressDialog.setTitle("提示");
						mProgressDialog.setMessage("加载中...");
						mProgressDialog.setIndeterminate(false);
						// Back and outside touches do not close it, so the caller must dismiss it.
						mProgressDialog.setCancelable(false);
						mProgressDialog.setCanceledOnTouchOutside(false);
						mProgressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		return mProgressDialog;
	}
	
	
	public Dialog loadDialog(Context ctx, String msg, String theme) {
		Dialog loadingDialog = new Dialog(ctx, ResourceUtil.getStyleId(ctx, "h5_11wan_style_dialog"));
		
		LinearLayout pLinearLayout = new LinearLayout(ctx);
		pLinearLayout.setOrientation(LinearLayout.VERTICAL);
	    pLinearLayout.setGravity(Gravity.CENTER);
		
	    ImageView pImageView = new ImageView(ctx);
	    pImageView.setImageResource(ResourceUtil.getDrawableId(ctx, "h5_11wan_drawable_loading_imge"));
	    pLinearLayout.addView(pImageView);
	    
	    // The text row is added only for a non-null, non-empty msg; otherwise only the image is
	    // shown.
	    if(msg != null && !"".equals(msg)){
	    	TextView textView = new TextView(ctx);
		    textView.setTextSize(12);
		    textView.setText(msg);
		    pLinearLayout.addView(textView);
	    }
	    
	    Animation mAnimation = AnimationUtils.loadAnimation(ctx, ResourceUtil.getAnimId(ctx, "h5_11wan_anim_loading"));
	    // The linear interpolator keeps the rotation speed constant instead of easing at each
	    // cycle.
	    mAnimation.setInterpolator(new LinearInterpolator());

		pImageView.startAnimation(mAnimation);
		
		pLinearLayout.setBackgroundResource(ResourceUtil.getDrawableId(ctx, "h5_11wan_drawable_loading_bgroud"));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		loadingDialog.addContentView(pLinearLayout, layoutParams);
		
		// The dialog is returned unshown and cannot be cancelled by the user; the caller must show
		// it and later dismiss it.
		loadingDialog.setCancelable(false);

		return loadingDialog;
	}
}
