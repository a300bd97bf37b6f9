/*
 * Downloads a game APK over HTTP into a hidden folder on external storage and passes it to the
 * system installer, showing dialogs along the way. download() builds a Handler on the calling
 * thread and resets the shared counters. A background thread then reads the file size with a GET
 * request and checks for an already complete copy. If none exists, loading() splits the file
 * across threadNum DownLoadThread workers, either directly on WiFi or after the user answers a
 * prompt. Progress and status come back only as handler messages whose what codes are the
 * constants below; pb_count, endThreadsNum and flag are static, so every instance and worker
 * shares them.
 */
package com.android.splus.sdk.apiinterface.downloadapk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.splus.sdk.apiinterface.Phoneuitl;
import com.android.splus.sdk.apiinterface.SDKLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadUtils {

	// 文本值
	public static final int TEXTVALUE = 1;
	// sd卡为空
	public static final int SD_NO_VALUE = 2;
	// 安装程序
	public static final int APK_INSTALL = 3;
	// 当前处于非WiFi网络，是否立即下载
	public static final int G4_STATUS = 4;
	// 加载失败
	public static final int LOAD_FAIL = 5;
	// 加载初始化
	public static final int LOAD_INIT = 6;
	// 安装程序显示
	public static final int APK_INSTALL_Show = 7;
	// 线程最大个数
	public static final int Total_ThreadNum = 8;

	public static int threadCount;
	// 下载线程数默认开6个
	public static int threadNum = 6;

	private Context context;
	/**
	 * Downloaded byte count read by the progress messages; download() resets it to 0 before each
	 * run.
	 */
	public static long pb_count = 0;
	/**
	 * Counts Total_ThreadNum messages; once it equals threadNum the download is treated as
	 * finished.
	 */
	public static int endThreadsNum = 0;
	/**
	 * Reset to true when a run starts, and set false on completion or failure.
	 */
	public static boolean flag = true;
	public Handler handler = null;

	/**
	 * Content length reported by the server, in bytes; used for the block split, the completeness
	 * check and the percentages.
	 */
	long size = 0;
	public String gameid = "";
	public String apkVersion = "1.0";// 保存游戏apk的版本信息
	/**
	 * Set only by isSDExitsApk, so install() and loading() depend on that check having run first.
	 */
	private File apkfile = null;
	private String tag = "DownLoadUtils";
	private String path = "";// 当前下载路径

	/**
	 * downLoadDialog/dialog show prompts and results, while downingDiag/dialoging show the
	 * progress box; each Dialog is dismissed before being replaced.
	 */
	DownLoadDialog downLoadDialog = null;
	Dialog dialog = null;
	DownLoadDialog downingDiag = null;
	Dialog dialoging = null;

	/**
	 * Last percentage seen, so the progress text is redrawn only when the percentage grows.
	 */
	long lastPercent = 0;

	public DownLoadUtils(Context context, String gameid, String apkVersion) {
		this.context = context;
		this.gameid = gameid;
		this.apkVersion = apkVersion;
	}

	/**
	 * 是否WiFi
	 * 
	 * @param context
	 * @return
	 */
	private boolean isWifi(Context context) {
		// Casts context to Activity, so the constructor must receive an Activity; only the type
		// string "4" counts as WiFi.
		String networkType = Phoneuitl.GetNetworkType((Activity) context);
		if ("4".equals(networkType)) {
			return true;
		}
		return false;
	}

	/**
	 * 装APK
	 */
	private void install() {
		// 调用系统安装程序
		if (context != null) {
			// Needs apkfile to be set; with a null apkfile, Uri.fromFile would fail.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkfile),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	/**
	 * 是否已经下载过APK
	 * 
	 * @param size
	 *            -1 不存在SD卡 0没有文件 1存在且下载完成
	 */
	private int isSDExitsApk(long size) {
		// 判断SD卡是否存在，并且是否具有读写权限
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Creates the hidden folders .yhy/.apk when they are missing, so the APK path always
			// exists before the size check.
			File parent_path = Environment.getExternalStorageDirectory();
			File file = new File(parent_path.getAbsoluteFile(), ".yhy");
			if (!file.exists()) {
				file.mkdir();
			}
			File apkpath = new File(file.getAbsoluteFile(), ".apk");
			if (!apkpath.exists()) {
				apkpath.mkdir();
			}

			// For example, gameid "g1" and version "1.0" give "g11.0.apk".
			apkfile = new File(apkpath.getAbsoluteFile(), this.gameid
					+ this.apkVersion + ".apk");
			if (apkfile.exists()) {
				long apksize = apkfile.length();
				SDKLog.d(tag, "apksize = " + apksize + "size = " + size); 
				// A file of exactly the server's length counts as complete; any other length is
				// deleted so that loading() writes a fresh file.
				if (apksize == size) {
					// 通知安装应用
					handler.sendEmptyMessage(APK_INSTALL);
					return 1;
				} else {
					apkfile.delete();
					return 0;
				}
			}
		} else {
			// SD卡不存在或不能读写
			handler.sendEmptyMessage(SD_NO_VALUE);
			return -1;
		}
		return 0;
	}

	public void download(final String path) {
		this.path = path;
		// new Handler() binds to the calling thread's Looper, so download() must run on a Looper
		// thread (normally the UI thread), because handleMessage shows dialogs.
		handler = new Handler() {
			@Override
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case G4_STATUS:
					if (downLoadDialog == null) {
						downLoadDialog = new DownLoadDialog();
					}
					if (dialog != null) {
						dialog.dismiss();
					}
					dialog = downLoadDialog
							.showDialogMessage(
									(Activity) context,
									0,
									"\u4f60\u5f53\u524d\u5904\u4e8e\u975eWiFi\u7f51\u7edc,\u6e38\u620f\u4e2d\u9700\u8981\u4e0b\u8f7d\u8d44\u6e90\uff0c\u662f\u5426\u7acb\u5373\u4e0b\u8f7d\uff1f",
									new DownLoadDialogLinstener() {
										@Override
										public void callback(int flag) {
											// 确认、取消按钮事件
											if (dialog != null) {
												dialog.dismiss();
											}
											// Starts loading() on this handler thread whichever
											// button reported.
											loading();
										}
									});
					break;
				case APK_INSTALL:
					install();
					if (downLoadDialog == null) {
						downLoadDialog = new DownLoadDialog();
					}
					if (dialog != null) {
						dialog.dismiss();
					}
					dialog = downLoadDialog.showDialogMessage(
							(Activity) context, 2, "\u6e38\u620f\u8d44\u6e90\u5df2\u4e0b\u8f7d,\u8bf7\u5b89\u88c5\u6700\u65b0\u7248\u672c!",
							new DownLoadDialogLinstener() {
								@Override
								public void callback(int i) {
									// 确认、取消按钮事件
									if (1 == i)
										install();
								}
							});
					break;
				case LOAD_INIT:
					// Resetting lastPercent lets the first TEXTVALUE update of a new run redraw
					// the text.
					lastPercent = 0;
					if (downingDiag == null) {
						downingDiag = new DownLoadDialog();
					}
					if (dialoging != null) {
						dialoging.dismiss();
					}
					dialoging = downingDiag.showDialogMessage((Activity) context,
							1, "\u6e38\u620f\u8d44\u6e90\u4e0b\u8f7d\u4e2d,\u8bf7\u8010\u5fc3\u7b49\u5f85!", new DownLoadDialogLinstener() {
								@Override
								public void callback(int i) {
									// 取消按钮事件
									if (i == 2) {
										install();
									}
								}
							});
					if (downingDiag != null) {
						long downloadedMb = pb_count / 1024 / 1024;// 转换为MB
						long totalMb = size / 1024 / 1024;// 转换为MB
						// 根据传递进来的值 动态 设置进度框百分比和值。
						downingDiag.setProTextValus("(" + downloadedMb + "m/" + totalMb
								+ "m)...");
					}
					break;
				case LOAD_FAIL:
				case SD_NO_VALUE:
					// The failed run's other threads stop, so they count nothing into a retry.
					flag = false;
					if (downLoadDialog == null) {
						downLoadDialog = new DownLoadDialog();
					}
					if (dialog != null) {
						dialog.dismiss();
					}
					dialog = downLoadDialog.showDialogMessage(
							(Activity) context, 2, "\u4e0b\u8f7d\u5931\u8d25!",
							new DownLoadDialogLinstener() {
								@Override
								public void callback(int i) {
									// 确认、取消按钮事件
									if (1 == i) {
										dialog.dismiss();
										// Retrying goes through download(), which builds a new
										// handler and resets the counters.
										download(path); // 重新下载
									}
								}
							});
					break;
				case TEXTVALUE:
					if (pb_count != 0 && size != 0) {
						// For example, size 52428800 and pb_count 26214400 give percent 50 and the
						// text "(25m/50m)...".
						long percent = pb_count * 100 / size;
						if (percent > lastPercent) {
							long downloadedMb = pb_count / 1024 / 1024;// 转换为MB
							long totalMb = size / 1024 / 1024;// 转换为MB
							// 根据传递进来的值 动态 设置进度框百分比和值。
							String proValue = "(" + downloadedMb + "m/" + totalMb + "m)...";
							if (downingDiag != null) {
								downingDiag.setProTextValus(proValue);
							}

							// Reaching 100 percent ends the run here, even before every thread has
							// reported through Total_ThreadNum.
							if (percent == 100) {
								flag = false;
								if (downingDiag != null) {
									downingDiag.setApkInstallBut(View.VISIBLE);
								}

								install();
							}
						}
						lastPercent = percent;
					}
					break;
				case Total_ThreadNum:
					endThreadsNum++;
					SDKLog.d(tag, "endThreadsNum = " + endThreadsNum
							+ " threadNum=" + threadNum);
					// For example, with threadNum 6, install() runs on the sixth finish message.
					if (endThreadsNum == threadNum) {
						flag = false;
						if (downingDiag != null) {
							downingDiag.setApkInstallBut(View.VISIBLE);
						}

						install();
					}
					break;
				default:
					break;
				}
			}
		};

		// Reset before the worker thread starts, so earlier runs leave no counts behind.
		pb_count = 0;
		endThreadsNum = 0;
		flag = true;

		// 为了网络不堵塞，所以开辟一个线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);

					conn.setRequestProperty(
							"User-Agent",
							" Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.2; Trident/6.0)");

					// getContentLength() returns -1 when the server sends no length, and that
					// value then flows into the size check and the split.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// 获取服务器返回的数据，getContentLength方法 获取下载文件的大小
						size = conn.getContentLength();
						System.out.println("\u6587\u4ef6\u7684\u5927\u5c0f" + size);
						// A result of 1 or -1 has already posted APK_INSTALL or SD_NO_VALUE, so
						// only 0 continues.
						int apkState = isSDExitsApk(size);
						SDKLog.d(tag, " index   = " + apkState);
						if (apkState == 0) {
							if (isWifi(context)) {
								// 获取服务器返回的数据，下载
								loading();
							} else {
								// 非wifi 提示玩家是否继续
								handler.sendEmptyMessage(G4_STATUS);
							}
						}
					} else {
						handler.sendEmptyMessage(LOAD_FAIL);
					}
					conn.disconnect();
				} catch (final Exception e) {
					handler.sendEmptyMessage(LOAD_FAIL);
				}
			}
		}).start();
	}

	// 多线程加载，获取服务器返回的数据，下载
	public void loading() {
		try {
			// 显示进度框
			handler.sendEmptyMessage(LOAD_INIT);

			// For example, size 1000 with 6 threads gives blockSize 166: thread 1 gets 0–166 and
			// thread 6 gets 830–996, which is widened to 1000 so the remainder is covered.
			long blockSize = size / threadNum;// 计算每个线程要下载的数据量
			for (int threadID = 1; threadID <= threadNum; threadID++) {
				long startSize = (threadID - 1) * blockSize;// 线程下载数据的开始位置
				long endSize = (threadID) * blockSize;

				if (threadID == threadNum) {
					if (size > endSize) {
						endSize = size;
					}
				}
				SDKLog.d(tag, "size:" + size + "==> i:" + threadID
						+ " -->startSize:" + startSize + "   endSize:" + endSize);
				// 分别向每个线程分配一个任务
				RandomAccessFile randOut = new RandomAccessFile(apkfile, "rwd");

				new Thread(new DownLoadThread(threadID, randOut, startSize,
						endSize, path, handler)).start();
			}
		} catch (Exception e) {
			SDKLog.d(tag, e.getMessage());

			// Any failure while starting workers is shown as the failed-download dialog.
			handler.sendEmptyMessage(LOAD_FAIL);
		}
	}
}
