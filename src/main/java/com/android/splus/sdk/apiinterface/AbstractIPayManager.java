/*
 * Base IPayManager implementation that channel adapters build on: most interface methods do
 * nothing, while it holds the shared Splus login exchange, the order request, session timing and
 * the progress and error dialogs. loginSuccessSplus signs a request from InitBean data and the
 * partner login result, keeps the map in params and posts it; mLogindataCallback copies the reply
 * into the session fields, wraps them in a UserAccount and reports to mLoginCallBack. On failure,
 * showFailrAlertDialog lets the user resend the same params, counting retries in failNum until a
 * failure arrives with failNum at 5 and loginFaile is reported. getSplusRecharge posts a signed
 * order request, and parseSplusJson turns the reply into an order id, an H5 pay page or a failure
 * callback. The activity field is set only by loginSuccessSplus, and closeProgressDialog and
 * parseSplusJson use it, so they rely on a login having started first.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.splus.sdk.apiinterface.bugly.TXBugly;
import com.android.splus.sdk.apiinterface.config.SplusLanguage;
import com.android.splus.sdk.apiinterface.data.FYDataLogCache;
import com.android.splus.sdk.apiinterface.data.FYDataLogSave;
import com.android.splus.sdk.apiinterface.data.FYDataUtil;
import com.android.splus.sdk.apiinterface.h5pay.YhyH5PayActivity;
import com.android.splus.sdk.apiinterface.log.SplusCrashHandler;
import com.android.splus.sdk.apiinterface.log.SplusLogToServer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AbstractIPayManager implements IPayManager {

    public static final String TAG = "11WAN_LOG";
    /**
     * Static, so it is shared by every instance; the nine-argument sendGameStatics overwrites it
     * with the latest server id.
     */
    public static String mserverId = "";
    /**
     * Assigned only in loginSuccessSplus; the login reply handler, closeProgressDialog and
     * parseSplusJson read it, so it stays null until the first Splus login request.
     */
    Activity activity;
    /**
     * At most one spinner is kept here; showProgressDialog dismisses the old one before it creates
     * a new one.
     */
    protected ProgressDialog mProgressDialog;
    /**
     * Replaced on each successful login by an anonymous UserAccount that reads the session fields
     * below when it is called, not when it is built.
     */
    protected UserAccount mUserModel = null;
    /**
     * Empty until a login reply with code 1 sets it; onStop and onResume only time the session
     * when it is non-empty, and order requests sign with its current value.
     */
    protected String mUid = "";
    /**
     * Set by the login reply: true only when a non-empty previous uid differs from the new one.
     */
    protected boolean isSwitchAccount = false;
    protected String mPassport = "";
    protected String mSessionid = "";
    protected String mTimestamp = "";
    protected String mSign = "";
    protected String mPartner_Uid = "";
    protected String mChanelId = "";
    protected String mChanelLable = "";
    protected String mChanelName = "";
    protected String partnerUserName = "";
    /**
     * The login reply sets this from "isNewUser", defaulting to "0"; a value of "1" sends a
     * new-account statistics event.
     */
    protected String isNewUser = "0";

    protected LoginCallBack mLoginCallBack = null;
    private FuctionManager fuctionManager = null;
    /**
     * When isLoginCallback is true, a successful login goes only through this ext callback (if the
     * reply has "ext") and loginSuccess on mLoginCallBack is skipped.
     */
    private LoginExtCallBack mLoginExtCallBack = null;
    private boolean isLoginCallback = false;

    /**
     * Extra key/value pairs copied as strings into the login and order requests; a key that
     * matches a built-in parameter replaces it.
     */
    private Map<String, String> loginExParams = null;
    private Map<String, String> rechargeParams = null;

    LoginFailrCallBack loginFailrCallBack = null;

    /**
     * Sent as "goodsID" in order requests only when non-null and non-empty.
     */
    private String goodsID = "";
    /**
     * Holds the orientation passed to init.
     */
    private int screenType = 1;
    /**
     * When true, each successful login saves the partner uid under "puid" in the "splustest"
     * shared preferences.
     */
    protected boolean isTestSavePuid = false;
    /**
     * onWindowFocusChanged reports a cancelled login only while this is false.
     */
    protected boolean isSdkLoginCanle = true;

    /**
     * Override endpoints; while null, APIConstants.LOGIN_URL and APIConstants.PAY_URL are used
     * instead.
     */
    private String mPexLogin_Url = null;
    private String mPexPay_Url = null;

    /**
     * mOride is cleared at the start of every getSplusRecharge and set by parseSplusJson once a
     * reply with code 1 and a data object arrives.
     */
    RechargeOriderCallBack mOriderCallBack = null;
    String mOride = "";
    /**
     * The last login request map; the retry button in showFailrAlertDialog resends exactly this
     * map, so a retry carries the first attempt's time and sign.
     */
    HashMap<String, Object> params = new HashMap<String, Object>();

    public void setgoodsID(String GoodsId) {
        goodsID = GoodsId;
    }

    /**
     * Keeps the caller's map itself, so later changes to it appear in the next login request; null
     * or an empty map adds no extras.
     */
    public void loginSetParams(Map<String, String> map) {
        loginExParams = new HashMap<String, String>();
        loginExParams = map;
    }

    /**
     * Keeps the caller's map itself; its entries are added to every later order request, after the
     * built-in parameters.
     */
    public void rechargeSetParams(Map<String, String> map) {
        rechargeParams = new HashMap<String, String>();
        rechargeParams = map;
    }

    /**
     * Passing null returns login requests to APIConstants.LOGIN_URL.
     */
    public void setPexLogin_Url(String loginUrl) {
        mPexLogin_Url = loginUrl;
    }

    /**
     * Passing null returns order requests to APIConstants.PAY_URL; a non-null value also makes
     * parseSplusJson return the whole reply JSON instead of just the order id.
     */
    public void setPexPayUrl(String payUrl) {
        mPexPay_Url = payUrl;
    }

    @Override
    public void setInitBean(InitBean bean) {
    }


    @Override
    public void init(Activity activity, Integer gameid, String appkey, InitCallBack initCallBack, boolean useUpdate, Integer orientation) {
        // 横竖屏
        screenType = orientation;
    }

    @Override
    public void login(Activity activity, LoginCallBack loginCallBack) {
        SDKLog.d(TAG, "login");
    }


    @Override
    public void exitSDK() {

    }

    /**
     * Marks a partner login as started and the Splus reply as not yet received, which arms the
     * cancel check in onWindowFocusChanged.
     */
    public void setLoginCallBack(LoginCallBack mLoginCallBack) {
        this.mLoginCallBack = mLoginCallBack;
        isStartSdkLogined = true;
        isSplusLoginBack = false;
    }

    @Deprecated
    public void setLoginFailrCallBack(LoginFailrCallBack loginFailrCallBack) {
        this.loginFailrCallBack = loginFailrCallBack;
    }

    /**
     * The flag decides whether a successful login still calls loginSuccess on mLoginCallBack; true
     * suppresses it.
     */
    public void setLoginExtCallBack(LoginExtCallBack mLoginExtCallBack, boolean isLoginCallback) {
        this.mLoginExtCallBack = mLoginExtCallBack;
        this.isLoginCallback = isLoginCallback;
    }

    @Deprecated
    public void setmUserModel(UserAccount mUserModel) {
        this.mUserModel = mUserModel;
    }

    @Override
    public void logout(Activity activity, LogoutCallBack logoutCallBack) {

    }

    @Override
    public void recharge(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack) {
    }

    // Requests a Splus order for the payment; the order id is handed to oriderCallBack
    public void getSplusRecharge(final Activity activity, final RechargeBean rechargeBean, final RechargeCallBack rechargeCallBack, final RechargeOriderCallBack oriderCallBack) {
        // The order callback and the cleared order id are stored before the null checks, so a null
        // bean or a bean without an InitBean leaves them set and makes no request or callback.
        mOriderCallBack = oriderCallBack;
        mOride = "";
        if (rechargeBean != null) {
            InitBean mInitBean = rechargeBean.getInitBean();
            // A local map, so the login map in the params field, which the retry dialog relies on,
            // is left alone.
            HashMap<String, Object> params = new HashMap<String, Object>();
            if (mInitBean != null) {
                Integer gameid = mInitBean.getGameid();
                String partner = mInitBean.getPartner();
                String referer = mInitBean.getReferer();
                // A non-empty sub-channel id from the shared channel info replaces the InitBean
                // referer.
                if (InitBean.sdkChanelInfo != null) {
                    String sub_referer = InitBean.sdkChanelInfo.getSubChannelId();
                    SDKLog.d(TAG, "getSubChannelId = " + sub_referer);
                    if (sub_referer != null && !"".equals(sub_referer)) {
                        referer = sub_referer;
                        SDKLog.d(TAG, "referer = " + referer);
                    }
                }
                SDKLog.d(TAG, "referer = " + referer);
                long time = DateUtil.getUnixTime();
                String deviceno = mInitBean.getDeviceNo();
                String serverName = rechargeBean.getServerName();
                float money = rechargeBean.getMoney();
                String payway = rechargeBean.getmPayway();
                Integer serverId = rechargeBean.getServerId();
                String roleId = rechargeBean.getRoleId();
                String roleName = rechargeBean.getRoleName();
                String pext = rechargeBean.getPext();
                String roleLevel = rechargeBean.getRoleLevel();
                String productId = String.valueOf(rechargeBean.getProductId());
                String outOrderid = rechargeBean.getOutOrderid();
                // After a login the uid and passport come from mUserModel; without one, the values
                // already in the fields are used.
                if (mUserModel != null) {
                    mUid = mUserModel.getUserUid();
                }
                if (mUserModel != null) {
                    mPassport = mUserModel.getUserName();
                }
                // Plain string concatenation before MD5, with the float printed the Java way;
                // gameid 100, deviceno "d", partner "p", uid "u", money 6.0, time 1000 and appkey
                // "k" give "100dpu6.01000k".
                String signStr = gameid + deviceno + partner + mUid + money + time + mInitBean.getAppKey();
                String sign = MD5Util.getMd5toLowerCase(signStr);
                params.put("deviceno", deviceno);
                params.put("gameid", gameid);
                params.put("partner", partner);
                params.put("referer", referer);
                String imei = Phoneuitl.getIMEI(activity);
                params.put("imei", imei);
                params.put("time", time);
                params.put("sign", sign);
                params.put("uid", mUid);
                params.put("productId", productId);
                params.put("productName", rechargeBean.getProductName());
                params.put("passport", mPassport);
                params.put("serverId", serverId);
                params.put("serverName", serverName);
                params.put("roleId", roleId);
                params.put("roleName", roleName);
                // Empty, null or the literal text "null" becomes "0"; the equals calls come first
                // and return false on null, so the order of checks is sound.
                if ("".equals(roleLevel) || "null".equals(roleLevel) || roleLevel == null) {
                    roleLevel = "0";
                }
                params.put("roleLevel", roleLevel);
                params.put("money", money);
                params.put("pext", pext);
                params.put("payway", payway);
                params.put("mode", Phoneuitl.MODE);
                params.put("os", "android");
                params.put("osver", Phoneuitl.OSVER);
                params.put("sdkver", AppSdkInfoUtil.getSDKVersion(activity, partner));
                params.put("gamever", AppSdkInfoUtil.getGameVersion(activity));
                params.put("mac", Phoneuitl.getLocalMacAddress(activity));
                params.put("bundleName", AppSdkInfoUtil.getBundleId(activity));
                // type is 1 for a positive amount and 0 for zero or negative money.
                int type = 0;
                if (money > 0.0F) {
                    type = 1;
                }
                params.put("osType", "2");
                params.put("type", type);
                params.put("debug", 1);
                params.put("gameOrderid", outOrderid);
                params.put("account", mPassport);
                params.put("accountId", FYDataUtil.mAccountId == null ? "" : FYDataUtil.mAccountId);
                params.put("vipLevel", FYDataUtil.mVipLevel == null ? "0" : FYDataUtil.mVipLevel);
                // Device lookups that throw are replaced by fixed fallbacks: network "4",
                // resolution "0*0" and an empty operator name.
                try {
                    params.put("network", Phoneuitl.GetNetworkType(activity));
                } catch (Exception e) {
                    params.put("network", "4");
                }
                try {
                    int height = Phoneuitl.getHpixels(activity);
                    int width = Phoneuitl.getWpixels(activity);
                    params.put("resolution", height + "*" + width);
                } catch (Exception e) {
                    params.put("resolution", "0*0");
                }
                params.put("country", Phoneuitl.getCountryZipCode(activity));
                try {
                    String operators = Phoneuitl.getProvidersName(activity);
                    if (operators == null) {
                        operators = "";
                    }
                    params.put("operators", operators);
                } catch (Exception e) {
                    params.put("operators", "");
                }
                if (goodsID != null && !"".equals(goodsID)) {
                    params.put("goodsID", goodsID);
                }
                // Extra recharge params are added last, so they override any same-named built-in
                // value.
                if (rechargeParams != null && rechargeParams.size() > 0) {
                    Set<String> keys = rechargeParams.keySet();
                    for (String key : keys) {
                        params.put(key, String.valueOf(rechargeParams.get(key)));
                    }
                }
                // This GET-style URL is only logged and kept in logRequestUrl; the request itself
                // is sent as a POST built from the same map.
                String url = NetHttpUtil.hashMapTOgetParams(params, mPexPay_Url == null ? APIConstants.PAY_URL : mPexPay_Url);
                SDKLog.d(TAG, url);
                logRequestUrl = url;
                SDKLog.d(TAG, "PAY_URL paras: " + url);
                final RequestModel model = new RequestModel(mPexPay_Url == null ? APIConstants.PAY_URL : mPexPay_Url, params, new LoginParser());
                NetHttpUtil.getDataFromServerPOST(activity, model, new NetHttpUtil.DataCallback<JSONObject>() {

                    @Override
                    public void callbackSuccess(JSONObject orderJson) {
                        // parseSplusJson returns "-1" when it has already handled the outcome, an
                        // empty string on failure, and otherwise an order id or the full reply
                        // JSON.
                        String orider = parseSplusJson(orderJson, rechargeBean, rechargeCallBack);
                        // isSendrecharge is decided by parseSplusJson just above, so the pay log
                        // uses the flag from this reply and the order id stored in mOride.
                        if (FYDataUtil.isSendrecharge) {
                            FYDataUtil.rechargeBean = rechargeBean;
                            FYDataUtil.rechargeBean.setZhOrderId(mOride);
                            new FYDataLogSave().payDataLogSave(activity, rechargeBean);
                        }
                        // "-1" means the result was already reported (H5 page opened, failure sent
                        // or payment switched off), so no order callback is made.
                        if (orider != null && !"".equals(orider)) {
                            SDKLog.d(TAG, "oriderCallBack.callBack(orider)");
                            if (!"-1".equals(orider)) {
                                oriderCallBack.callBack(orider);
                            }
                        } else {
                            // An empty result, such as after an exception while parsing, is
                            // reported as failure code -1 with an empty message.
                            rechargeCallBack.rechargeFaile(-1, "");
                            sdkRechargeLog("服务器返回null");
                        }
                    }

                    @Override
                    public void callbackError(String error) {
                        // Network or transport errors are reported with code 1003 and the raw
                        // error text.
                        rechargeCallBack.rechargeFaile(1003, error);
                        sdkRechargeLog(error);
                    }
                });
            }
        }
    }

    @Override
    public void rechargeByQuota(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack) {

    }

    @Override
    public void switchAccount(Activity activity, LoginCallBack loginCallBack) {

    }

    @Override
    public void enterUserCenter(Activity activity, LogoutCallBack logoutCallBack) {

    }

    @Override
    public void setDBUG(boolean logDbug) {

    }

    @Override
    public void sendGameStatics(Activity activity, String serverId,
                                String serverName, String roleId, String roleName, String level) {
    }

    @Override
    public void enterBBS(Activity activity) {

    }

    private int failNum = 0;
    private String logRequestUrl = "";

    AlertDialog.Builder builder = null;
    long startTime = 0;

    /**
     * Stores the activity for later dialogs and callbacks, signs deviceno + gameid + partner +
     * referer + time + appKey, and fills absent partner session id, uid, token and nickname with
     * empty strings. The map is kept in params before the POST so the retry dialog can resend it,
     * and isSplusLoginBack is set so the focus check stops treating the login as pending.
     */
    public void loginSuccessSplus(final Activity _activity, InitBean mInitBean, String mAppid, String mUserId, String mUserSessionId, String mToken, String mUserName, String mNickname) {
        activity = _activity;
        HashMap<String, Object> params = new HashMap<String, Object>();
        Integer gameid = mInitBean.getGameid();
        String partner = mInitBean.getPartner();
        String referer = mInitBean.getReferer();
        // A non-empty sub-channel id replaces the referer, and the signature below uses the
        // replaced value.
        if (InitBean.sdkChanelInfo != null) {
            String sub_referer = InitBean.sdkChanelInfo.getSubChannelId();
            SDKLog.d(TAG, "getSubChannelId = " + sub_referer);
            if (sub_referer != null && !"".equals(sub_referer)) {
                referer = sub_referer;
                SDKLog.d(TAG, "referer = " + referer);
            }
        }
        SDKLog.d(TAG, "referer = " + referer);
        long time = DateUtil.getUnixTime();
        String deviceno = mInitBean.getDeviceNo();
        String signStr = deviceno + gameid + partner + referer + time + mInitBean.getAppKey();
        String sign = MD5Util.getMd5toLowerCase(signStr);
        params.put("deviceno", deviceno);
        params.put("gameid", gameid);
        params.put("partner", partner);
        params.put("referer", referer);
        params.put("time", time);
        params.put("sign", sign);
        String imei = Phoneuitl.getIMEI(activity);
        params.put("imei", imei);
        params.put("mode", Phoneuitl.MODE);
        params.put("os", "android");
        params.put("osver", Phoneuitl.OSVER);
        params.put("sdkver", AppSdkInfoUtil.getSDKVersion(activity, partner));
        params.put("gamever", AppSdkInfoUtil.getGameVersion(activity));
        params.put("mac", Phoneuitl.getLocalMacAddress(activity));
        params.put("bundleName", AppSdkInfoUtil.getBundleId(activity));
        if (mUserSessionId != null && !"".equals(mUserSessionId)) {
            params.put("partner_sessionid", mUserSessionId);
        } else {
            params.put("partner_sessionid", "");
        }
        if (mUserId != null && !"".equals(mUserId)) {
            params.put("partner_uid", mUserId);
        } else {
            params.put("partner_uid", "");
        }
        if (mToken != null && !"".equals(mToken)) {
            params.put("partner_token", mToken);
        } else {
            params.put("partner_token", "");
        }
        if (mNickname != null && !"".equals(mNickname)) {
            params.put("partner_nickname", mNickname);
        } else {
            params.put("partner_nickname", "");
        }
        params.put("partner_username", mUserName);
        params.put("partner_appid", mAppid);

        // Extra login params are added after the built-in keys, so they override any with the same
        // name.
        if (loginExParams != null && loginExParams.size() > 0) {
            Set<String> keys = loginExParams.keySet();
            for (String key : keys) {
                params.put(key, String.valueOf(loginExParams.get(key)));
            }
        }

        String url = NetHttpUtil.hashMapTOgetParams(params, mPexLogin_Url == null ? APIConstants.LOGIN_URL : mPexLogin_Url);

        logRequestUrl = url;
        SDKLog.d(TAG, "LOGIN_URL paras: " + url);
        showProgressDialog(_activity);
        this.params = params;

        isSplusLoginBack = true;
        final RequestModel model = new RequestModel(mPexLogin_Url == null ? APIConstants.LOGIN_URL : mPexLogin_Url, params, new LoginParser());
        NetHttpUtil.getDataFromServerPOST(_activity, model, mLogindataCallback);
    }

    /**
     * Kept in a field so the first request and every retry from showFailrAlertDialog share one
     * handler and one failNum counter.
     */
    private NetHttpUtil.DataCallback<JSONObject> mLogindataCallback = new NetHttpUtil.DataCallback<JSONObject>() {

        @Override
        public void callbackSuccess(JSONObject loginJson) {
            closeProgressDialog();
            isSplusLoginBack = true;
            SDKLog.d(TAG, "splus 登陆后回调:" + loginJson);
            try {
                // Only code 1 counts as success; it resets failNum so a later failure again starts
                // with the retry dialog.
                if (loginJson != null && loginJson.optInt("code") == 1) {
                    failNum = 0;
                    JSONObject json = loginJson.optJSONObject("data");
                    // Reading the data object is not null-checked here; a code-1 reply without
                    // "data" throws and goes through the catch block below.
                    JSONObject extJson = json.optJSONObject("ext");
                    if (extJson != null && mLoginExtCallBack != null) {
                        mLoginExtCallBack.callBackExt(extJson);
                    }
                    String newUid = json.optString("uid");
                    // Example: a stored uid "a" and a new uid "b" give true; a stored "a" and a
                    // new "a", or an empty stored uid, give false.
                    if (mUid != null && !"".equals(mUid) && !mUid.equals(newUid)) {
                        isSwitchAccount = true;
                    } else if (mUid.equals(newUid)) {
                        isSwitchAccount = false;
                    } else {
                        isSwitchAccount = false;
                    }
                    mUid = json.optString("uid");
                    FYDataLogCache.channelAccid = mUid;
                    // The session clock starts at login, which onStop later reports as the login
                    // time.
                    if (mUid != null && !"".equals(mUid)) {
                        startTime = DateUtil.getUnixTime();
                        SDKLog.d(TAG, "login startTime=" + startTime);
                    }
                    mPassport = json.optString("username");
                    mSessionid = json.optString("sessionID");
                    mTimestamp = json.optString("timestamp");
                    mSign = json.optString("sign");
                    mPartner_Uid = json.optString("partner_uid");
                    // "partner" is read as an int and turned into text; a missing key gives "0",
                    // and missing partnerCode or partnerName give "test".
                    if (json.has("partner")) {
                        mChanelId = String.valueOf(json.optInt("partner"));
                    } else {
                        mChanelId = "0";
                    }

                    if (json.has("partnerCode")) {
                        mChanelLable = json.optString("partnerCode");
                    } else {
                        mChanelLable = "test";
                    }
                    if (json.has("partnerName")) {
                        mChanelName = json.optString("partnerName");
                    } else {
                        mChanelName = "test";
                    }
                    if (json.has("partnerUserName")) {
                        partnerUserName = json.optString("partnerUserName");
                    } else {
                        partnerUserName = "";
                    }
                    if (json.has("isNewUser")) {
                        isNewUser = json.optString("isNewUser");
                    } else {
                        isNewUser = "0";
                    }
                    // Every getter returns the current field value, so an older reference to this
                    // object shows the data of any later login.
                    mUserModel = new UserAccount() {

                        @Override
                        public String getUserUid() {
                            return mUid;
                        }

                        @Override
                        public boolean isSwitchAccount() {
                            return isSwitchAccount;
                        }

                        @Override
                        public String getUserName() {
                            return mPassport;
                        }

                        @Override
                        public String getSession() {
                            return mSessionid;
                        }

                        @Override
                        public String getPartner_Uid() {
                            return mPartner_Uid;
                        }

                        @Override
                        public String getTimestamp() {
                            return mTimestamp;
                        }

                        @Override
                        public String getSign() {
                            return mSign;
                        }

                        @Override
                        public String getChannelId() {
                            return mChanelId;
                        }

                        @Override
                        public String getChannelLable() {
                            return mChanelLable;
                        }

                        @Override
                        public String getChannelName() {
                            return mChanelName;
                        }

                        @Override
                        public String getPartnerUserName() {
                            return partnerUserName;
                        }
                    };

                    if (isTestSavePuid) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("puid", mPartner_Uid);
                        SDKLog.d(TAG, "mPartner_Uid:" + mPartner_Uid);
                        AppSdkInfoUtil.saveSharedPreferences(activity, "splustest", map);
                    }
                    SDKLog.d(TAG, "Splus login ---->登陆成功跳转页面");
                    // The new-account event is sent through the PayManager singleton on the UI
                    // thread, with type "3" and the new uid.
                    if ("1".equals(isNewUser)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SDKLog.d(TAG, "isNewUser = 1 发送账号新增数据到数据中心~~~");
                                PayManager.getInstance().sendGameStatics(activity, "3", mUid, "", "", "", "", "0", "", "0", "", "3");
                            }
                        });
                    }
                    // Skipped when isLoginCallback is set, in which case the ext callback above is
                    // the only success signal.
                    if (mLoginCallBack != null && !isLoginCallback) {
                        mLoginCallBack.loginSuccess(mUserModel);
                    }
                } else {
                    //login  faile
                    SDKLog.d(TAG, "Splus login ---->登陆失败回调");
                    // Example: the sixth failure in a row, after five retries from the dialog,
                    // arrives with failNum at 5 and is reported as loginFaile 8002; earlier
                    // failures show the retry dialog.
                    if (failNum == 5) {
                        failNum = 0;
                        if (mLoginCallBack != null) {
                            mLoginCallBack.loginFaile(8002, "code: " + loginJson.optInt("code"));
                        }
                        sdkLoginLog(loginJson.toString());
                    } else {
                        SDKLog.d(TAG, "faile ---------------");
                        sdkLoginLog(loginJson.toString());
                        showFailrAlertDialog(activity, loginJson.optString("msg"));
                    }
                }

            } catch (Exception e) {
                // Any exception while reading a reply, such as a missing data object, is handled
                // like a failed reply: retry dialog, or loginFaile 8002 once failNum reaches 5.
                if (failNum == 5) {
                    failNum = 0;
                    if (mLoginCallBack != null) {
                        mLoginCallBack.loginFaile(8002, "code: " + loginJson.optInt("code"));
                    }
                    sdkLoginLog(loginJson.toString());
                } else {
                    SDKLog.d(TAG, "faile ---------------");
                    showFailrAlertDialog(activity, loginJson.optString("msg"));
                    sdkLoginLog(loginJson.toString());
                }
            }
        }

        @Override
        public void callbackError(String error) {
            isSplusLoginBack = true;
            closeProgressDialog();
            SDKLog.d(TAG, "callbackError(String error):" + error);
            if (failNum == 5) {
                failNum = 0;
                sdkLoginLog(error);
                if (mLoginCallBack != null) {
                    mLoginCallBack.loginFaile(8002, "code: " + error);
                }
            } else {
                SDKLog.d(TAG, "faile ---------------");
                sdkLoginLog(error);
                showFailrAlertDialog(activity, error);
            }
        }
    };

    /**
     * Turns the order reply into a result for getSplusRecharge: the order id, or the whole reply
     * when paySwitch is 1 and the partner is "16" or when a pay URL override is set; "-1" when the
     * outcome has already been reported or payment is switched off; an empty string after an
     * exception. Only a code-1 reply with a data object sets mOride and the isSendrecharge flag.
     */
    public String parseSplusJson(JSONObject dataJson, RechargeBean rechargeBean, final RechargeCallBack rechargeCallBack) {
        String orderString = "";
        try {

            if (dataJson != null) {
                int code = dataJson.optInt("code");
                if (1 == code) {
                    orderString = dataJson.optString("orderid");
                    if (dataJson.has("data")) {
                        JSONObject json = dataJson.getJSONObject("data");
                        JSONObject orderoJson = new JSONObject();
                        orderoJson.put("code", String.valueOf(1011));
                        orderoJson.put("orderid", orderString);
                        // paySwitch defaults to "0" when absent; only "1" and "-1" change the
                        // normal path.
                        String paySwith = "0";
                        if (json.has("paySwitch")) {
                            paySwith = String.valueOf(json.getInt("paySwitch"));
                        }
                        if (json.has("productId")) {
                            orderoJson.put("productId", json.getString("productId"));
                        }
                        if (json.has("partner")) {
                            orderoJson.put("channelId", json.getString("partner"));
                        }
                        if (json.has("partnerCode")) {
                            orderoJson.put("channelLable", json.getString("partnerCode"));
                        }
                        if (json.has("isSendPayData")) {
                            String isSendPayData = json.getString("isSendPayData");
                            if ("1".equals(isSendPayData)) {
                                FYDataUtil.isSendrecharge = true;
                            } else {
                                FYDataUtil.isSendrecharge = false;
                            }
                        } else {
                            // A reply without isSendPayData turns pay data logging on; only the
                            // value "1" keeps it on when present.
                            FYDataUtil.isSendrecharge = true;
                        }
                        SDKLog.v(TAG, "回调订单号:" + orderoJson);
                        mOride = orderString;
                        if (paySwith.equals("1")) {
                            // Example: paySwitch 1 with partner "16" returns the full reply JSON,
                            // which getSplusRecharge then passes to the order callback as text.
                            if (rechargeBean.getInitBean().getPartner().equals(String.valueOf(16))) {
                                orderString = dataJson.toString();
                                return orderString;
                            } else {
                                try {
                                    // With a payUrl, the recharge callback is handed to
                                    // YhyH5PayActivity through a static field and the page is
                                    // opened using the activity stored at login.
                                    if (json.has("payUrl")) {
                                        YhyH5PayActivity.h5RechargeCallBack = rechargeCallBack;
                                        Intent h5PayIntent = new Intent(activity, YhyH5PayActivity.class);
                                        Bundle h5PayBundle = new Bundle();
                                        h5PayBundle.putString("h5payKey", json.getString("payUrl"));
                                        h5PayIntent.putExtras(h5PayBundle);
                                        activity.startActivity(h5PayIntent);
                                    } else {
                                        // Without payUrl, only a data partner of "0" passes the
                                        // plain order id on; any other partner returns "-1", and a
                                        // missing partner key throws and ends in rechargeFaile
                                        // 1002.
                                        if ("0".equals(json.getString("partner"))) {
                                            return orderString;
                                        }
                                    }
                                    return "-1";
                                } catch (Exception e) {
                                    rechargeCallBack.rechargeFaile(1002, dataJson.optString("msg"));
                                    return "-1";
                                }
                            }
                        } else if (paySwith.equals("-1")) {
                            return "-1";
                        }
                        // Reached when paySwitch is "0" or any other value: the caller gets a
                        // code-1011 JSON with the order id and any product and channel fields the
                        // reply had.
                        rechargeCallBack.rechargeOrderId(String.valueOf(orderoJson));
                    }
                    if (mPexPay_Url != null) {
                        orderString = String.valueOf(dataJson);
                    }

                } else {
                    sdkRechargeLog(dataJson.toString());
                    // A failed reply with a data object also gets a code-1012 order notice before
                    // the failure with code 1002.
                    if (dataJson.has("data")) {
                        JSONObject orderoJson = new JSONObject();
                        orderoJson.put("code", String.valueOf(1012));
                        rechargeCallBack.rechargeOrderId(String.valueOf(orderoJson));
                    }
                    rechargeCallBack.rechargeFaile(1002, dataJson.optString("msg"));
                    return "-1";
                }
            } else {
                sdkRechargeLog("获取订单失败，服务器返回null");
                rechargeCallBack.rechargeFaile(-1, "获取订单失败");
                return "-1";
            }
        } catch (Exception e) {
            // After an exception the result is empty, so getSplusRecharge reports rechargeFaile
            // -1; a code-1012 notice with empty fields is sent first when the reply has a data
            // object.
            orderString = "";
            if (dataJson.has("data")) {
                JSONObject orderoJson = new JSONObject();
                try {
                    orderoJson.put("code", String.valueOf(1012));
                    orderoJson.put("orderId", "");
                    orderoJson.put("productId", "");
                    orderoJson.put("chanelId", "");
                    orderoJson.put("chanelLable", "");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                rechargeCallBack.rechargeOrderId(String.valueOf(orderoJson));
            }
        }
        return orderString;
    }


    @Override
    @Deprecated
    public void doSdkShare(Activity activity, String title,
                           String desc, String picture, String icon,
                           String uibg, boolean isLandScape, ShareSdkCallBack shareSdkCallBack, String exthend1, String exthend2) {

    }

    @Override
    public void myCardRecharge(Activity activity, RechargeBean rechargeBean,
                               RechargeCallBack rechargeCallBack) {

    }

    /**
     * Empty hooks that receive the raw failure text of logins and recharges; subclasses can
     * override them to record it.
     */
    public void sdkLoginLog(String data) {
    }

    public void sdkRechargeLog(String data) {
    }

    @Override
    @Deprecated
    public void sendEnterGameStatics(Activity activity, String serverId,
                                     String serverName, String roleId, String roleName, String level) {
    }

    @Override
    public void sendGameStatics(Activity activity, String serverId,
                                String serverName, String roleId, String roleName, String level,
                                String state, String exthend1, String exthend2) {
        // Only records the server id in the shared static field.
        mserverId = serverId;
    }

    // Builds the signed game statistics request; the URL is kept in logRequestUrl
    public void splusGameStatics(final Activity activity, String roleId,
                                 String roleName, String serverId, String serverName, String code,
                                 String level) {

        // Missing InitBean data leaves gameid, partner and key as empty strings. The sign is uid +
        // partner uid + roleId + serverId + time + game key; uid "u", partner uid "p", role "r",
        // server "s", time 1000 and key "k" hash "uprs1000k".
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", mUid);
        params.put("partner_uid", mPartner_Uid);//帐号ID
        InitBean initBean = InitBean.initBean;
        String gameid = "";
        if (initBean != null) {
            gameid = String.valueOf(initBean.getGameid());
        }
        String partner = "";
        if (initBean != null) {
            partner = String.valueOf(initBean.getPartner());
        }
        String gameKey = "";
        if (initBean != null) {
            gameKey = String.valueOf(initBean.getAppKey());
        }
        params.put("gameid", gameid);
        params.put("partner", partner);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("do", code);
        params.put("roleLevel", level);
        long time = DateUtil.getUnixTime();
        params.put("time", time);
        params.put("mode", Phoneuitl.MODE);
        params.put("os", "android");
        params.put("osver", Phoneuitl.OSVER);
        String signStr = mUid + mPartner_Uid + roleId + serverId + time + gameKey;
        String sign = MD5Util.getMd5toLowerCase(signStr);
        params.put("sign", sign);


        logRequestUrl = NetHttpUtil.hashMapTOgetParams(params, APIConstants.GAMESTATICS_URL);
    }

    @Override
    @Deprecated
    public void level(String serverId, String userName, String level, String exthend1, String exthend2) {

    }

    @Override
    public void creatFloatButton(Activity activity, boolean showlasttime, int align, float position) {

    }

    @Override
    public void AdjustGameLevelData(String level) {

    }

    @Override
    public void bindUser() {

    }

    @Override
    public boolean isBindUser() {
        return false;
    }

    @Override
    public void cSCenter(Activity activity, String roleName) {


    }

    @Override
    public void onResume(Activity activity) {
        SDKLog.d(TAG, "onResume ");
        if (endAfter) {
            if (mUid != null && !"".equals(mUid)) {
                startTime = DateUtil.getUnixTime();
                SDKLog.d(TAG, "onResume time=" + startTime);
            }
        }
        endAfter = false;
    }

    /**
     * Set by onStop and cleared by onResume, so only a resume that follows a stop restarts the
     * clock.
     */
    boolean endAfter = false;

    /**
     * With a logged-in user and a started clock, builds an online-time record of startTime and the
     * current time, signed over gameid + referer + partner + time + game key, and keeps its URL in
     * logRequestUrl. endAfter is set even when no record is built.
     */
    @Override
    public void onStop(Activity activity) {
        SDKLog.d(TAG, "onStop ");
        endAfter = true;
        if (mUid != null && !"".equals(mUid)) {
            long endTime = DateUtil.getUnixTime();
            if (startTime > 0) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("uid", mUid);
                InitBean initBean = InitBean.initBean;
                String gameid = "";
                if (initBean != null) {
                    gameid = String.valueOf(initBean.getGameid());
                }
                String partner = "";
                if (initBean != null) {
                    partner = String.valueOf(initBean.getPartner());
                }
                String gameKey = "";
                if (initBean != null) {
                    gameKey = String.valueOf(initBean.getAppKey());
                }
                String referer = "";
                if (initBean != null) {
                    referer = String.valueOf(initBean.getReferer());
                }
                map.put("loginTime", String.valueOf(startTime));
                map.put("logoutTime", String.valueOf(endTime));
                SDKLog.d(TAG, "onStop loginTime=" + startTime + "  logoutTime = " + endTime);
                map.put("referer", referer);
                map.put("mode", Phoneuitl.MODE);
                map.put("gameid", gameid);
                map.put("osver", Phoneuitl.OSVER);
                long time = DateUtil.getUnixTime();
                map.put("partner", partner);
                map.put("time", time);
                String signStr = gameid + referer + partner + time + gameKey;
                String sign = MD5Util.getMd5toLowerCase(signStr);
                map.put("sign", sign);
                logRequestUrl = NetHttpUtil.hashMapTOgetParams(map, APIConstants.GAMESTATICS_online_URL);
            }
        }
    }

    @Override
    public void dissmissFloatButton(Activity activity) {

    }

    @Override
    public FuctionManager getFuctionManager() {
        // Returns the shared instance from FuctionManager.getFuctionManager().
        return FuctionManager.getFuctionManager();
    }

    @Override
    public boolean isMusicEnabled() {
        return false;
    }

    @Override
    public boolean unlockAchievements(Activity activity, String achievementsId) {
        return false;
    }

    @Override
    public void showAchievements(Activity activity) {

    }

    @Override
    public void LeaderboardsSubmitScore(Activity activity, String leaderboardsId, long score) {

    }

    @Override
    public void LeaderboardsShow(Activity activity, String leaderboardsId) {

    }

    @Override
    public void onCreate(Activity activity) {
        SDKLog.d("onCreate", "onCreate=" + InitBean.initBean);
        TXBugly bugly = new TXBugly();
        bugly.initTXBugly(activity);
        String sdkver = AppSdkInfoUtil.getSDKVersion(activity, "1");
        SDKLog.d(TAG, "sdkVersion :" + sdkver);
        DialogLogo.showDialogLogo(activity);
        if (SplusLogToServer.isDebug) {
            SplusCrashHandler splusCrashHandler = SplusCrashHandler.getInstance();
            splusCrashHandler.init(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy(Activity activity) {
        SDKLog.d(TAG, "onDestroy ");
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void oriderCallback() {
        SDKLog.d(TAG, "oriderCallback() mOriderCallBack.callBack(mOride)");
    }

    @Override
    public void setLoginType(String type) {

    }

    @Override
    public String getLoginType() {
        return null;
    }

    public interface LoginFailrCallBack {
        void callBack();
    }

    @Override
    public void selectEfunfunUser(Activity activity, XMSelectEfunfunServerCallBack efunfunServerCallBack) {

    }

    @Override
    public XMEfunfunServerInfo getXmEfunfunServerInfo() {
        return null;
    }

    @Override
    public void loginEfunfunUser(Activity activity, XMLoginEfunfunServerCallBack loginEfunfunServerCallBack) {

    }

    @Override
    public void efunfunUserServiceLogin() {

    }

    /**
     * request r2 ExternalStorage permission
     */
    @Override
    public void requestExternalStoragePermission(Context context, SplusR2RequestPermissionCallback callback) {

    }

    /**
     * isSplusLoginBack turns true once a Splus login request is sent or answered;
     * isStartSdkLogined turns true when a login callback is registered and false after a cancel is
     * reported.
     */
    protected boolean isSplusLoginBack = false;
    protected boolean isStartSdkLogined = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        SDKLog.d(TAG, hasFocus + "  isStartSdkLogined:" + isStartSdkLogined
                + "  isSplusLoginBack:" + isSplusLoginBack);
        if (hasFocus && isStartSdkLogined && !isSplusLoginBack)
            if (!isSdkLoginCanle) {
                SDKLog.d(TAG, "SPLUS_LOGIN_CANLE");
                if (mLoginCallBack != null) {
                    mLoginCallBack.loginFaile(8003, "login canle");
                }
                isStartSdkLogined = false;
            }
    }

    @Override
    public void fbLoginStatus(FBLoginStatusCallback fbLoginStatusCallback) {

    }

    @Override
    public void onGameDataLogToServer(Context context, String gameData) {
    }

    @Override
    public void sendGameStatics(final Activity activity, String type, String gameAccountId, String serverId, String serverName, String roleId, String roleName, String level,
                                String vipLevel, String region, String exthend1, String exthend2) {
    }

    public void showFailrAlertDialog(final Activity activity,
                                     final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (builder == null) {
                    builder = new AlertDialog.Builder(activity);

                }
                String mssage = "";
                if (msg.contains("=splsu=")) {
                    mssage = msg.split("=splsu=")[0];
                } else {
                    mssage = msg;
                }
                builder.setTitle("提示");
                builder.setMessage(mssage);
                builder.setCancelable(false);
                builder.setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                failNum++;
                                showProgressDialog(activity);
                                NetHttpUtil.getDataFromServerPOST(activity, new RequestModel(mPexLogin_Url == null ? APIConstants.LOGIN_URL : mPexLogin_Url, params, new LoginParser()), mLogindataCallback);
                            }
                        });

                builder.show();
                SDKLog.d(TAG, "AlertDialog.Builder : " + mssage);
            }
        });
    }


    protected void showProgressDialog(final Activity activity) {
        // Does nothing if the activity is finishing; otherwise replaces any current spinner with a
        // new non-cancelable one, and exceptions while showing it are printed and ignored.
        if (!activity.isFinishing()) {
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
                        mProgressDialog.setTitle(SplusLanguage.splusLoginTips);
                        mProgressDialog.setMessage(SplusLanguage.splusLoginProing);
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.setCanceledOnTouchOutside(false);
                        mProgressDialog.show();
                        SDKLog.d(TAG, "----------this.mProgressDialog.show()");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    protected void closeProgressDialog() {
        // Works through the activity field stored at login rather than a parameter, and only
        // dismisses a spinner that is still showing.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                    SDKLog.d(TAG, "----------this.mProgressDialog.dismiss()");
                }
            });
        }
    }

}
