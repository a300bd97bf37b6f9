/*
 * Adapts the host game's login, payment and role-reporting interface to UCGameSdk through one
 * lazily created instance. setInitBean must come first, since init reads the bean and its
 * properties. onCreate should run before init so any launch data string is passed on to the SDK.
 * init runs the host's own setup and, only if that succeeds, registers the event receiver and
 * starts the SDK. Login, pay and exit results come back later through the receiver, which forwards
 * them to the callbacks and activity most recently stored in fields.
 */
package com.android.splus.sdk._uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.AbstractIPayManager;
import com.android.splus.sdk.apiinterface.FuctionManager;
import com.android.splus.sdk.apiinterface.IPayManager;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.InitCallBack;
import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.LogoutCallBack;
import com.android.splus.sdk.apiinterface.NetHttpUtil;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.RechargeOriderCallBack;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.android.splus.sdk.apiinterface.SdkSaveDataUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * UC 渠道
 */
public class _UC extends AbstractIPayManager implements IPayManager {

	// 初始化bean AppId，AppKey，等
	private InitBean mInitBean;
	private InitCallBack mInitCallBack;
	private static final String TAG = "_UC";
	/**
	 * Exactly "1" selects landscape in init; any other value selects portrait.
	 */
	private String mOrientation = "1";
	/**
	 * Replaced in init from uc_pay_url and sent as notifyUrl both to the host order request and to
	 * the SDK pay call.
	 */
	private String mPay_url = "1";
	/**
	 * Stays null until init's success path reads uc_gameId; it is parsed to an int for
	 * GameParamInfo.
	 */
	private String mGameId;
	/**
	 * Most entry points overwrite this, so the receiver, login and pay all use the latest activity
	 * handed in.
	 */
	private Activity mActivity;
	private Properties mProperties;
	/**
	 * Filled from the launch intent's data string in onCreate, which may be null, and passed to
	 * initSdk as pullup_info.
	 */
	private String pullupInfo = "";
	private static _UC _mUC;
	/**
	 * Set when the activity was only brought to front; later hooks then just log, and onDestroy
	 * leaves the receiver registered.
	 */
	private boolean mRepeatCreate = false;

	/**
	 * The second null check inside the lock stops two threads that both passed the first check
	 * from creating two instances.
	 */
	public static _UC getInstance() {
		if (_mUC == null) {
			synchronized (_UC.class) {
				if (_mUC == null) {
					_mUC = new _UC();
				}
			}
		}
		return _mUC;
	}

	private _UC() {
	}

