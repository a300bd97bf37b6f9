package com.belvabex.h5.sdk.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.webkit.WebView;

import helpers.Wait;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.SplusServerStub;

/** The launcher screen and the game page's bridge, with the test channel (partner 0). */
@RunWith(RobolectricTestRunner.class)
public class LauncherBridgeTest {

    private SplusServerStub server;
    private ActivityController<Yhy11WanH5GameActivty> controller;
    private Yhy11WanH5GameActivty activity;
    private Yhy11WanH5GameActivty.YhyJavascriptInterface bridge;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        server = SplusServerStub.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(Yhy11WanH5GameActivty.class).setup();
        activity = controller.get();
        webView = activity.h5SdkWebView;
        bridge = (Yhy11WanH5GameActivty.YhyJavascriptInterface) shadowOf(webView).getJavascriptInterface("h5sdk");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject call(String code, String data) {
        bridge.h5CallClientApi("{\"code\":\"" + code + "\",\"data\":" + data + "}");
        return null;
    }

    private void init() {
        call("10", "{\"gameId\":\"1001\",\"gameKey\":\"8f3c2a7d5e914b60\"}");
        JSONObject answer = Wait.h5Call(webView, "20");
        assertEquals("1", answer.optJSONObject("data").optString("status"));
    }

    @Test
    public void initThenLoginAnswersUidTimeAndSign() throws Exception {
        init();
        call("11", "{}");
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("模拟登录", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONObject data = Wait.h5Call(webView, "21").getJSONObject("data");
        assertEquals("1", data.getString("status"));
        assertFalse(data.getString("uid").isEmpty());
        assertNotNull(data.getString("sign"));
        assertTrue(data.has("timeStamp"));
    }
}
