/*
 * Declares every operation a channel class must offer: setup, login and account flows, payments,
 * game statistics, share and achievement features, and forwarding of Activity lifecycle, result
 * and intent events. PayManager obtains one implementation by reflection and forwards the game's
 * calls to it, so every concrete implementor must supply all of these methods. As PayManager
 * drives it, the order of calls is onCreate first, then setInitBean immediately followed by init
 * on the UI thread, then user calls such as login and recharge. sendGameStatics has three
 * overloads with different argument lists.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 渠道接口：每个渠道类（_Test、_UC ...）经 AbstractIPayManager 实现它，PayManager 只通过它调用渠道。
 */
public interface IPayManager {

    /**
     * PayManager calls this on the UI thread right before init. It passes an InitBean built from
     * the same config properties that chose the channel.
     */
    void setInitBean(InitBean bean);

    void init(Activity activity, Integer gameid, String appkey, InitCallBack initCallBack, boolean useUpdate, Integer orientation);

    void login(Activity activity, LoginCallBack loginCallBack);

    void exitSDK();

    void logout(Activity activity, LogoutCallBack logoutCallBack);

    void recharge(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack);

    void rechargeByQuota(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack);

    void switchAccount(Activity activity, LoginCallBack loginCallBack);

    void enterUserCenter(Activity activity, LogoutCallBack logoutCallBack);

    void setDBUG(boolean logDbug);

    void sendGameStatics(Activity activity, String serverId, String serverName, String roleId, String roleName, String level);

    void enterBBS(Activity activity);

    void doSdkShare(Activity activity, String title, String desc, String picture, String icon, String uibg, boolean isLandScape, ShareSdkCallBack shareSdkCallBack, String exthend1, String exthend2);

    void myCardRecharge(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack);

    void sendEnterGameStatics(Activity activity, String serverId, String serverName, String roleId, String roleName, String level);

    /**
     * PayManager calls this overload and passes its statistics type code in the state slot. It
     * does not pass gameAccountId, vipLevel or region here.
     */
    void sendGameStatics(Activity activity, String serverId, String serverName, String roleId, String roleName, String level, String state, String exthend1, String exthend2);

    void level(String serverId, String userName, String level, String exthend1, String exthend2);

    void creatFloatButton(Activity activity, boolean showlasttime, int align, float position);

    void AdjustGameLevelData(String level);

    void bindUser();

    boolean isBindUser();

    void cSCenter(Activity activity, String roleName);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void dissmissFloatButton(Activity activity);

    FuctionManager getFuctionManager();

    boolean isMusicEnabled();

    boolean unlockAchievements(Activity activity, String achievementsId);

    void showAchievements(Activity activity);

    void LeaderboardsSubmitScore(Activity activity, String leaderboardsId, long score);

    void LeaderboardsShow(Activity activity, String leaderboardsId);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    /**
     * PayManager forwards this and onNewIntent straight to the channel it already holds, without
     * selecting one. So they only reach a channel after an earlier call has created it.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void oriderCallback();

    void setLoginType(String type);

    String getLoginType();

    void selectEfunfunUser(Activity activity, XMSelectEfunfunServerCallBack efunfunServerCallBack);

    XMEfunfunServerInfo getXmEfunfunServerInfo();

    void loginEfunfunUser(Activity activity, XMLoginEfunfunServerCallBack loginEfunfunServerCallBack);

    void efunfunUserServiceLogin();

    void requestExternalStoragePermission(Context context, SplusR2RequestPermissionCallback callback);

    void onWindowFocusChanged(boolean hasFocus);

    void fbLoginStatus(FBLoginStatusCallback fbLoginStatusCallback);

    /**
     * PayManager calls this first and then passes the same gameData to its own FYDataLogToServer.
     */
    void onGameDataLogToServer(Context context, String gameData);

    /**
     * Its parameter order matches PayManager.sendGameStatics, but PayManager calls the
     * nine-argument overload instead.
     */
    void sendGameStatics(Activity activity, String type, String gameAccountId, String serverId, String serverName, String roleId, String roleName, String level, String vipLevel, String region, String exthend1, String exthend2);
}
