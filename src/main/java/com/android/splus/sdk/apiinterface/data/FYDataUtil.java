/*
 * Builds JSON game-event logs and sends the login, role-creation, account-creation and level-up
 * logs to PayManager.onGameDataLogToServer. sendGameStatics also stores the latest non-empty
 * account id, level, VIP level and region in static fields. sendGameRecharge reads those fields
 * together with the static rechargeBean, so it sees whatever values the most recent statics calls
 * left. When InitBean reports channel id "0", sendGameStatics also shows alert dialogs that name
 * the event and list required arguments that were null or empty; account-creation events skip this
 * check. Exceptions raised while the JSON is built or sent are caught inside each method.
 */
package com.android.splus.sdk.apiinterface.data;

import android.app.Activity;
import android.app.AlertDialog;

import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.SDKLog;

import org.json.JSONObject;

public class FYDataUtil {
    /**
     * Static, so all instances share it; sendGameRecharge builds nothing until some caller has set
     * it to a non-null bean.
     */
    public static RechargeBean rechargeBean = null;
    /**
     * When false, sendGameRecharge only writes a log line saying recharge logging is off.
     */
    public static boolean isSendrecharge = true;
    /**
     * These four hold the last non-empty level, VIP level, account id and region passed to
     * sendGameStatics. Each is null until such a call, and an empty argument never overwrites an
     * older value.
     */
    public static String mLevel = null;
    public static String mVipLevel = null;
    public static String mAccountId = null;
    public static String mRegion = null;

    String TAG = "FYDataUtil";