	@Override
	public void setInitBean(InitBean initBean) {
		this.mInitBean = initBean;
		// Properties may be null here; init then keeps its defaults instead of reading channel
		// keys.
		mProperties = mInitBean.getProperties();
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		handler = new Handler();
		Intent intent = activity.getIntent();
		if (intent == null) {
			SDKLog.d(TAG, "intent is null ~");
		} else {
			int intentFlag = intent.getFlags();
			// A launch that only brings an existing task forward creates a duplicate activity; it
			// is finished at once and flagged so the surviving instance keeps the SDK state.
			if ((intentFlag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
				Log.i(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
				mRepeatCreate = true;
				activity.finish();
				return;
			}
			pullupInfo = intent.getDataString();
			SDKLog.d(TAG, "pullupInfo = " + pullupInfo);
		}

	}

	@Override
	public void init(Activity activity, Integer gameid, String appkey,
			InitCallBack initCallBack, final boolean useUpdate,
			final Integer orientation) {
		mInitCallBack = initCallBack;
		mActivity = activity;
		// The SDK is set up only after the host init reports success; a failure is reported as
		// 6002 and stops here.
		mInitBean.initSplus(activity, initCallBack,
				new InitBean.InitBeanSuccess() {

					@Override
					public void initBeaned(boolean initBeanSuccess) {
						if (!initBeanSuccess) {
							mInitCallBack.initFaile(6002, "初始化失败");
							return;
						}
						SDKLog.d(TAG, "Splus init ---->初始化成功");
						if (mProperties != null) {
							// Missing keys fall back to orientation "1", game id "0" and pay url
							// "0".
							mOrientation = mProperties.getProperty("uc_orientation") == null ? "1"
									: mProperties.getProperty("uc_orientation");
							mGameId = mProperties.getProperty("uc_gameId") == null ? "0"
									: mProperties.getProperty("uc_gameId");
							mPay_url = mProperties.getProperty("uc_pay_url") == null ? "0"
									: mProperties.getProperty("uc_pay_url");
						}
						// 该gameId需开启切换账号
						if (mGameId.equals("732556")) {
							SDKLog.d(TAG, "setSwitchAccount(true)");
							FuctionManager.getFuctionManager().setSwitchAccount(
									true);
						}
						try {
							// The receiver is registered before initSdk so the init success and
							// failure events have somewhere to land.
							UCGameSdk.defaultSdk().registerSDKEventReceiver(
									receiver);
							GameParamInfo gpi = new GameParamInfo();
							// A non-numeric uc_gameId throws NumberFormatException here, which the
							// catch reports as 6005 with its message.
							gpi.setGameId(Integer.parseInt(mGameId));
							if (mOrientation.equals("1")) {
								gpi.setOrientation(UCOrientation.LANDSCAPE);
							} else {
								gpi.setOrientation(UCOrientation.PORTRAIT);
							}
							SDKParams params = new SDKParams();
							params.put("gameParams", gpi);

							params.put("pullup_info", pullupInfo);

							// Success is not reported here; it arrives later as event 1 on the
							// receiver.
							UCGameSdk.defaultSdk().initSdk(mActivity, params);
						} catch (Exception e) {
							e.printStackTrace();
							mInitCallBack
									.initFaile(6005,
											e.getLocalizedMessage());
						}
					}

				});
	}

	/**
	 * UC SDK 事件回调
	 */
	SDKEventReceiver receiver = new SDKEventReceiver() {

		// Each handler is picked by its @Subscribe event number; event 1 reports init success with
		// code 6001 and no data.
		@Subscribe(event = 1)
		private void onInitSucc() {
			mInitCallBack.initSuccess(6001, null);
		}

		@Subscribe(event = 2)
		private void onInitFailed(String desc) {
			mInitCallBack.initFaile(6002, "初始化失败");
		}

		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			// Passes the host game id and the SDK's session id sid to the base class login flow,
			// with the remaining fields left empty.
			loginSuccessSplus(mActivity, mInitBean, String.valueOf(mInitBean.getGameid()), "", sid, "", "", "");
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			mLoginCallBack.loginFaile(8002, "登录失败");
		}

		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo order) {
			if (order != null) {
				String orderSummary = order.getOrderAmount() + "," + order.getOrderId() + ","
						+ order.getPayWay();
				// Creating the order is reported to the caller as recharge success with the base
				// class's mUserModel; a null order reports nothing.
				mRechargeCallBack.rechargeSuccess(mUserModel);

			}
			Log.i(TAG, "pay create succ");
		}

		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo order) {
			if (order != null) {
				String orderSummary = order.getOrderAmount() + "," + order.getOrderId() + ","
						+ order.getPayWay();
				// Leaving the pay screen with an order reports failure 1002 to the stored recharge
				// callback.
				mRechargeCallBack.rechargeFaile(1002, "支付失败");

			}
			Log.i(TAG, "pay exit");
		}

