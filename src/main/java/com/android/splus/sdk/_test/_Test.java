/*
 * Answers each payment platform call by showing an AlertDialog whose buttons decide the outcome,
 * then reports that outcome through the superclass helpers and the callbacks the game passed in. A
 * lazily created single instance keeps shared state: the InitBean from setInitBean, the Activity
 * from onCreate, and the last init callback. setInitBean must come before init, login, recharge
 * and switchAccount, because they dereference mInitBean. onCreate must come before exitSDK and
 * onActivityResult, which use the stored activity. Login and account switching both end in
 * loginSuccessSplus with an account id built from an MD5 hash.
 */
package com.android.splus.sdk._test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.android.splus.sdk.apiinterface.AbstractIPayManager;
import com.android.splus.sdk.apiinterface.AppSdkInfoUtil;
import com.android.splus.sdk.apiinterface.DateUtil;
import com.android.splus.sdk.apiinterface.IPayManager;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.InitCallBack;
import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.LogoutCallBack;
import com.android.splus.sdk.apiinterface.MD5Util;
import com.android.splus.sdk.apiinterface.Phoneuitl;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.RechargeOriderCallBack;
import com.android.splus.sdk.apiinterface.SDKLog;

import java.util.Properties;

public class _Test extends AbstractIPayManager implements IPayManager {

	/**
	 * The one shared instance, created on first use by getInstance.
	 */
	private static _Test _msplus;
	private InitBean mInitBean;
	/**
	 * Set only by onCreate and used by exitSDK and onActivityResult, which ignore any Activity
	 * passed to other methods.
	 */
	private Activity activity;
	private InitCallBack mInitCallBack;
	private String mAppId;
	private String mAppkey;
	private Properties mProperties;
	private static final String TAG = "_Test";
	RechargeBean mRechargeBean = null;

	private _Test() {

	}

	/**
	 * The outer null check skips locking once the instance exists, and the inner check under the
	 * class lock stops two threads that both saw null from each creating an instance.
	 */
	public static _Test getInstance() {
		if (_msplus == null) {
			synchronized (_Test.class) {
				if (_msplus == null) {
					_msplus = new _Test();
				}
			}
		}
		return _msplus;
	}

