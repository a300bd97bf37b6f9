package helpers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import com.android.splus.sdk.apiinterface.InitCallBack;
import com.android.splus.sdk.apiinterface.PayManager;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helpers: wait for worker threads and the paused main looper, read what the page was called with. */
public final class Wait {

    private Wait() {
    }

    /** Runs the main looper, letting worker threads run between, until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) {
        // Wait.until runs queued main-looper tasks on each pass, then sleeps 20 ms so worker
        // threads can post theirs. The condition is checked before the deadline, so a condition
        // that already holds returns even after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                // fail throws, so this loop ends only by returning or throwing.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of letting the loop go on.
                throw new AssertionError(e);
            }
        }
    }

    /** The JSON of the last javascript:ClientCallH5Api('...') call the page got, or null. */
    public static JSONObject lastH5Call(WebView webView) {
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:ClientCallH5Api('";
        // Only the most recent load counts. Any later load hides an earlier call.
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        try {
            // This strips the prefix and the two closing characters "')". For example,
            // javascript:ClientCallH5Api('{"code":"a"}') gives {"code":"a"}.
            return new JSONObject(url.substring(prefix.length(), url.length() - 2));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the page gets a call with this code and returns it. */
    public static JSONObject h5Call(WebView webView, String code) {
        until(() -> {
            JSONObject call = lastH5Call(webView);
            return call != null && code.equals(call.optString("code"));
        });
        return lastH5Call(webView);
    }

    /** Waits until the latest alert dialog shows this message and returns it. */
    public static AlertDialog alert(String message) {
        until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // A null message becomes the text "null", which matches no ordinary message.
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Inits the SDK through PayManager with the game's id and key, as the page does, and returns the answer code. */
    public static int payManagerInit(Activity activity) {
        // The array lets the callback write the result. 0 means no answer yet, so an answer code
        // of 0 fails after 10 s.
        int[] code = { 0 };
        PayManager.getInstance().init(activity, 1001, "8f3c2a7d5e914b60", new InitCallBack() {
            @Override
            public void initSuccess(int resultCode, JSONObject info) {
                code[0] = resultCode;
            }

            @Override
            public void initFaile(int resultCode, String resultMsg) {
                code[0] = resultCode;
            }
        }, false, 1);
        until(() -> code[0] != 0);
        return code[0];
    }
}
