/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), which cannot be had here. Written from what
 * com.android.splus.sdk._uc._UC calls; named in the project README.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The SDK's entry point. Each call answers through the registered receivers' @Subscribe methods,
 * on the main thread: 1 init done, 2 init failed, 4 login done (a new session id), 5 login failed,
 * 7 paid, 8 pay left unpaid, 15 exit confirmed. No payment is ever made here: an order stays
 * unpaid unless a test calls {@link #setPayAnswerPaid(boolean)}.
 */
public class UCGameSdk {

    private static UCGameSdk sdk;
    private final List<SDKEventReceiver> receivers = new ArrayList<SDKEventReceiver>();
    private boolean inited = false;
    private boolean payAnswerPaid = false;
    private SDKParams submittedRoleData;

    public static synchronized UCGameSdk defaultSdk() {
        if (sdk == null) {
            sdk = new UCGameSdk();
        }
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        checkActivity(activity);
        inited = params != null && params.get("gameParams") instanceof GameParamInfo;
        post(inited ? 1 : 2, inited ? null : "gameParams missing");
    }

    public void login(Activity activity, String extra) throws AliLackActivityException, AliNotInitException {
        checkActivity(activity);
        if (!inited) {
            post(5, "not inited");
            return;
        }
        post(4, UUID.randomUUID().toString().replace("-", ""));
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkActivity(activity);
        checkInit();
        String orderId = String.valueOf(params.get("cpOrderId"));
        float amount = Float.parseFloat(String.valueOf(params.get("amount")));
        post(payAnswerPaid ? 7 : 8, new OrderInfo(orderId, amount, 0));
    }

    public void exit(Activity activity, String extra) throws AliLackActivityException, AliNotInitException {
        checkActivity(activity);
        checkInit();
        post(15, "exit");
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkInit();
        checkActivity(activity);
        for (String key : new String[] { "roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName" }) {
            Object value = params.get(key);
            if (value == null || "".equals(String.valueOf(value))) {
                throw new IllegalArgumentException(key + " is missing");
            }
        }
        submittedRoleData = params;
    }

    /** Test hook: whether pay answers paid (7) instead of unpaid (8). */
    public void setPayAnswerPaid(boolean paid) {
        payAnswerPaid = paid;
    }

    /** The last role data that submitRoleData accepted. */
    public SDKParams getSubmittedRoleData() {
        return submittedRoleData;
    }

    private void checkInit() throws AliNotInitException {
        if (!inited) {
            throw new AliNotInitException("UCGameSdk is not inited");
        }
    }

    private void checkActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
    }

    private void post(final int event, final Object arg) {
        final List<SDKEventReceiver> targets = new ArrayList<SDKEventReceiver>(receivers);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : targets) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe == null || subscribe.event() != event) {
                            continue;
                        }
                        try {
                            method.setAccessible(true);
                            if (method.getParameterTypes().length == 0) {
                                method.invoke(receiver);
                            } else {
                                method.invoke(receiver, arg);
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }
}
