/*
 * Drives the _UC channel through init, login, pay, role data, activity recreation and exit under
 * Robolectric, with a local SplusServerStub started before each test and stopped after it. setUp
 * loads splusconfig.xml from the activity's assets, sets partner to 3, installs an InitBean and
 * calls onCreate, so each test starts from a configured channel bound to a fresh activity. The
 * init, login and pay helpers record callback outcomes in the shared events list and block on
 * Wait.until until a new entry or account arrives, so tests can read results in call order. Login
 * expects init to have run first, and pay expects both.
 */
package com.android.splus.sdk._uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.param.SDKParams;

import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.InitCallBack;
import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.SAXParserUtil;
import com.android.splus.sdk.apiinterface.UserAccount;

import helpers.Wait;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import stubs.SplusServerStub;

/** The UC channel (partner 3) against the UC SDK stand-in and the server stand-in, called as PayManager calls it. */
@RunWith(RobolectricTestRunner.class)
public class UCChannelTest {

    private SplusServerStub server;
    private Activity activity;
    /**
     * Taken from _UC.getInstance once per test instance; setUp still replaces its init bean and
     * bound activity before each test.
     */
    private final _UC uc = _UC.getInstance();
    /**
     * Callback outcomes in arrival order, as "init <code>", "login <code>", "paid <uid>" or
     * "failed <code> <msg>"; the helpers wait on its size, so entries from earlier steps shift the
     * indexes that later asserts read.
     */
    private final List<String> events = new ArrayList<>();
    private UserAccount user;
    /**
     * Last JSON handed to rechargeOrderId; the pay test reads its orderid field.
     */
    private String orderJson;

    @Before
    public void setUp() throws Exception {
        server = SplusServerStub.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The asset config is parsed first and only partner is then overwritten with 3, so the
        // file's other properties still reach the channel.
        Properties properties = new SAXParserUtil().pareSAXXml(activity.getAssets().open("splusconfig.xml"));
        properties.setProperty("partner", "3");
        // Game id 1001 and this key are the same values init() passes later; the missing-app-key
        // test replaces this bean before calling init.
        uc.setInitBean(new InitBean(1001, "8f3c2a7d5e914b60", properties));
        // onCreate binds the channel to this activity before any init; the recreation test repeats
        // this pair with a new activity.
        uc.onCreate(activity);
    }

    @After
    public void tearDown() {
        // The role-data test stops the server itself and sets this field to null, so tearDown must
        // not stop it a second time.
        if (server != null) {
            server.stop();
        }
    }

    private void init() {
        uc.init(activity, 1001, "8f3c2a7d5e914b60", new InitCallBack() {
            public void initSuccess(int code, JSONObject info) {
                events.add("init " + code);
            }

            public void initFaile(int code, String msg) {
                // Success and failure both log "init <code>", so tests tell them apart only by the
                // code: 6001 after a normal init, 6002 with no app key.
                events.add("init " + code);
            }
        }, false, 1);
        // Init answers asynchronously; this blocks until either callback has added its single
        // entry.
        Wait.until(() -> !events.isEmpty());
    }

    private void login() {
        uc.login(activity, new LoginCallBack() {
            public void loginSuccess(UserAccount account) {
                // Success only stores the account and adds no event, so after a good login events
                // still holds just the init entry; the pay test relies on this when it reads its
                // first pay outcome at index 1.
                user = account;
            }

            public void loginFaile(int code, String msg) {
                events.add("login " + code);
            }
        });
        // Ends when an account arrives or a failure adds a second event; the threshold of 1
        // assumes init() has already left its one entry.
        Wait.until(() -> user != null || events.size() > 1);
    }

    @Test
    public void initAnswers6001WhenTheSdkReportsInitDone() {
        init();
        assertEquals("[init 6001]", events.toString());
    }

    @Test
    public void initWithoutAppKeyAnswersFailure() {
        // An empty app key with empty properties must make init answer 6002 instead of 6001.
        uc.setInitBean(new InitBean(1001, "", new Properties()));
        init();
        assertEquals("[init 6002]", events.toString());
    }

    @Test
    public void loginSendsTheSdkSessionToTheServerAndAnswersAUid() {
        init();
        final String[] sid = new String[1];
        // Subscribes to SDK event 4 to capture the session id handed out at login, so it can be
        // compared with the id the server echoes back.
        SDKEventReceiver spy = new SDKEventReceiver() {
            @Subscribe(event = 4)
            private void onLogin(String sessionId) {
                sid[0] = sessionId;
            }
        };
        UCGameSdk.defaultSdk().registerSDKEventReceiver(spy);
        try {
            login();
        } finally {
            // Unregistered in finally so the receiver cannot carry over into later tests through
            // the default SDK instance.
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(spy);
        }
        // The message includes events, so a failed login shows its code.
        assertNotNull("login failed: " + events, user);
        assertFalse(user.getUserUid().isEmpty());
        // The server takes partner_sessionid as the account when no partner_uid comes and echoes it.
        assertEquals(sid[0], user.getPartner_Uid());
        assertEquals("uc", user.getChannelLable());
    }

    private void pay(float money) {
        RechargeBean bean = new RechargeBean();
        bean.setServerName("s1");
        bean.setRoleId("r1");
        bean.setRoleName("hero");
        bean.setMoney(money);
        bean.setProductId("p1");
        bean.setProductName("gems");
        bean.setPext("x");
        bean.setOutOrderid("g1");
        // The count taken before the call lets the wait below end on this call's own outcome
        // rather than an earlier entry.
        int before = events.size();
        uc.rechargeByQuota(activity, bean, new RechargeCallBack() {
            public void rechargeSuccess(UserAccount account) {
                events.add("paid " + account.getUserUid());
            }

            public void rechargeFaile(int code, String msg) {
                events.add("failed " + code + " " + msg);
            }

            public void rechargeOrderId(String json) {
                orderJson = json;
            }
        });
        // rechargeOrderId adds no event, so only success or failure ends the wait.
        Wait.until(() -> events.size() > before);
    }

