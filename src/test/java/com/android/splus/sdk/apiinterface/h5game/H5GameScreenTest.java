/*
 * Starts the second game activity with or without a URL extra and checks the page it loads, its
 * loading dialog, the JavaScript bridge registered as h5sdk, and its key handling. Bridge requests
 * go straight to the interface object, and answers are read back from calls into the WebView
 * through Wait.h5Call. Each request code is answered with a code ten higher: 10 with 20, 11 with
 * 21, 13 with 23. Each test starts the server stub with mounted external storage and stops it
 * afterwards.
 */
package com.android.splus.sdk.apiinterface.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;

import helpers.Wait;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.SplusServerStub;

/** The second game screen: the page it loads, its bridge and its back key. */
@RunWith(RobolectricTestRunner.class)
public class H5GameScreenTest {

    private SplusServerStub server;

    @Before
    public void setUp() throws Exception {
        server = SplusServerStub.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Yhy11WanH5GameActivty start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Yhy11WanH5GameActivty.class);
        // Without the extra, the activity falls back to the configured game URL, which one test
        // checks.
        if (url != null) {
            intent.putExtra("h5gameUrl", url);
        }
        return Robolectric.buildActivity(Yhy11WanH5GameActivty.class, intent).setup().get();
    }

    private static JSONObject call(WebView webView, Yhy11WanH5GameActivty.YhyJavascriptInterface bridge,
            String code, String data, String answer) throws Exception {
        // data is inserted raw, so callers must pass JSON object text.
        bridge.h5CallClientApi("{\"code\":\"" + code + "\",\"data\":" + data + "}");
        // Requests that first show a dialog pass null. The caller clicks through and then waits
        // for the answer itself.
        if (answer == null) {
            return null;
        }
        return Wait.h5Call(webView, answer).getJSONObject("data");
    }

    @Test
    public void startedWithUrlShowsLoadingAndLoadsIt() {
        String url = "http://localhost:18080/h5game/index.html?x=1";
        Yhy11WanH5GameActivty activity = start(url);
        assertEquals(url, shadowOf(activity.h5SdkWebView).getLastLoadedUrl());
        ProgressDialog loading = null;
        // Keeps the last progress dialog among all shown dialogs, since other dialogs can be shown
        // as well.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) {
                loading = (ProgressDialog) d;
            }
        }
        assertTrue(loading != null && loading.isShowing());
        assertEquals("加载中...", String.valueOf(shadowOf(loading).getMessage()));
        // The loading dialog must not be cancelable.
        assertFalse(shadowOf(loading).isCancelable());
    }

    @Test
    public void withoutUrlLoadsConfiguredGameUrlWithGameId() {
        Yhy11WanH5GameActivty activity = start(null);
        // splusconfig.xml: http://localhost:18080/h5game/ -> trailing "/" dropped, splusdkconfig's game id added
        String loaded = shadowOf(activity.h5SdkWebView).getLastLoadedUrl();
        assertEquals("http://localhost:18080/h5game?gameid=1001", loaded);
    }

    @Test
    public void bridgeInitLoginPayAnswerThePage() throws Exception {
        Yhy11WanH5GameActivty activity = start("http://localhost:18080/h5game/");
        WebView webView = activity.h5SdkWebView;
        Yhy11WanH5GameActivty.YhyJavascriptInterface bridge =
                (Yhy11WanH5GameActivty.YhyJavascriptInterface) shadowOf(webView).getJavascriptInterface("h5sdk");

        // Init answers with code 20 and status "1" for this game id and key.
        assertEquals("1", call(webView, bridge, "10", "{\"gameId\":\"1001\",\"gameKey\":\"8f3c2a7d5e914b60\"}", "20")
                .getString("status"));

        call(webView, bridge, "11", "{}", null);
        // Login goes through the simulated login dialog, and confirming it produces the code 21
        // answer.
        Wait.alert("模拟登录").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONObject login = Wait.h5Call(webView, "21").getJSONObject("data");
        assertEquals("1", login.getString("status"));
        // A non-empty uid shows that the login returned an account.
        assertFalse(login.getString("uid").isEmpty());

        call(webView, bridge, "13", "{\"serverId\":\"1\",\"serverName\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"n1\","
                + "\"outOrderid\":\"o1\",\"money\":\"6\",\"productName\":\"gem\",\"productId\":\"p1\"}", null);
        // Pay needs the confirm dialog, and its answer is code 23 with msg "success".
        Wait.alert("是否充值？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONObject pay = Wait.h5Call(webView, "23").getJSONObject("data");
        assertEquals("1", pay.getString("status"));
        assertEquals("success", pay.getString("msg"));
    }

    @Test
    public void volumeKeyIsLeftToTheSystem() {
        Yhy11WanH5GameActivty activity = start("http://localhost:18080/h5game/");
        // false means the key isn't consumed, so the volume change is left to the system.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void backKeyDownAsksChannelToExitAndKeyUpAsksItself() {
        // onKeyDown without "10001wan" in the URL calls System.exit, so only this URL is used.
        Yhy11WanH5GameActivty activity = start("http://localhost:18080/10001wan/index.html");

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Key down shows the channel's exit dialog, titled 第三方游戏退出.
        AlertDialog channel = Wait.alert("是否退出游戏");
        assertEquals("第三方游戏退出", String.valueOf(shadowOf(channel).getTitle()));
        // The negative button closes this dialog without quitting.
        channel.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Wait.until(() -> !channel.isShowing());

        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog own = Wait.alert("是否退出游戏");
        assertNotSame(channel, own);
        // Key up shows a separate exit dialog with an empty title and a positive button labelled
        // 退出.
        assertEquals("", String.valueOf(shadowOf(own).getTitle()));
        assertEquals("退出", own.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // No button on this dialog was pressed, so the activity keeps running.
        assertFalse(activity.isFinishing());
    }
}