    /**
     * 插件监听充值成功时调用 参数要填充rechargeBean对象 调用工作量极小
     *
     * @param activity
     */
    public void sendGameRecharge(final Activity activity) {
        SDKLog.d(TAG, "sendGameRecharge < = >isSendrecharge = "
                + isSendrecharge);
        if (isSendrecharge == false) {
            SDKLog.d(TAG,
                    "FYDataUtil -->sendGameRecharge < = 客户端充值日志发送关闭 = >");
        } else {
            if (rechargeBean != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("logType", "pay");
                    // Cached fields that are still null are replaced with defaults: "" for
                    // account, level and region, and "0" for VIP level. This keeps those keys
                    // present in the JSON.
                    json.put("accountId", mAccountId == null ? "" : mAccountId);
                    json.put("roleId", rechargeBean.getRoleId());
                    json.put("roleName", rechargeBean.getRoleName());
                    json.put("level", mLevel == null ? "" : mLevel);
                    json.put("vipLevel", mVipLevel == null ? "0" : mVipLevel);
                    json.put("region", mRegion == null ? "" : mRegion);
                    // Server id and amount go through String.valueOf, so they appear in the JSON
                    // as strings like the other fields.
                    json.put("serverId",
                            String.valueOf(rechargeBean.getServerId()));
                    json.put("payMoney", String.valueOf(rechargeBean.getMoney()));
                    json.put("currency", "CNY");
                    json.put("productId", rechargeBean.getProductId());
                    json.put("orderId", rechargeBean.getOutOrderid());
                    json.put("chOrderId", rechargeBean.getZhOrderId());
                    json.put("payType", "0");
                    // 充值日志已组装但不再发送
                    SDKLog.d(TAG, "充值发送数据已废除关闭了");

                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * @param activity
     * @param type
     *            ////////////// type=1登录日志时时调用 type=2创建角色日志 type=3 新增账号日志接口
     *            type=4提升等级日志接口
     */
    public void sendGameStatics(Activity activity, String type,
                                String gameAccountId, String serverId, String serverName,
                                String roleId, String roleName, String level, String vipLevel,
                                String region, String extend1, String extend2) {
        SDKLog.d(
                TAG,
                TAG + "=>sendGameStatics=>data=>type = " + type);
        try {

            // The caches are refreshed before the type branches run, so even a type outside 1-4
            // updates them.
            if (level != null && !"".equals(level)) {
                mLevel = level;
            }
            if (gameAccountId != null && !"".equals(gameAccountId)) {
                mAccountId = gameAccountId;
            }
            if (region != null && !"".equals(region)) {
                mRegion = region;
            }
            if (vipLevel != null && !"".equals(vipLevel)) {
                mVipLevel = vipLevel;
            }

            JSONObject json = new JSONObject();
            // typemsg receives the event label used by the dialogs below; for a type outside 1-4
            // it keeps the label from the previous call on this instance.
            if ("1".equals(type)) {
                typemsg = "登录";
                // 登录日志时时调用
                json.put("logType", "login");
                // Unlike the recharge log, these entries use the raw arguments; org.json's put
                // with a null value removes the key, so a null argument leaves that key out.
                json.put("accountId", gameAccountId);
                json.put("roleId", roleId);
                json.put("roleName", roleName);
                json.put("level", level);
                json.put("vipLevel", vipLevel);
                json.put("region", region);
                json.put("serverId", serverId);
                SDKLog.d(TAG, json.toString());
                PayManager.getInstance().onGameDataLogToServer(activity,
                        json.toString());

            } else if ("2".equals(type)) {
                typemsg = "创建角色";
                // 创建角色日志
                json.put("logType", "roleCreate");
                json.put("accountId", gameAccountId);
                json.put("roleId", roleId);
                json.put("roleName", roleName);
                json.put("level", level);
                json.put("vipLevel", vipLevel);
                json.put("region", region);
                json.put("serverId", serverId);

                PayManager.getInstance().onGameDataLogToServer(activity,
                        json.toString());

            } else if ("3".equals(type)) {
                typemsg = "新增账号";
                // 新增账号日志接口
                json.put("logType", "accountCreate");
                json.put("accountId", gameAccountId);
                json.put("region", region);
                json.put("serverId", serverId);

                // 仅指定游戏或 extend2 为 "3" 时发送
                if ("1000016".equals(FYDataLogCache.dataLogAppid)) {

                    PayManager.getInstance().onGameDataLogToServer(activity,
                            json.toString());
                } else if ("3".equals(extend2)) {

                    PayManager.getInstance().onGameDataLogToServer(activity,
                            json.toString());
                } else {
                    SDKLog.d(TAG, "新增账号接口已废除");

                }

            } else if ("4".equals(type)) {
                typemsg = "角色升级";
                // 提升等级日志接口
                json.put("logType", "levelUp");
                json.put("accountId", gameAccountId);
                json.put("roleId", roleId);
                json.put("roleName", roleName);
                // Start and end level both receive the current level, and levelType and duration
                // are fixed at "0".
                json.put("levelType", "0");
                json.put("startLevel", level);
                json.put("endLevel", level);
                json.put("level", level);
                json.put("vipLevel", vipLevel);
                json.put("duration", "0");
                json.put("region", region);
                json.put("serverId", serverId);
                PayManager.getInstance().onGameDataLogToServer(activity,
                        json.toString());
            }

            // 判断是否是新增账号接口调用
            if ("3".equals(type)) {

            } else {

                // The field check runs for every type except "3", including unknown types; if
                // InitBean.initBean is null, no dialog is shown at all.
                if (InitBean.initBean != null) {
                    // 校验必填字段是否填充对不对
                    String channelId = InitBean.initBean.getSdkChanelInfo()
                            .getChannelId();

                    // 如果有渠道是0，弹出提示框
                    if ("0".equals(channelId)) {

                        // 显示
                        // 第一层先判断activity是否存在。
                        if (activity != null) {
                            // 如果不为空，直接用下面的方式调用就好。
                            activity.runOnUiThread(new Runnable() {

                                // Posted with runOnUiThread, so the dialog is built on the UI
                                // thread; it reads the field typemsg when it runs, not when it was
                                // posted.
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            activity);
                                    builder.setTitle("提示");
                                    builder.setMessage(typemsg);
                                    builder.setNegativeButton("ok", null);
                                    builder.show();

                                }
                            });

                        }
                        // str is an instance field that also feeds the second dialog, so it is
                        // cleared before each check.
                        str = "";

                        // hasValue gives true for a present value, so a field adds its "= 空"
                        // line only when null or empty. With only serverId empty the result is
                        // "serverId = 空".
                        str += hasValue(type) ? "" : "type = 空\n";
                        // 游戏用户id
                        str += hasValue(gameAccountId) ? ""
                                : "gameAccountId = 空\n";
                        // 区服id
                        str += hasValue(serverId) ? "" : "serverId = 空\n";
                        // 游戏区服名字
                        str += hasValue(serverName) ? ""
                                : "serverName = 空\n";
                        // Role fields are checked only for login and role creation; a level-up
                        // call is checked only for type, account, server id, server name and
                        // region.
                        if ("1".equals(type) || "2".equals(type)) {
                            // 游戏角色id
                            str += hasValue(roleId) ? "" : "roleId = 空\n";
                            // 游戏角色名称
                            str += hasValue(roleName) ? ""
                                    : "roleName = 空\n";
                            // 当前角色等级
                            str += hasValue(level) ? "" : "level = 空\n";
                            // VIP等级
                            str += hasValue(vipLevel) ? "" : "vipLevel = 空\n";
                        }
                        str += hasValue(region) ? "" : "region = 空\n";
                        // trim removes the trailing newline. For example, with serverId and region
                        // empty, str becomes "serverId = 空\nregion = 空".
                        str = str.trim();
                        SDKLog.d(TAG, "str = " + str);

                        // Any missing field leaves "空" in str, so a second dialog, titled with the
                        // event label, opens after the first.
                        if (str.contains("空")) {

                            // 显示
                            // 第一层先判断activity是否存在。
                            if (activity != null) {

                                // 如果不为空，直接用下面的方式调用就好。
                                activity.runOnUiThread(new Runnable() {

                                    // Like the first dialog, this reads the shared field str on
                                    // the UI thread when it runs.
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                                activity);
                                        builder.setTitle(typemsg + "-提示-以下字段值填入不能为空");
                                        builder.setMessage(str);
                                        builder.show();

                                    }
                                });

                            }

                        }
                    }

                }

            }

        } catch (Exception e) {
            // Only the exception message is logged; any log already handed to
            // onGameDataLogToServer before the failure stays sent.
            SDKLog.d(TAG, "--" + e.getMessage());
        }
    }

    // 提示语
    String typemsg = "";

    String subChannelId = "";
    // 空字段提示内容
    String str = "";

    /**
     * True when the string is non-null and non-empty.
     */
    private boolean hasValue(String str) {
        if (str != null && !"".equals(str)) {
            return true;
        }
        return false;
    }

}
