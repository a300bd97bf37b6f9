/*
 * Drives the launcher game activity with the test channel (partner 0) through its JavaScript
 * bridge: init, login, game statistics, pay, back key and lifecycle, plus the data-log classes it
 * uses. setUp records the uptime before and after create to bound the splash timer, keeps the
 * first loaded page URL, finishes the lifecycle and fetches the bridge registered as h5sdk.
 * Requests are written as JSON with single quotes, which become double quotes before they reach
 * the bridge. Answers are read from calls the activity makes into the WebView, with a code ten
 * above the request. Dialogs are looked up by title because several can be shown at once,
 * including the loading progress dialog.
 */
package com.belvabex.h5.sdk.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.DialogLayout;
import com.android.splus.sdk.apiinterface.data.FYDataLogCache;
import com.android.splus.sdk.apiinterface.data.FYDataLogCache1;
import com.android.splus.sdk.apiinterface.data.FYDataLogToServer;
import com.sun.net.httpserver.HttpServer;

import helpers.Wait;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.SplusServerStub;

/** The launcher screen and the game page's bridge, with the test channel (partner 0). */
@RunWith(RobolectricTestRunner.class)
public class LauncherBridgeTest {

    /**
     * Game statistics request. %s fills serverName, so passing an empty value triggers the
     * missing-field hint.
     */
    private static final String STATS = "{'type':'1','gameAccountId':'a1','serverId':'1','serverName':'%s','roleId':'r1',"
            + "'roleName':'hero','level':'10','vipLevel':'1','region':'cn'}";
    /**
     * No value may contain an apostrophe, since call turns every single quote into a double quote.
     */
    private static final String PAY = "{'serverId':'1','serverName':'s1','roleId':'r1','roleName':'hero','outOrderid':'G1',"
            + "'money':'6','productName':'gems','productId':'p1'}";

    private SplusServerStub server;
    private ActivityController<Yhy11WanH5GameActivty> controller;
    private Yhy11WanH5GameActivty activity;
    private Yhy11WanH5GameActivty.YhyJavascriptInterface bridge;
    private WebView webView;
    private String pageUrl;
    private long beforeCreate;
    private long created;