		@Subscribe(event = 13)
		private void onLogoutSucc() {
			Toast.makeText(mActivity, "logout succ", Toast.LENGTH_SHORT).show();
			// Starting login again right after logout lets the player sign in with another account
			// using the stored activity and callback.
			login();
			
		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {
			Toast.makeText(mActivity, "logout failed", Toast.LENGTH_SHORT).show();

		}

		@Subscribe(event = 15)
		private void onExit(String desc) {
			// 结束Activity，杀死进程退出游戏
			mActivity.finish();
			// Killing the process after finishing the activity ends the whole game, not just this
			// screen.
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		@Subscribe(event = 16)
		private void onExitCanceled(String desc) {

		}
	};

	// 登录
	@Override
	public void login(Activity activity, final LoginCallBack loginBack) {
		// The activity and callback are stored first because the no-argument login and the
		// receiver's login events read them.
		mActivity = activity;
		super.setLoginCallBack(loginBack);
		login();
	}
    /**
     * 登录
     */
	public void login(){
		try {
			// Login results come back as events 4 and 5; only exceptions thrown synchronously are
			// reported here, as 8004.
			UCGameSdk.defaultSdk().login(mActivity, null);
		} catch (Exception e) {
			mLoginCallBack.loginFaile(8004, e.getMessage());
		}
	}

	@Override
	public void switchAccount(Activity activity,
			final LoginCallBack loginCallBack) {
		// Ignores both arguments and reuses the activity and login callback stored by an earlier
		// login.
		login();
	}

	// 充值
	@Override
	public void recharge(Activity activity, RechargeBean rechargeBean,
			RechargeCallBack rechargeCallBack) {
		rechargeByQuota(activity, rechargeBean, rechargeCallBack);
	}

	Handler handler = null;
	/**
	 * Holds the callback of the latest recharge; a newer recharge replaces it before earlier pay
	 * events arrive.
	 */
	RechargeCallBack mRechargeCallBack = null;

	@Override
	public void rechargeByQuota(Activity activity, final RechargeBean rechargeBean,
			final RechargeCallBack rechargeCallBack) {
		mActivity = activity;
		mRechargeCallBack = rechargeCallBack;
		
		// With a null bean nothing is requested and the callback is never called.
		if (rechargeBean != null) {
			rechargeBean.setInitBean(mInitBean);
			rechargeBean.setmPayway("1");
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("notifyUrl", mPay_url);
			params.put("partner_Uid", mPartner_Uid);
			
			rechargeSetParams(params);
			setPexPayUrl(APIConstants.PAY_URL);
			// The host server creates the order first; its JSON reply reaches the callback below
			// and only then is the SDK pay screen opened.
			getSplusRecharge(activity, rechargeBean, rechargeCallBack, new RechargeOriderCallBack() {
				
				@Override
				public void callBack(String order) {
					//UC 支付
					SDKLog.d(TAG, "orider= " + order);
					_uCRecharge(rechargeBean ,order, rechargeCallBack);
				}
			});
			
		}
	}
	
	private void _uCRecharge(RechargeBean rechargeBean ,String order ,RechargeCallBack rechargeCallBack){
		try {
			// Expects {"orderid":..,"data":{"sign":..,"money":..}}; any missing key throws and is
			// reported as failure 1002 with a toast.
			JSONObject jOrderInfo = new JSONObject(order);
			String orderId = jOrderInfo.getString("orderid");
			JSONObject data = jOrderInfo.getJSONObject("data");
			String sign = data.getString("sign");
			String money = data.getString("money");
			SDKParams params = new SDKParams();
			// The host order id serves both as callbackInfo and cpOrderId, and the sign computed
			// on the host server is sent as MD5.
			params.put("callbackInfo", orderId);
			params.put("amount", money);
			params.put("notifyUrl", mPay_url);
			params.put("cpOrderId", orderId);
			params.put("accountId", mPartner_Uid);
			params.put("signType", "MD5");
			params.put("sign", sign);
			SDKLog.d(TAG, "sdkParams:" + params.toString());
			UCGameSdk.defaultSdk().pay(mActivity, params);

		} catch (Exception e) {
			e.printStackTrace();
			mRechargeCallBack.rechargeFaile(1002, "支付失败");
			Toast.makeText(mActivity,
					"charge failed - " + "Exception: " + e.toString(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void exitSDK() {
		try {
			// The outcome arrives as event 15 or 16; exceptions from exit are ignored.
			UCGameSdk.defaultSdk().exit(mActivity, null);
		} catch (Exception e) {

		}
	}

	@Override
	public void logout(Activity activity, LogoutCallBack logoutCallBack) {
		mActivity = activity;

	}

	@Override
	public void setDBUG(boolean logDbug) {
	}

	@Override
	public void enterUserCenter(Activity activity,
			final LogoutCallBack logoutBack) {
		mActivity = activity;
	}

	@Override
	public void sendGameStatics(Activity activity, String serverId, String serverName,
			String roleId, String roleName, String level) {
		
	}
	/**
	 * Built at field initialisation, so it runs on the looper of the thread that created the
	 * instance, receiving params prepared on getTime's worker thread.
	 */
	Handler roleDataHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			SDKParams params = (SDKParams) msg.obj;
			Log.d(TAG, "sendGameStatics success start!!!.." +params.toString());
			try{
				// Each of these failures is only logged, so that role report is dropped.
				UCGameSdk.defaultSdk().submitRoleData(mActivity, params);
			}catch(IllegalArgumentException e){
				SDKLog.d(TAG, "IllegalArgumentException log:" + e.getMessage());
			}catch(AliNotInitException e){
				SDKLog.d(TAG, "AliNotInitException log:" + e.getMessage());
			}catch(AliLackActivityException e){
				SDKLog.d(TAG, "AliLackActivityException log:" + e.getMessage());
			}
		};
	};
	
	private void getTime(final Activity activity,final String roleId,final String roleName,final String level
			,final String serverId,final String serverName){
		// Runs on its own thread because it may do an HTTP request.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SdkSaveDataUtil saveDataUtil = new SdkSaveDataUtil();
				String createTime = saveDataUtil.getData(activity, roleId, "ucCreateTime");
				SDKLog.d(TAG, "saveDataUtil->createTime = " + createTime);
				// A cached time such as "12345" is used as is; an empty or non-digit value
				// triggers a server fetch whose reply is cached for this role.
				if(!createTime.matches("[0-9]+")){
					createTime = NetHttpUtil.getHttpGet(APIConstants.DATA_LOG_URL_TIME, mActivity);
					SDKLog.d(TAG, "getHttpGet->createTime = " + createTime);
					Map<String, String> map = new HashMap<String, String>();
					map.put("ucCreateTime", createTime);
					saveDataUtil.saveData(activity, roleId, map);
				}
				SDKLog.d(TAG, "end->createTime = " + createTime);
				SDKParams params = new SDKParams();
				params.put("roleId", roleId);
				params.put("roleName", roleName);
				try{
					// Level must be numeric, e.g. "12" becomes 12L; a non-numeric level or
					// creation time ends the report here without sending anything.
					params.put("roleLevel",Long.parseLong(level));
					params.put("roleCTime", Long.parseLong(createTime));
				}catch(NumberFormatException e){
					SDKLog.d(TAG, "NumberFormatException log:" + e.getMessage());
					return;
				}
				params.put("zoneId", serverId);
				params.put("zoneName", serverName);
				Message msg = new Message();
				// The handler does not check what, so any message it receives is treated as role
				// data.
				msg.what = 11;
				msg.obj = params;
				roleDataHandler.sendMessage(msg);
			}
		}).start();
	}
	
