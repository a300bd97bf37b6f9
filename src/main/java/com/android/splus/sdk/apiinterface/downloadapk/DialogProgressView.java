/*
 * Builds, in code, a white vertical panel for a download dialog whose content depends on the
 * status passed to the constructor. Status 0 or 2 builds a prompt with the message and quit and
 * continue buttons. Status 1 builds a progress view with the message, a spinner, a percentage
 * label and a hidden continue button. setProValue and setApkInstallBt post their changes to the UI
 * thread through the context, and setTitle and setDialogue change the header and message after
 * construction. Button presses reach the caller through DownLoadDialogLinstener.callback, except
 * quit, which ends the process.
 */
package com.android.splus.sdk.apiinterface.downloadapk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 *
 * @function:动态加载dialogView
 */
public class DialogProgressView extends LinearLayout {

    /**
     * mTitle is added above the message by the first setTitle; mDialogue is the message text.
     */
    private TextView mTitle, mDialogue;


    /**
     * Cast to Activity in setProValue and setApkInstallBt, so any other Context makes those
     * methods throw ClassCastException.
     */
    Context context = null;

    DownLoadDialogLinstener dialogLinstener = null;
    String msg = "";
    /**
     * Read only by init to choose the layout; status values other than 0, 1 or 2 add no child
     * views.
     */
    int status = 0;
    /**
     * butInstall, proText, relativeLayout and msgText are assigned only by showProgressLayout; for
     * status 0 or 2 they stay null, which is why the update methods check each one for null.
     */
    TextView butInstall = null;

    TextView proText = null;
    RelativeLayout relativeLayout = null;
    TextView msgText = null;

    public DialogProgressView(Context context, String msg, int status, DownLoadDialogLinstener dialogLinstener) {
        super(context);

        this.context = context;
        this.msg = msg;
        this.status = status;
        this.dialogLinstener = dialogLinstener;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        // StreamTools.dpTopx converts dp to pixels: 20dp on the left and bottom, 10dp on the top
        // and right.
        setPadding((int) StreamTools.dpTopx(context, 20), (int) StreamTools.dpTopx(context, 10),
                (int) StreamTools.dpTopx(context, 10), (int) StreamTools.dpTopx(context, 20));
        setGravity(Gravity.CENTER);

        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


        setLayoutParams(layoutParams);// 设置Layout参数
        init();
    }