    @Test
    public void payGoesFromServerOrderToUcPayAndAnswersByTheOutcome() throws Exception {
        init();
        login();
        // The SDK is set to answer the UC pay as unpaid, so the first attempt must reach
        // rechargeFaile.
        UCGameSdk.defaultSdk().setPayAnswerPaid(false);
        pay(6f);
        // Index 1, because index 0 is the init entry and a successful login adds nothing.
        assertEquals("failed 1002 支付失败", events.get(1));
        // The pay log kept for the next init's order check holds the server's order id.
        JSONArray logs = new JSONArray(activity.getSharedPreferences("paydatalog", Context.MODE_PRIVATE).getString("paydatalogkey", ""));
        // The log is a JSON array whose elements are JSON strings, hence the second parse of
        // element 0.
        assertEquals(new JSONObject(orderJson).getString("orderid"), new JSONObject(logs.getString(0)).getString("chOrderId"));
        // Reset in finally so a failure in this second pay cannot leave later tests with an SDK
        // that answers paid.
        UCGameSdk.defaultSdk().setPayAnswerPaid(true);
        try {
            pay(6f);
        } finally {
            UCGameSdk.defaultSdk().setPayAnswerPaid(false);
        }
        // Index 2 follows the init entry and the failed pay; success reports the logged-in user's
        // uid.
        assertEquals("paid " + user.getUserUid(), events.get(2));
    }

    @Test
    public void roleDataTakesTheCreationTimeFromTheServerOnceAndKeepsItPerRole() {
        init();
        UCGameSdk sdk = UCGameSdk.defaultSdk();
        // The waits compare references, so a new SDKParams object marks a new submission.
        SDKParams before = sdk.getSubmittedRoleData();
        // In seconds, the same unit kept under ucCreateTime; a kept time within 60 s of this value
        // counts as fetched now.
        long now = System.currentTimeMillis() / 1000;
        // The level string "3" must come out as the long 3L under roleLevel, as asserted below.
        uc.sendGameStatics(activity, "7", "zone7", "role42", "hero", "3", "2", "", "");
        Wait.until(() -> sdk.getSubmittedRoleData() != before);
        SDKParams first = sdk.getSubmittedRoleData();
        // The creation time is kept as a decimal string under ucCreateTime, in a SharedPreferences
        // file named after the role id.
        String kept = activity.getSharedPreferences("role42", Context.MODE_PRIVATE).getString("ucCreateTime", "");
        long created = Long.parseLong(kept);
        assertTrue(Math.abs(created - now) < 60);
        assertEquals(created, first.get("roleCTime"));
        assertEquals("role42", first.get("roleId"));
        assertEquals(3L, first.get("roleLevel"));
        assertEquals("7", first.get("zoneId"));
        assertEquals("zone7", first.get("zoneName"));

        // With the server gone, the second call for the same role can only use the kept time.
        server.stop();
        // Nulled so tearDown skips a second stop.
        server = null;
        uc.sendGameStatics(activity, "7", "zone7", "role42", "hero", "4", "4", "", "");
        Wait.until(() -> sdk.getSubmittedRoleData() != first);
        SDKParams second = sdk.getSubmittedRoleData();
        // The second submission must be a new object carrying the kept creation time together with
        // the new level 4.
        assertNotSame(first, second);
        assertEquals(created, second.get("roleCTime"));
        assertEquals(4L, second.get("roleLevel"));
    }

    @Test
    public void roleDataWithoutTheServerTimeFailsQuietlyAndTheNextCallSendsIt() {
        init();
        UCGameSdk sdk = UCGameSdk.defaultSdk();
        SDKParams before = sdk.getSubmittedRoleData();
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected instead of ending the run, so a crash
        // in the channel's background work shows up as a non-empty list; the old handler comes
        // back in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // With no server the first call cannot fetch the creation time, yet the wait below
            // ends only once role43's preferences hold a ucCreateTime entry.
            server.stop();
            uc.sendGameStatics(activity, "7", "zone7", "role43", "hero", "3", "2", "", "");
            Wait.until(() -> activity.getSharedPreferences("role43", Context.MODE_PRIVATE).contains("ucCreateTime"));
            // The new server is stored back in the field so tearDown stops it.
            server = SplusServerStub.start();
            uc.sendGameStatics(activity, "7", "zone7", "role43", "hero", "3", "2", "", "");
            Wait.until(() -> sdk.getSubmittedRoleData() != before);
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertEquals("[]", crashes.toString());
        // After the server returns, the submitted roleCTime must be a Long.
        assertTrue(sdk.getSubmittedRoleData().get("roleCTime") instanceof Long);
    }

    @Test
    public void initAfterTheActivityIsRecreatedStillGetsTheSdkEvents() {
        init();
        // Destroying and re-creating with a new activity must still let the second init reach its
        // callback with 6001.
        uc.onDestroy(activity);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        uc.onCreate(activity);
        // Cleared so only the second init's entry is checked.
        events.clear();
        init();
        assertEquals("[init 6001]", events.toString());
    }

    @Test
    public void exitFinishesTheActivityAndKillsTheProcessWhenTheSdkConfirms() {
        init();
        uc.exitSDK();
        // exitSDK takes no activity, so the finish seen here is on the one bound by onCreate; the
        // process kill is then checked through ShadowProcess.
        Wait.until(() -> activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