    @Before
    public void setUp() throws Exception {
        server = SplusServerStub.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // beforeCreate and created bracket onCreate, so any timer posted there started between the
        // two.
        beforeCreate = SystemClock.uptimeMillis();
        controller = Robolectric.buildActivity(Yhy11WanH5GameActivty.class).create();
        created = SystemClock.uptimeMillis();
        activity = controller.get();
        webView = activity.h5SdkWebView;
        // Read right after create and before the rest of the lifecycle, to get the URL loaded
        // during onCreate.
        pageUrl = shadowOf(webView).getLastLoadedUrl();
        controller.start().postCreate(null).resume().visible();
        bridge = (Yhy11WanH5GameActivty.YhyJavascriptInterface) shadowOf(webView).getJavascriptInterface("h5sdk");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void call(String code, String data) {
        // Every ' becomes ", so the compact single-quoted text becomes valid JSON.
        bridge.h5CallClientApi(("{'code':'" + code + "','data':" + data + "}").replace('\'', '"'));
    }

    private JSONObject answer(String code) {
        // optJSONObject gives null when the answer carries no data object.
        return Wait.h5Call(webView, code).optJSONObject("data");
    }

    private void init() {
        call("10", "{'gameId':'1001','gameKey':'8f3c2a7d5e914b60'}");
        assertEquals("1", answer("20").optString("status"));
    }

    /** The latest showing alert dialog with this title, once there is one (progress dialogs left out). */
    private AlertDialog dialog(String title) {
        AlertDialog[] found = new AlertDialog[1];
        Wait.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // ProgressDialog extends AlertDialog, so it must be excluded explicitly. The loop
                // keeps the last match, which is the latest shown.
                if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
                        && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private JSONObject login() {
        call("11", "{}");
        AlertDialog dialog = dialog("登录");
        assertEquals("模拟登录", message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONObject data = answer("21");
        assertEquals("1", data.optString("status"));
        return data;
    }

    private boolean serverGotLog(String logType) {
        return server.dataLogs().stream().anyMatch(log -> logType.equals(log.optString("logType")));
    }

    private static void runClockTo(long uptime) {
        // Advances the main looper's clock by the difference, running everything posted to fire
        // before the target uptime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptime - SystemClock.uptimeMillis()));
    }

    @Test
    public void startShowsLoadingAndTimedSplashAndLoadsGamePage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The first shown dialog is the logo splash, whose content view is a DialogLayout. The
        // second is the loading dialog.
        Dialog logo = shown.get(0);
        assertTrue(((ViewGroup) logo.findViewById(android.R.id.content)).getChildAt(0) instanceof DialogLayout);
        assertTrue(shown.get(1).isShowing());
        // The splash timer was posted no earlier than beforeCreate, so at beforeCreate + 1999 a
        // 2000 ms delay can't have passed yet.
        runClockTo(beforeCreate + 1999);
        assertTrue(logo.isShowing());
        // The timer was posted no later than created, so by created + 2000 it must have fired and
        // closed the splash, leaving the loading dialog.
        runClockTo(created + 2000);
        assertFalse(logo.isShowing());
        assertTrue(shown.get(1).isShowing());
        // The game URL carries the game id, partner 0 and the referer.
        assertEquals("http://localhost:18080/h5game?gameid=1001&partner=0&referer=00000_0", pageUrl);
    }

    @Test
    public void initThenLoginAnswersUidTimeAndSign() throws Exception {
        init();
        JSONObject data = login();
        assertFalse(data.getString("uid").isEmpty());
        assertNotNull(data.getString("sign"));
        assertTrue(data.has("timeStamp"));
    }

    @Test
    public void initAndLoginFailuresAnswerThePage() {
        // An empty gameKey makes init answer status 0.
        call("10", "{'gameId':'1001','gameKey':''}");
        assertEquals("0", answer("20").optString("status"));
        call("11", "{}");
        // Dismissing login with the negative button answers status -1.
        dialog("登录").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("-1", answer("21").optString("status"));
    }

    @Test
    public void refusedLoginShowsServerMessageAndRetriesOnConfirm() throws Exception {
        init();
        login();
        server.stop();
        // The stub restarted with another argument refuses the next login with "sign error".
        server = SplusServerStub.start("other");
        call("11", "{}");
        AlertDialog failure = dialog("提示");
        assertEquals("sign error", message(failure));
        // The negative button brings up a new 提示 dialog with the same message, checked with
        // assertNotSame.
        failure.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AlertDialog again = dialog("提示");
        assertNotSame(failure, again);
        assertEquals("sign error", message(again));
    }

    @Test
    public void gameStatisticsShowChannelDialogAndUploadOnTimer() {
        init();
        long start = SystemClock.uptimeMillis();
        call("12", String.format(STATS, "s1"));
        assertEquals("发送登录数据成功?", message(dialog("数据统计")));
        Wait.until(() -> {
            // Each poll advances the main looper by one second so the upload timer can come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return serverGotLog("login");
        });
        // The login log only reaches the server after at least 20 s of simulated uptime.
        assertTrue(SystemClock.uptimeMillis() - start >= 20000);
    }

    @Test
    public void gameStatisticsWithMissingFieldShowsHint() {
        init();
        call("12", String.format(STATS, ""));
        // The hint names each empty field in the form "name = 空".
        assertEquals("serverName = 空", message(dialog("登录-提示-以下字段值填入不能为空")));
    }

    @Test
    public void payAfterLoginAnswersSuccessAndKeepsPayLog() throws Exception {
        init();
        login();
        call("13", PAY);
        AlertDialog dialog = dialog("定额支付");
        assertEquals("是否充值？", message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("1", answer("23").optString("status"));
        // The order id is read from the latest toast with its "orider=" prefix removed.
        String orderId = ShadowToast.getTextOfLatestToast().replace("orider=", "");
        assertTrue(orderId.startsWith("SP"));
        String kept = activity.getSharedPreferences("paydatalog", Context.MODE_PRIVATE).getString("paydatalogkey", "");
        // The first entry of the kept pay log carries the same order id.
        assertEquals(orderId, new JSONObject(new JSONArray(kept).getString(0)).getString("chOrderId"));
    }

    @Test
    public void payFailureAndCancelAnswerThePage() {
        // No init or login beforehand: the pay dialog still appears, and the test checks only its
        // answers.
        call("13", PAY);
        dialog("定额支付").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button answers -1, and cancelling the dialog answers 0.
        assertEquals("-1", answer("23").optString("status"));
        call("13", PAY);
        dialog("定额支付").cancel();
        assertEquals("0", answer("23").optString("status"));
    }

    @Test
    public void backKeyShowsChannelExitDialog() {
        // true means the activity consumed the back key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("是否退出游戏", message(dialog("第三方游戏退出")));
    }

    @Test
    public void pauseTellsPageAndFlushesDataLogsResumeTellsPage() {
        init();
        long start = SystemClock.uptimeMillis();
        call("12", String.format(STATS, "s1"));
        // A worker thread queues the log: background and back until it lands, long before 20 s.
        Wait.until(() -> {
            // Each pause flushes queued logs. Looping covers the time before the worker has queued
            // the log.
            controller.pause();
            controller.resume();
            return serverGotLog("login");
        });
        // Arrival in under 20 s shows that the pause sent the log, not the upload timer.
        assertTrue(SystemClock.uptimeMillis() - start < 20000);
        controller.pause();
        // Pausing makes the activity call the page with code 32, and resuming with code 31.
        Wait.h5Call(webView, "32");
        controller.resume();
        Wait.h5Call(webView, "31");
    }

    @Test
    public void dataLogTimeIsTheServersTimeThoughItEndsWithANewline() throws Exception {
        server.stop();
        // Listens on the port of the SDK base URL, so the time request reaches this server now
        // that the stub is stopped.
        HttpServer time = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                URI.create(APIConstants.SPLUS_URL).getPort()), 0);
        time.createContext(URI.create(APIConstants.DATA_LOG_URL_TIME).getPath(), exchange -> {
            // The 11 bytes are ten digits plus a trailing newline, which logTime must not keep.
            exchange.sendResponseHeaders(200, 11);
            exchange.getResponseBody().write("1700000000\n".getBytes());
            exchange.close();
        });
        time.start();
        try {
            assertEquals("1700000000", new FYDataLogToServer(activity).getSdkPhoneInfo("{}").getString("logTime"));
        } finally {
            // Stopped in finally so the port is freed even if the assertion fails.
            time.stop(0);
        }
    }

    @Test
    public void secondLogCacheSendsEachEntryAndKeepsOnesAddedWhileSending() throws Exception {
        FYDataLogCache1 cache = FYDataLogCache1.getInstan(activity);
        for (String type : new String[] {"s1", "s2", "s3"}) {
            if ("s3".equals(type)) {
                // Sending starts before s3 is added, so s3 arrives while s1 and s2 are in flight.
                cache.sendDataLogToServer();
            }
            cache.addDataLog(new JSONObject().put("logType", type));
        }
        // Once s1 is gone from the stored logs, the first send has finished.
        Wait.until(() -> !activity.getSharedPreferences("datalog", Context.MODE_PRIVATE).getString("datalogkey", "").contains("s1"));
        assertTrue(serverGotLog("s2"));
        // A second send must still deliver s3, which shows it was kept.
        cache.sendDataLogToServer();
        Wait.until(() -> serverGotLog("s3"));
    }

    @Test
    public void logAddedWhileABatchIsSentGoesAtTheNextPause() throws Exception {
        FYDataLogCache cache = FYDataLogCache.getInstan(activity);
        cache.addDataLog(new JSONObject().put("logType", "b1"));
        // onPause sends b1, and b2 is then added while that batch is out.
        cache.onPause();
        cache.addDataLog(new JSONObject().put("logType", "b2"));
        // An empty stored batch means b1 was taken, while b2 waits for the next pause.
        Wait.until(() -> activity.getSharedPreferences("datalog", Context.MODE_PRIVATE).getString("datalogkey", "").isEmpty());
        cache.onPause();
        Wait.until(() -> serverGotLog("b2"));
    }
}