    /**
     * Safe to call from a download thread; it does nothing until showProgressLayout has created
     * proText.
     */
    public void setProValue(final String proMsg) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (proText != null) {
                    proText.setText(proMsg);
                }
            }
        });
    }

    /**
     * Called by the constructor; each further call appends another full set of child views.
     */
    public void init() {

        if (status == 0) {
            showPromptLayout();

        } else if (status == 1) {

            showProgressLayout();

        } else if (status == 2) {
            showPromptLayout();
        }
    }

    @SuppressWarnings("deprecation")
    private void showProgressLayout() {
        msgText = new TextView(context);

        msgText.setTextColor(Color.GRAY);
        msgText.setText(msg);
        msgText.setTextSize(12);
        // mDialogue points at this message so that setDialogue can replace its text.
        mDialogue = msgText;
        LayoutParams msgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(msgText, msgParams);

        // 加载底部进度条
        relativeLayout = new RelativeLayout(context);

        ProgressBar progressBar = new ProgressBar(context);

        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // The spinner and the percentage label both align to the row's left edge and centre
        // vertically; only the label's left margin keeps them apart.
        progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        progressBarParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // 设置进度条大小

        progressBarParams.width = (int) StreamTools.dpTopx(context, 80);
        // The spinner is 80dp square, so the 110dp left margin on the label leaves a 30dp gap
        // after it.
        progressBarParams.height = (int) StreamTools.dpTopx(context, 80);

        progressBarParams.topMargin = (int) StreamTools.dpTopx(context, 3);

        progressBar.setLayoutParams(progressBarParams);
        relativeLayout.addView(progressBar);

        // 加载百分比
        proText = new TextView(context);
        proText.setTextColor(Color.GRAY);
        proText.setTextSize(12);

        android.widget.RelativeLayout.LayoutParams progressTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        progressTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        progressTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        progressTextParams.leftMargin = (int) StreamTools.dpTopx(context, 110);

        proText.setLayoutParams(progressTextParams);
        proText.setText("");
        relativeLayout.addView(proText);

        LayoutParams progressRowParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // This margin is 10 raw pixels, not converted from dp like the others.
        progressRowParams.topMargin = 10;
        addView(relativeLayout, progressRowParams);


        // 加载安装按钮
        butInstall = new TextView(context);
        butInstall.setText("继续游戏");

        butInstall.setTextColor(Color.GRAY);
        butInstall.setTextSize(12);
        butInstall.setBackgroundColor(Color.YELLOW);

        butInstall.setPadding((int) StreamTools.dpTopx(context, 40), (int) StreamTools.dpTopx(context, 10),
                (int) StreamTools.dpTopx(context, 40), (int) StreamTools.dpTopx(context, 10));

        android.widget.LinearLayout.LayoutParams apkInstalllLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        apkInstalllLayoutParams.topMargin = (int) StreamTools.dpTopx(context, 15);

        addView(butInstall, apkInstalllLayoutParams);

        butInstall.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialogLinstener != null) {
                    // Callback code 2 means continue after the download; the prompt layout sends 1.
                    dialogLinstener.callback(2);
                }

            }
        });

        // Starts hidden; setApkInstallBt with a value other than GONE shows it.
        butInstall.setVisibility(View.GONE);


    }

    /**
     * GONE restores the downloading state: button hidden, progress row shown and the original msg
     * restored. VISIBLE or INVISIBLE applies that value to the button, hides the progress row and
     * swaps the message for the install prompt.
     */
    public void setApkInstallBt(final int visable) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (visable == View.GONE) {
                    if (butInstall != null) {
                        butInstall.setVisibility(visable);
                    }
                    if (relativeLayout != null) {
                        relativeLayout.setVisibility(View.VISIBLE);
                    }
                    if (msgText != null) {
                        msgText.setText(msg);
                    }

                } else {
                    if (butInstall != null) {
                        butInstall.setVisibility(visable);
                    }
                    if (relativeLayout != null) {
                        relativeLayout.setVisibility(View.GONE);
                    }
                    if (msgText != null) {
                        msgText.setText("游戏资源已下载,请安装最新版本!");
                    }

                }

            }
        });


    }

    private void showPromptLayout() {

        // This local shadows the field msgText, and the RelativeLayout below shadows
        // relativeLayout, so the fields stay null for the prompt layout.
        TextView msgText = new TextView(context);

        msgText.setTextColor(Color.GRAY);
        msgText.setText(msg);
        msgText.setTextSize(12);
        mDialogue = msgText;
        LayoutParams msgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(msgText, msgParams);

        RelativeLayout relativeLayout = new RelativeLayout(context);

        TextView quitButton = new TextView(context);
        quitButton.setText("退出游戏");

        quitButton.setTextColor(Color.GRAY);
        quitButton.setTextSize(12);
        quitButton.setBackgroundColor(Color.YELLOW);

        quitButton.setPadding((int) StreamTools.dpTopx(context, 20), (int) StreamTools.dpTopx(context, 10),
                (int) StreamTools.dpTopx(context, 20), (int) StreamTools.dpTopx(context, 10));

        android.widget.RelativeLayout.LayoutParams quitButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        quitButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        quitButton.setLayoutParams(quitButtonParams);
        relativeLayout.addView(quitButton);

        TextView continueButton = new TextView(context);

        continueButton.setTextColor(Color.GRAY);
        continueButton.setTextSize(12);
        continueButton.setBackgroundColor(Color.YELLOW);

        continueButton.setPadding((int) StreamTools.dpTopx(context, 20), (int) StreamTools.dpTopx(context, 10),
                (int) StreamTools.dpTopx(context, 20), (int) StreamTools.dpTopx(context, 10));

        android.widget.RelativeLayout.LayoutParams continueButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        continueButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        continueButton.setLayoutParams(continueButtonParams);

        continueButton.setText("继续游戏");
        relativeLayout.addView(continueButton);

        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 上下布局
        layoutParams.topMargin = (int) StreamTools.dpTopx(context, 20);
        // The button row gets 20dp margins on the top, left and right, while the buttons sit at
        // its opposite edges.
        layoutParams.leftMargin = (int) StreamTools.dpTopx(context, 20);
        layoutParams.rightMargin = (int) StreamTools.dpTopx(context, 20);

        addView(relativeLayout, layoutParams);

        // 退出手机游戏
        quitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Quit ends the whole app process instead of closing the dialog, and no callback
                // is sent.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);

            }
        });
        continueButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialogLinstener != null) {
                    dialogLinstener.callback(1);
                }

            }
        });

    }

    /**
     * The first call creates the title view and inserts it at index 0, above the message; later
     * calls only change its text.
     */
    public void setTitle(String title) {
        if (mTitle == null) {
            mTitle = new TextView(context);
            mTitle.setTextColor(Color.GRAY);
            addView(mTitle, 0);
        }
        mTitle.setText(title);
    }

    public void setDialogue(String words) {
        // mDialogue is set only by the layout builders, so after a status other than 0, 1 or 2 it
        // is null and this line throws NullPointerException.
        mDialogue.setText(words);
    }

}