	@Override
	public void sendGameStatics(final Activity activity, String serverId, String serverName,
			String roleId, String roleName, String level, String state,
			String extend1, String extend2) {
		// The base class report always runs; the SDK role submission below needs all four ids and
		// names non-null and non-empty.
		super.sendGameStatics(activity, serverId, serverName, roleId, roleName, level, state, extend1,
				extend2);
		if(!"".equals(serverId) && serverId != null && !"".equals(serverName) && serverName != null
				&& !"".equals(roleId) && roleId != null && !"".equals(roleName) && roleName != null){
			getTime(activity, roleId, roleName, level, serverId, serverName);
		}
	}

	@Override
	public void enterBBS(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void creatFloatButton(Activity activity, boolean showlasttime,
			int align, float position) {
		mActivity = activity;
	}

	@Override
	public void onResume(Activity activity) {
		mActivity = activity;
		// Here and in the hooks below, a duplicate activity only logs.
		if (mRepeatCreate) {
			SDKLog.i(TAG, "onRestart is repeat activity!");
		}
	}

	@Override
	public void onPause(Activity activity) {
		if (mRepeatCreate) {
			SDKLog.i(TAG, "onPause is repeat activity!");
		}
	}

	@Override
	public void onStop(Activity activity) {
		if (mRepeatCreate) {
			SDKLog.i(TAG, "onStop is repeat activity!");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mRepeatCreate) {
			SDKLog.i(TAG, "onActivityResult is repeat activity!");
		}
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		if (mRepeatCreate) {
			SDKLog.i(TAG, "onStart is repeat activity!");
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (mRepeatCreate) {
			SDKLog.i(TAG, "onNewIntent is repeat activity!");
		}
	}
	@Override
	public void onDestroy(Activity activity) {
		if (mRepeatCreate) {
			SDKLog.i(TAG, "onDestroy is repeat activity!");
		} else {
			// Only the surviving instance unregisters, so finishing a duplicate does not cut off
			// SDK events.
			UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
		}
	}

}
