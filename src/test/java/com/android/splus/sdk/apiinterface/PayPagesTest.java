/*
 * Exercises the web pay activities YhyH5PayActivity and YhyIappayActivity, plus the H5 game page's
 * route into H5 pay, against a local SplusServerStub. The pages report outcomes through static
 * RechargeCallBack fields, which tests point at the recorder and tearDown clears so one test's
 * callback cannot receive another test's results. The web helper finds a page's WebView by walking
 * its view tree, and the page helper starts an activity with the pay URL under the extra key that
 * page reads. External storage is marked mounted before each test.
 */
package com.android.splus.sdk.apiinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.splus.sdk.apiinterface.h5pay.YhyH5PayActivity;
import com.android.splus.sdk.apiinterface.iapppay.YhyIappayActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.SplusServerStub;

/** The web pay pages: H5 pay (opened by the server's pay switch) and iapppay. */
@RunWith(RobolectricTestRunner.class)
public class PayPagesTest {

    /**
     * Pay URL prefix; tests append an order id such as A or F, and the H5 test takes the id back
     * from after the first '='.
     */
    private static final String PAY = APIConstants.SPLUS_URL + "/order/pay?orderid=";
    private SplusServerStub server;
    /**
     * Recorder outcomes in arrival order, as "success" or "fail <code>"; rechargeOrderId records
     * nothing.
     */
    private final List<String> results = new ArrayList<>();
    private final RechargeCallBack recorder = new RechargeCallBack() {
        public void rechargeSuccess(UserAccount userAccount) {
            results.add("success");
        }

        public void rechargeFaile(int resultCode, String resultMsg) {
            results.add("fail " + resultCode);
        }

        public void rechargeOrderId(String orderId) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = SplusServerStub.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
        YhyH5PayActivity.h5RechargeCallBack = null;
        YhyIappayActivity.iappayRechargeCallBack = null;
    }