	/**
	 * Posts the toast to the UI thread, so callers may be on any thread.
	 */
	public void ToastShow(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void creatFloatButton(Activity activity, boolean iShowRechargeBtn,
			int iFloatBtnStyle, float position) {
		SDKLog.d(TAG, "creatFloatButton");
		ToastShow(activity, "悬浮框显示,功能可以参照个人中心");
		super.creatFloatButton(activity, iShowRechargeBtn, iFloatBtnStyle,
				position);

	}

	@Override
	public void enterBBS(Activity activity) {
		SDKLog.d(TAG, "onDestroy");
		super.enterBBS(activity);
	}

	@Override
	public void enterUserCenter(final Activity activity,
			LogoutCallBack logoutCallBack) {
		SDKLog.d(TAG, "onDestroy");
		super.enterUserCenter(activity, logoutCallBack);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = showTestDialog(activity, "个人中心",
						"个人中心中是否需要切换账号?");
				builder.setPositiveButton("切换", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String puid = MD5Util.getMd5toLowerCase(Phoneuitl
								.getIMEI(activity) + DateUtil.getUnixTime());
						SDKLog.d(TAG, "puid = " + puid);
						loginSuccessSplus(activity, mInitBean,
								String.valueOf(mInitBean.getGameid()), puid, "",
								"", "","");
					}
				}).setNegativeButton("取消", null);
				builder.show();
			}
		});
	}

	@Override
	public void exitSDK() {
		super.exitSDK();
		SDKLog.d(TAG, "onDestroy");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = showTestDialog(activity,
						"第三方游戏退出", "是否退出游戏");
				builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				}).setNegativeButton("取消", null);
				builder.show();
			}
		});
	}

	@Override
	public void init(final Activity activity, Integer gameid,
			String appkey, InitCallBack initCallBack, boolean useUpdate,
			Integer orientation) {
		SDKLog.d(TAG, "init");
		super.init(activity, gameid, appkey, initCallBack, useUpdate,
				orientation);
		mInitCallBack = initCallBack;
		mInitBean.initSplus(activity, initCallBack, new InitBean.InitBeanSuccess() {

			// 初始化返回数据
			@Override
			public void initBeaned(boolean succe) {
				ToastShow(activity, "初始化成功");
				// Success is reported as 6001 with null data, and failure as 6002 with an empty
				// message.
				if (succe) {
					mInitCallBack.initSuccess(6001, null);
				} else {
					mInitCallBack.initFaile(6002, "");
				}
			}
		});
	}

	@Override
	public void login(final Activity activity, final LoginCallBack loginCallBack) {
		super.login(activity, loginCallBack);
		setLoginCallBack(loginCallBack);
		isTestSavePuid = true;
		setLoginFailrCallBack(new LoginFailrCallBack() {

			@Override
			public void callBack() {
				logins(activity, loginCallBack);
			}
		});
		logins(activity, loginCallBack);
	}

	/**
	 * Reads "puid" from the "splustest" SharedPreferences. If it is empty, the user picks success
	 * or failure in a dialog. Otherwise the saved id logs in at once with no dialog.
	 */
	public void logins(final Activity activity,
			final LoginCallBack loginCallBack) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				String puid = AppSdkInfoUtil.getSharedPreferences(activity,
						"splustest").getString("puid", "");
				SDKLog.d(TAG, "puid : " + puid);
				if (puid == null || "".equals(puid)) {
					AlertDialog.Builder builder = showTestDialog(activity,
							"登录", "模拟登录");
					builder.setPositiveButton("登录成功",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SDKLog.d(TAG,
											"\t\t\t\t\t\tloginSuccessSplus");
									// The id is the lower-case MD5 of IMEI plus Unix time, so two
									// logins at different times give different ids.
									String puid = MD5Util
											.getMd5toLowerCase(Phoneuitl
													.getIMEI(activity)
													+ DateUtil.getUnixTime());
									SDKLog.d(TAG, "puid : " + puid);
									loginSuccessSplus(activity, mInitBean,
											String.valueOf(mInitBean
													.getGameid()), puid, "", "",
											"","");
								}
							}).setNegativeButton("登录失败",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Failure code 8002 goes straight to the game's callback, not
									// through the retry callback registered in login.
									loginCallBack
											.loginFaile(8002, "登录失败");
								}
							});
					builder.show();
				} else {
					loginSuccessSplus(activity, mInitBean,
							String.valueOf(mInitBean.getGameid()), puid, "", "",
							"","");
				}
			}
		});
	}

	@Override
	public void logout(Activity activity, LogoutCallBack logoutCallBack) {
		SDKLog.d(TAG, "logout");
		super.logout(activity, logoutCallBack);
	}

	@Override
	public void myCardRecharge(Activity activity, RechargeBean rechargeBean,
			RechargeCallBack rechargeCallBack) {
		super.myCardRecharge(activity, rechargeBean, rechargeCallBack);
		// Toast.makeText runs on the calling thread here, unlike ToastShow, so this must be called
		// on the UI thread.
		Toast.makeText(activity, "myCardRecharge", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKLog.d(TAG, "onActivityResult");
		ToastShow(activity, "onActivityResult回调");
	}

	@Override
	public void onCreate(Activity activity) {
		SDKLog.d(TAG, "super.onCreate(activity) ");
		super.onCreate(activity);
		SDKLog.d(TAG, "onCreate  new----");
		this.activity = activity;
	}

	@Override
	public void onDestroy(Activity activity) {
		SDKLog.d(TAG, "onDestroy");
		super.onDestroy(activity);
		ToastShow(activity, "隐藏悬浮框");
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKLog.d(TAG, "onNewIntent");
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		SDKLog.d(TAG, "onPause");
	}

	@Override
	public void onRestart(Activity activity) {
		super.onRestart(activity);
		SDKLog.d(TAG, "onRestart");
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		SDKLog.d(TAG, "onResume");
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		SDKLog.d(TAG, "onStart");
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		SDKLog.d(TAG, "onStop");
	}

	@Override
	public void recharge(final Activity activity,
			final RechargeBean rechargeBean,
			final RechargeCallBack rechargeCallBack) {
		rechargeByQuota(activity, rechargeBean, rechargeCallBack);
	}

	@Override
	public void rechargeByQuota(final Activity activity,
			final RechargeBean rechargeBean,
			final RechargeCallBack rechargeCallBack) {
		super.rechargeByQuota(activity, rechargeBean, rechargeCallBack);
		SDKLog.d(TAG, "rechargeByQuota = " + rechargeBean);
		// A null bean gets no dialog and no callback at all after the superclass call.
		if (rechargeBean != null) {
			// Attaches the shared InitBean to the order before getSplusRecharge receives it.
			rechargeBean.setInitBean(mInitBean);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = showTestDialog(activity,
							"定额支付", "是否充值？");
					builder.setPositiveButton("充值成功", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// rechargeSuccess is sent only after getSplusRecharge hands back an
							// order id, and it passes the inherited mUserModel, not the order.
							getSplusRecharge(activity, rechargeBean,
									rechargeCallBack,
									new RechargeOriderCallBack() {

										@Override
										public void callBack(String orider) {
											Toast.makeText(activity,
													"orider=" + orider,
													Toast.LENGTH_SHORT).show();
											rechargeCallBack
													.rechargeSuccess(mUserModel);
										}
									});
						}
					})
							.setNegativeButton("充值失败",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Pressing the fail button reports 1002, while
											// dismissing the dialog without a button reports 1003,
											// so the game can tell refusal from cancellation.
											rechargeCallBack.rechargeFaile(
													1002, "充值失败");
										}
									})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									rechargeCallBack
											.rechargeFaile(1003, "充值取消");
								}
							});
					builder.show();
				}
			});
		}
	}

	/**
	 * Shared across calls: when stats is neither "1" nor "2", the dialog shows whatever message
	 * was set last, or "" before any.
	 */
	String msg = "";

	@Override
	public void sendGameStatics(Activity activity, String serverId,
			String serverName, String roleId, String roleName, String level,
			String stats, String extend1, String extend2) {
		super.sendGameStatics(activity, serverId, serverName, roleId, roleName,
				level, stats, extend1, extend2);
		SDKLog.d(TAG, "sendGameStatics serverId = " + serverId
				+ " serverName = " + serverName + " roleId = " + roleId
				+ "  roleName = " + roleName + " level = " + level
				+ "  stats =" + stats + " extend1 = " + extend1 + " extend2 = "
				+ extend2);
		// stats must be non-null, since equals is called on it directly.
		if (stats.equals("1")) {
			msg = "发送登录数据成功?";
		} else if (stats.equals("2")) {
			msg = "发送创建角色数据成功?";
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = showTestDialog(activity, "数据统计",
						msg);
				builder.setPositiveButton("确定", null);
				builder.show();
			}
		});
	}

	@Override
	public void setDBUG(boolean logDbug) {
		SDKLog.d(TAG, "setDBUG");
		super.setDBUG(logDbug);
	}

	@Override
	public void setInitBean(InitBean initBean) {
		super.setInitBean(initBean);
		mInitBean = initBean;
		mProperties = mInitBean.getProperties();
		if (mProperties != null) {
			mAppId = mProperties.getProperty("test_appid") == null ? "0"
					: mProperties.getProperty("test_appid");
			mAppkey = mProperties.getProperty("test_appkey") == null ? "0"
					: mProperties.getProperty("test_appkey");
		}
	}

	/**
	 * 创建测试用的对话框
	 * 
	 * @param title
	 *            dialog 标题
	 * @param message
	 *            dialog 内容
	 * @return AlertDialog.Builder
	 */
	public AlertDialog.Builder showTestDialog(Activity activity, String title,
			String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		return builder;
	}

	@Override
	public void switchAccount(final Activity activity,
			final LoginCallBack loginCallBack) {
		super.switchAccount(activity, loginCallBack);
		setLoginCallBack(loginCallBack);
		AlertDialog.Builder builder = showTestDialog(activity, "切换账号",
				"是否切换账号?");
		builder.setPositiveButton("切换", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String puid = MD5Util.getMd5toLowerCase(Phoneuitl
						.getIMEI(activity) + DateUtil.getUnixTime());
				SDKLog.d(TAG, "puid = " + puid);
				loginSuccessSplus(activity, mInitBean,
						String.valueOf(mInitBean.getGameid()), puid, "", "", "","");
			}
		}).setNegativeButton("取消", null);
		builder.show();
	}

}
