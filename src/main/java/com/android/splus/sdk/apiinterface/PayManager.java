/*
 * Single entry point that the game calls. On first use it reads assets/splusconfig.xml, maps the
 * integer partner value to a class name through ClassConstants, and reflectively calls that
 * class's static no-argument getInstance. Each public method then forwards to that channel, and
 * some also drive an FYDataLogToServer or send statistics through FYDataUtil. onCreate must run
 * before onResume, onPause, onDestroy and onGameDataLogToServer, because those methods use the
 * data logger it creates.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.splus.sdk.apiinterface.data.FYDataLogToServer;
import com.android.splus.sdk.apiinterface.data.FYDataUtil;

import java.io.IOException;
import java.util.Properties;

/**
 * 游戏调用 SDK 的入口：按 assets/splusconfig.xml 的 partner 选出渠道类，把每个调用交给它
 */
public class PayManager {

	private static final String TAG = "PayManager";
	private static PayManager payManager;
	private IPayManager channel;
	private Properties properties;
	private FYDataLogToServer fyDataLogToServer;

	private PayManager() {
	}

	public static synchronized PayManager getInstance() {
		if (payManager == null) {
			payManager = new PayManager();
		}
		return payManager;
	}

	/**
	 * 渠道只选一次：ClassConstants 给出类名，调用该类的静态 getInstance()
	 */
	private IPayManager getChannel(Context context) {
		// A failed lookup leaves channel null, so the next call tries the whole lookup again.
		if (channel == null) {
			try {
				// Also keeps the properties that init later hands to InitBean.
				properties = new SAXParserUtil().pareSAXXml(context.getAssets().open("splusconfig.xml"));
				// A missing partner key gives 0. A non-numeric value throws NumberFormatException,
				// which the generic catch below handles.
				String className = ClassConstants.getClassPackName(Integer.parseInt(properties.getProperty("partner", "0").trim()));
				channel = (IPayManager) Class.forName(className).getMethod("getInstance").invoke(null);
			} catch (IOException e) {
				SDKLog.d(TAG, "assets/splusconfig.xml is noexit");
			} catch (Exception e) {
				SDKLog.d(TAG, "channel class: " + e);
			}
		}
		return channel;
	}

	public void onCreate(Activity activity) {
		fyDataLogToServer = new FYDataLogToServer(activity);
		getChannel(activity).onCreate(activity);
	}

	public void init(final Activity activity, final Integer gameid, final String appkey, final InitCallBack initCallBack,
			final boolean useUpdate, final Integer orientation) {
		final IPayManager payChannel = getChannel(activity);
		// 初始化会建 Handler，放到主线程中进行
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// properties was filled by getChannel above, so InitBean sees the same config that
				// chose the channel.
				payChannel.setInitBean(new InitBean(gameid, appkey, properties));
				payChannel.init(activity, gameid, appkey, initCallBack, useUpdate, orientation);
			}
		});
	}

	public void login(Activity activity, LoginCallBack loginCallBack) {
		getChannel(activity).login(activity, loginCallBack);
	}

	public void rechargeByQuota(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack) {
		getChannel(activity).rechargeByQuota(activity, rechargeBean, rechargeCallBack);
	}

	/**
	 * @param type 1 登录，2 创建角色，3 新增账号，4 角色升级
	 */
	public void sendGameStatics(Activity activity, String type, String gameAccountId, String serverId, String serverName,
			String roleId, String roleName, String level, String vipLevel, String region, String extend1, String extend2) {
		// The channel gets type in its state slot. gameAccountId, vipLevel and region go only to
		// FYDataUtil on the next line.
		getChannel(activity).sendGameStatics(activity, serverId, serverName, roleId, roleName, level, type, extend1, extend2);
		new FYDataUtil().sendGameStatics(activity, type, gameAccountId, serverId, serverName, roleId, roleName, level,
				vipLevel, region, extend1, extend2);
	}

	public void onGameDataLogToServer(Context context, String gameData) {
		getChannel(context).onGameDataLogToServer(context, gameData);
		// Runs after the channel has handled the same data.
		fyDataLogToServer.dataActiveToServer(gameData);
	}

	public void exitSDK() {
		// Uses the channel already held, without selecting one, so some earlier call must have
		// created it.
		channel.exitSDK();
	}

	public void onStart(Activity activity) {
		getChannel(activity).onStart(activity);
	}

	public void onRestart(Activity activity) {
		getChannel(activity).onRestart(activity);
	}

	public void onResume(Activity activity) {
		getChannel(activity).onResume(activity);
		// In resume, pause and destroy, the channel is called first and the data logger second.
		fyDataLogToServer.onResume();
	}

	public void onPause(Activity activity) {
		getChannel(activity).onPause(activity);
		fyDataLogToServer.onPause();
	}

	public void onStop(Activity activity) {
		getChannel(activity).onStop(activity);
	}

	public void onDestroy(Activity activity) {
		getChannel(activity).onDestroy(activity);
		fyDataLogToServer.onDestory();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Like exitSDK, this relies on a channel that was already selected.
		channel.onActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		channel.onNewIntent(intent);
	}
}
