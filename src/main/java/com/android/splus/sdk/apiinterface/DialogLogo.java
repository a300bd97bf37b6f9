/*
 * Shows a full-screen splash logo dialog configured from assets and a reusable themed dialog
 * holding an inflated layout, all through one shared static Dialog and View. showDialogLogo reads
 * key=value lines from splusSplash/logoconfig.txt; when islogo is "1" it decodes the splash PNG,
 * wraps it in a DialogLayout, shows it and has a main-looper handler dismiss it after showtime
 * milliseconds. showDialogchoice, setDialogCancel, closeDialog and getLogoView all act on the same
 * static fields, so a dialog made by one method is the dialog the others see and change.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 对话框
 */
public class DialogLogo {

    private static final String TAG = "DialogLogo";
    /**
     * showDialogLogo always replaces this reference with a new Dialog, while showDialogchoice
     * builds one only when it is null.
     */
    private static Dialog logoDialog;
    private static View logoView = null;
    /**
     * 对话框能否取消的标志
     */
    private static boolean mIsCancelable = false;

    public static void showDialogLogo(final Activity activity)
    {
        try {
            // Bound to the main looper so message 0 dismisses on the UI thread; it dismisses
            // whatever logoDialog holds when it fires, which may be a choice dialog shown into the
            // same object before the delay ran out.
            Handler mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            if (logoDialog != null && logoDialog.isShowing()) {
                                logoDialog.dismiss();
                            }
                            SDKLog.d(TAG, "logoDialog.dismiss()");

                            break;

                        default:
                            break;
                    }
                }
            };
            SDKLog.d(TAG, "showDialogLogo");
            AssetManager assetManager = activity.getResources().getAssets();
            InputStream inputStream = assetManager
                    .open("splusSplash/logoconfig.txt");
            // Defaults apply when a key is absent: without islogo nothing is shown, and showtime 0
            // dismisses on the next handler turn.
            String islogo = "0";
            int showTime = 0;
            String backcolor = "#000000";

            SDKLog.d(TAG, "islogo" + islogo);

            if (inputStream != null) {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream));
                String line = null;
                while ((line = br.readLine()) != null) {
                    // Keys match by prefix on the trimmed line, but the value is not trimmed:
                    // "islogo=1" gives "1", while "islogo = 1" gives " 1" and no logo, and
                    // "showtime = 500" makes parseInt throw.
                    if (line.trim().startsWith("islogo")) {
                        islogo = retuenStr(line);
                    } else if (line.trim().startsWith("showtime")) {
                        showTime = Integer.parseInt(retuenStr(line));
                    }
                    if (line.trim().startsWith("backcolor")) {
                        backcolor = retuenStr(line);
                    }

                }
                br.close();

                SDKLog.d(TAG, "islogo" + islogo);

                if ("1".equals(islogo)) {
                    InputStream binputStream = assetManager
                            .open("splusSplash/splus_splash_logo.png");
                    if (binputStream != null) {
                        Bitmap bitmap = BitmapFactory.decodeStream(binputStream);
                        binputStream.close();
                        logoView = new DialogLayout(activity, bitmap, backcolor);
                        logoDialog = new Dialog(activity);
                        logoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // The dismiss is queued before show, so the delay counts from here;
                        // showtime=2000 closes the logo about two seconds later.
                        mHandler.sendEmptyMessageDelayed(0, showTime);
                        logoDialog.show();

                        // Stretches the shown window to fill the screen, and zero decor padding
                        // lets the logo view reach the edges.
                        logoDialog.getWindow().setLayout(
                                WindowManager.LayoutParams.FILL_PARENT,
                                WindowManager.LayoutParams.FILL_PARENT);
                        logoDialog.getWindow().getDecorView()
                                .setPadding(0, 0, 0, 0);
                        logoDialog.setContentView(logoView);// 设置布局
                        SDKLog.d(TAG, "showDialogLogo");
                    }
                }

            }
        } catch (Exception e) {
            // Any failure (missing asset, bad number, read error) ends the whole flow here with
            // only a log line and no dialog.
            System.out.println(e.getMessage());
            SDKLog.d(TAG, "e" + e.getMessage());
        }
    }

    /**
     * Returns the text between the first and second "=": "backcolor=#FFFFFF" gives "#FFFFFF". A
     * line with no "=" throws ArrayIndexOutOfBoundsException, which showDialogLogo catches.
     */
    public static String retuenStr(String line) {
        return line.split("=")[1];// 去掉每一行的属性
    }

    /**
     * 弹出选择对话框
     *
     * @param activity 上下文环境
     * @param theme    类型
     * @param layout   布局
     * @return 填充出的布局视图
     */
    public static View showDialogchoice(Activity activity, int theme, int layout) {
        System.out.println("showDialogchoice");
        // logoView is replaced on every call, and so is the content of the existing dialog.
        logoView = LayoutInflater.from(activity).inflate(layout, null);

        // The dialog is created once and reused, so theme and cancel flags from a later call are
        // ignored while logoDialog exists, including a dialog left over from showDialogLogo; each
        // call's layout becomes its content.
        if (logoDialog == null) {
            logoDialog = new Dialog(activity, theme);
            // 设置对话框页面按“返回”键或页面之外能否消失
            logoDialog.setCancelable(mIsCancelable);
            // 设置在页面之外是否能关闭对话框
            logoDialog.setCanceledOnTouchOutside(false);
        }
        logoDialog.setContentView(logoView);// 设置布局

        if (!logoDialog.isShowing()) {
            logoDialog.show();
        }
        System.out.println("showDialogchoice");

        return logoView;
    }

    /**
     * Null until showDialogLogo shows a logo or showDialogchoice runs; afterwards it holds the
     * view from the latest of the two.
     */
    public static View getLogoView() {
        return logoView;
    }

    /**
     * 设置对话框能否取消
     *
     * @param value 能否取消
     */
    public static void setDialogCancel(boolean value) {
        // Without a dialog the flag is only stored, for a later showDialogchoice to use.
        mIsCancelable = value;
        if (logoDialog == null)
            return;

        // Applies to whichever dialog is stored, the splash one included.
        logoDialog.setCancelable(mIsCancelable);
    }

    /**
     * Only hides the dialog; the object is kept, so the next showDialogchoice reuses it with its
     * old theme.
     */
    public static void closeDialog() {
        if (logoDialog != null && logoDialog.isShowing()) {
            logoDialog.dismiss();
        }
    }

}
