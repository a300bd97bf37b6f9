/*
 * Robolectric tests that start a server stub, build and set up the launcher activity, and wait for
 * PayManager to initialize. They then exercise the test channel's account switching, user center,
 * float button, card recharge and saved-puid login. Login results are collected into uids in
 * arrival order, so each test waits on its size to know how many callbacks have arrived. The stub
 * is stopped after every test.
 */
package com.android.splus.sdk._test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.UserAccount;
import com.belvabex.h5.sdk.wd.Yhy11WanH5GameActivty;

import helpers.Wait;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.SplusServerStub;

/** The test channel's own calls, driven through PayManager on the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class TestChannelTest {

    private SplusServerStub server;
    private ActivityController<Yhy11WanH5GameActivty> controller;
    private Yhy11WanH5GameActivty activity;
    /**
     * Records success uids and failure codes in arrival order, shared by every login within one
     * test.
     */
    private final List<String> uids = new ArrayList<>();
    private final LoginCallBack loginCallBack = new LoginCallBack() {
        @Override
        public void loginSuccess(UserAccount userAccount) {
            uids.add(userAccount.getUserUid());
        }

        @Override
        public void loginFaile(int resultCode, String resultMsg) {
            uids.add("failed " + resultCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = SplusServerStub.start();
        controller = Robolectric.buildActivity(Yhy11WanH5GameActivty.class).setup();
        activity = controller.get();
        // Each test starts only after initialization has reported the code 6001.
        assertEquals(6001, Wait.payManagerInit(activity));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in with a stored test puid (no dialog) and returns the uid the server gave. */
    private String loginWithSavedPuid(String puid) {
        // commit writes synchronously, so the login below already sees the stored puid.
        activity.getSharedPreferences("splustest", Context.MODE_PRIVATE).edit().putString("puid", puid).commit();
        PayManager.getInstance().login(activity, loginCallBack);
        // Assumes this is the first login of the test, because it reads index 0.
        Wait.until(() -> uids.size() == 1);
        return uids.get(0);
    }

    private void clickPositive(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the message text before clicking, so an unexpected dialog fails the test instead
        // of being clicked.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Counts every alert dialog shown during the test with the given message, not only the latest
     * one.
     */
    private long shownDialogs(String message) {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                .count();
    }

    @Test
    public void switchAccountLogsInWithNewPuid() {
        String first = loginWithSavedPuid("tester-a");
        _Test.getInstance().switchAccount(activity, loginCallBack);
        clickPositive("是否切换账号?");
        Wait.until(() -> uids.size() == 2);
        // The switched login must return a different uid from the one given for the stored puid.
        assertNotEquals(first, uids.get(1));
    }

    @Test
    public void userCenterSwitchLogsInWithNewPuid() {
        String first = loginWithSavedPuid("tester-b");
        // Passes a null logout callback, because the test only drives the switch prompt.
        _Test.getInstance().enterUserCenter(activity, null);
        clickPositive("个人中心中是否需要切换账号?");
        Wait.until(() -> uids.size() == 2);
        assertNotEquals(first, uids.get(1));
    }

    @Test
    public void floatButtonShownThenHiddenOnDestroy() {
        _Test.getInstance().creatFloatButton(activity, true, 0, 0f);
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("悬浮框显示,功能可以参照个人中心", ShadowToast.getTextOfLatestToast());
        // Drives the activity through pause, stop and destroy. The hide toast is expected
        // somewhere along that lifecycle path.
        controller.pause().stop().destroy();
        Wait.until(() -> "隐藏悬浮框".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myCardRechargeToasts() {
        _Test.getInstance().myCardRecharge(activity, new RechargeBean(), new RechargeCallBack() {
            @Override
            public void rechargeSuccess(UserAccount userAccount) {
            }

            @Override
            public void rechargeFaile(int resultCode, String resultMsg) {
            }

            @Override
            public void rechargeOrderId(String orderId) {
            }
        });
        // Checked without waiting, so the call must show the toast synchronously.
        assertEquals("myCardRecharge", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedPuidIsReusedWithoutDialog() {
        // No puid has been stored in this test, so the login shows the simulated login dialog.
        PayManager.getInstance().login(activity, loginCallBack);
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        clickPositive("模拟登录");
        Wait.until(() -> uids.size() == 1);
        String puid = activity.getSharedPreferences("splustest", Context.MODE_PRIVATE).getString("puid", "");
        // The puid saved after the dialog must be 32 characters long.
        assertEquals(32, puid.length());
        PayManager.getInstance().login(activity, loginCallBack);
        Wait.until(() -> uids.size() == 2);
        assertEquals(uids.get(0), uids.get(1));
        // The dialog appeared only once across both logins, so the second login reused the saved
        // puid.
        assertEquals(1, shownDialogs("模拟登录"));
    }
}