    /**
     * Depth-first search from an activity's decor view or a given view, returning the first
     * WebView met or null when there is none.
     */
    private static WebView web(Object of) {
        View view = of instanceof Activity ? ((Activity) of).getWindow().getDecorView() : (View) of;
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The loop condition also stops at views that are not ViewGroups, since they have no
        // children to search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = web(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends Activity> T page(Class<T> type, String key, String url) {
        // Each page reads its URL from its own extra: h5payKey for H5 pay, iappayKey for iapppay.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, url);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void paySwitchOpensH5PayPageWhoseSuccessAnswersTheGame() throws Exception {
        // With the pay switch at 1 the server sends the game's recharge to the H5 pay page, which
        // this test follows from the game bridge to the page's success call.
        server.setPaySwitch(1);
        Activity game = Robolectric.buildActivity(Yhy11WanH5GameActivty.class).setup().get();
        WebView gameView = web(game);
        Yhy11WanH5GameActivty.YhyJavascriptInterface bridge =
                (Yhy11WanH5GameActivty.YhyJavascriptInterface) shadowOf(gameView).getJavascriptInterface("h5sdk");
        // Code 10 carries the game id and key and is answered with 20; login (code 11) is answered
        // with 21 after its alert is confirmed; recharge (code 13) follows.
        bridge.h5CallClientApi("{\"code\":\"10\",\"data\":{\"gameId\":\"1001\",\"gameKey\":\"8f3c2a7d5e914b60\"}}");
        Wait.h5Call(gameView, "20");
        bridge.h5CallClientApi("{\"code\":\"11\",\"data\":{}}");
        Wait.alert("模拟登录").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.h5Call(gameView, "21");
        bridge.h5CallClientApi("{\"code\":\"13\",\"data\":{\"serverId\":\"1\",\"roleId\":\"r1\",\"money\":\"6\","
                + "\"productName\":\"gem\",\"productId\":\"p1\"}}");
        Wait.alert("是否充值？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent[] started = new Intent[1];
        // Polls for the next started activity, keeping it in an array because the lambda cannot
        // assign a local.
        Wait.until(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(YhyH5PayActivity.class.getName(), started[0].getComponent().getClassName());
        String payUrl = started[0].getStringExtra("h5payKey");
        assertTrue(payUrl, payUrl.startsWith(PAY));
        // The game's last answer is still the login's 21, so no recharge answer has reached the
        // game before the pay page reports.
        assertEquals("21", Wait.lastH5Call(gameView).getString("code"));

        YhyH5PayActivity page = Robolectric.buildActivity(YhyH5PayActivity.class, started[0]).setup().get();
        WebView pageView = web(page);
        assertEquals(payUrl, shadowOf(pageView).getLastLoadedUrl());
        // The page must load the pay URL with SPLUS_URL sent as the Referer header.
        assertEquals(APIConstants.SPLUS_URL, shadowOf(pageView).getLastAdditionalHttpHeaders().get("Referer"));

        ((YhyH5PayActivity.YhyJavascriptInterface) shadowOf(pageView).getJavascriptInterface("sdk"))
                .onPaySuccess(payUrl.substring(payUrl.indexOf('=') + 1));
        // Success reported with the order id answers the game with code 23 and status "1", and the
        // pay page finishes.
        assertEquals("1", Wait.h5Call(gameView, "23").getJSONObject("data").getString("status"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void backKeyOnFirstPageAsksThenGivesUpWith1002() {
        YhyH5PayActivity.h5RechargeCallBack = recorder;
        // Both static callbacks point at the recorder, so either page's outcome lands in results.
        YhyIappayActivity.iappayRechargeCallBack = recorder;
        Activity[] pages = {
            page(YhyH5PayActivity.class, "h5payKey", PAY + "A"),
            page(YhyIappayActivity.class, "iappayKey", PAY + "B"),
        };
        for (Activity page : pages) {
            // The back key must be consumed and open a confirm dialog, with no callback and the
            // page still open until the positive button is pressed.
            assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            AlertDialog ask = Wait.alert("确认放弃购买商品？");
            assertTrue(results.isEmpty());
            assertFalse(page.isFinishing());
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Wait.until(() -> !results.isEmpty());
            // Giving up reports 1002 exactly once and finishes the page; results is cleared before
            // the next page.
            assertEquals(List.of("fail 1002"), results);
            assertTrue(page.isFinishing());
            results.clear();
        }
    }

    @Test
    public void h5PayPageSendsWalletLinksOut() {
        YhyH5PayActivity page = page(YhyH5PayActivity.class, "h5payKey", PAY + "C");
        WebView view = web(page);
        WebViewClient client = shadowOf(view).getWebViewClient();
        for (String link : new String[] {"weixin://wap/pay?prepayid=1", "alipays://platformapi/startApp?appId=2"}) {
            // Wallet scheme links are taken over by the client and sent out as ACTION_VIEW intents
            // carrying the same link.
            assertTrue(client.shouldOverrideUrlLoading(view, link));
            Intent out = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(link, out.getDataString());
        }
        // An ordinary pay URL is left to the WebView and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(view, PAY + "D"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void h5PayCancelFromThePageAsksFirst() throws Exception {
        YhyH5PayActivity.h5RechargeCallBack = recorder;
        YhyH5PayActivity page = page(YhyH5PayActivity.class, "h5payKey", PAY + "F");
        YhyH5PayActivity.YhyJavascriptInterface sdk =
                (YhyH5PayActivity.YhyJavascriptInterface) shadowOf(web(page)).getJavascriptInterface("sdk");
        // The page's calls come on a thread of their own, as a WebView's bridge calls do.
        Thread bridge = new Thread(sdk::onPayCanle);
        bridge.start();
        // After join the bridge call has returned, yet the failure must arrive only once the
        // confirm dialog's positive button is clicked on the main thread.
        bridge.join();
        Wait.alert("确认放弃购买商品？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> List.of("fail 1002").equals(results));
    }

    @Test
    public void iappayPageLoadsItsKeyAndReportsSuccessOrCancel() {
        YhyIappayActivity.iappayRechargeCallBack = recorder;
        String url = PAY + "E";
        YhyIappayActivity paid = page(YhyIappayActivity.class, "iappayKey", url);
        WebView view = web(paid);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        ((YhyIappayActivity.YhyJavascriptInterface) shadowOf(view).getJavascriptInterface("sdk")).onPaySuccess("E");
        // Success finishes the page at once.
        assertTrue(paid.isFinishing());

        YhyIappayActivity canceled = page(YhyIappayActivity.class, "iappayKey", url);
        ((YhyIappayActivity.YhyJavascriptInterface) shadowOf(web(canceled)).getJavascriptInterface("sdk"))
                .onPayCanle();
        assertTrue(canceled.isFinishing());
        // Cancel from the iapppay page finishes it without a dialog and reports 1003, a different
        // code from the 1002 given by abandoning through the back-key dialog.
        assertEquals(List.of("success", "fail 1003"), results);
    }
}
