/*
 * Checks that pay logs kept on the device after an order are settled at the next payment-manager
 * init. The log of an order the server reports paid is forwarded to the data-log upload, and every
 * kept log is removed from the local store. Each test starts the server stub and a fully set-up
 * game activity, and stops the stub afterwards. The order helper confirms the test channel's pay
 * dialog, then waits until the order id from the callback shows up in the kept log.
 */
package com.android.splus.sdk.apiinterface.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.android.splus.sdk.apiinterface.DateUtil;
import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.UserAccount;
import com.belvabex.h5.sdk.wd.Yhy11WanH5GameActivty;

import helpers.Wait;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.SplusServerStub;

/** Pay logs kept for an order are checked against the server at the next init. */
@RunWith(RobolectricTestRunner.class)
public class PendingPayLogTest {

    private SplusServerStub server;
    private ActivityController<Yhy11WanH5GameActivty> controller;
    private Yhy11WanH5GameActivty activity;

    @Before
    public void setUp() throws Exception {
        server = SplusServerStub.start();
        // setup() runs create, start, resume and visible, so the activity is ready for the pay
        // dialog and for the later pause and resume calls on the controller.
        controller = Robolectric.buildActivity(Yhy11WanH5GameActivty.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void init() {
        // Waits for the asynchronous init and expects result code 6001. A test calls it a second
        // time to trigger the check of kept pay logs.
        assertEquals(6001, Wait.payManagerInit(activity));
    }

    private String payLog() {
        // Kept logs are one JSON array stored as a single string. The empty default means nothing
        // is kept, which the test waits for at the end.
        return activity.getSharedPreferences("paydatalog", Context.MODE_PRIVATE).getString("paydatalogkey", "");
    }

    /** Orders through the test channel's pay dialog; returns the server's order id once its pay log is kept. */
    private String order() throws Exception {
        RechargeBean bean = new RechargeBean();
        bean.setServerId(1);
        bean.setRoleId("r1");
        bean.setRoleName("hero");
        bean.setOutOrderid("game-1");
        bean.setMoney(6f);
        bean.setProductId("p6");
        bean.setProductName("60 gems");
        // A one-element array lets the anonymous callback, which can only capture effectively
        // final locals, hand back its result.
        String[] orderId = { null };
        PayManager.getInstance().rechargeByQuota(activity, bean, new RechargeCallBack() {
            @Override
            public void rechargeSuccess(UserAccount userAccount) {
            }

            @Override
            public void rechargeFaile(int resultCode, String resultMsg) {
                // A failure still sets a value, so the wait below ends and the chOrderId assertion
                // fails with the result code in its message instead of timing out.
                orderId[0] = "failed " + resultCode;
            }

            @Override
            public void rechargeOrderId(String json) {
                try {
                    orderId[0] = new JSONObject(json).getString("orderid");
                } catch (Exception e) {
                    orderId[0] = "bad answer " + json;
                }
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否充值？", shadowOf(dialog).getMessage().toString());
        // Confirming sends the order, and both the callback and the pay log arrive asynchronously.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both conditions are needed because the order id can arrive before the log is written.
        Wait.until(() -> orderId[0] != null && payLog().contains(orderId[0]));
        JSONArray logs = new JSONArray(payLog());
        // Entries of the array are JSON strings rather than objects, so each is read with
        // getString and parsed again. The last entry belongs to this order.
        JSONObject log = new JSONObject(logs.getString(logs.length() - 1));
        assertEquals("pay", log.getString("logType"));
        assertEquals(orderId[0], log.getString("chOrderId"));
        // Both times are in seconds, so the log must be stamped within a minute of now.
        assertTrue(Math.abs(log.getLong("logTime") - DateUtil.getUnixTime()) < 60);
        return orderId[0];
    }

    private long payLogsSent(String orderId) {
        // Counts the pay logs the stub received for this order. A count above one would mean the
        // same log was forwarded twice.
        return server.dataLogs().stream()
                .filter(l -> "pay".equals(l.optString("logType")) && orderId.equals(l.optString("chOrderId"))).count();
    }

    @Test
    public void eachKeptLogIsCheckedOnItsOwnAtNextInit() throws Exception {
        init();
        String paid = order();
        String unpaid = order();
        // Two orders leave two separate kept entries, one per order id.
        assertEquals(2, new JSONArray(payLog()).length());
        server.markPaid(paid);
        init();
        // The forwarded log is queued; going to the background sends the queue, and the batch is
        // kept under "datalog" until the server takes it, so send again only once that is empty.
        Wait.until(() -> {
            if (activity.getSharedPreferences("datalog", Context.MODE_PRIVATE).getString("datalogkey", "").isEmpty()) {
                controller.pause().resume();
            }
            return payLog().isEmpty();
        });
        // The paid order's log is forwarded exactly once and the unpaid order's never, although
        // both have left the kept log.
        assertEquals(1, payLogsSent(paid));
        assertEquals(0, payLogsSent(unpaid));
    }
}
