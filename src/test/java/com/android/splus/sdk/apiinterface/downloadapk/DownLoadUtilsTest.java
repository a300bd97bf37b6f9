/*
 * Exercises the update downloader against a local HTTP server that serves a fixed patterned body,
 * honours byte ranges and records each Range header it receives. Two volatile flags switch the
 * server to answering 404, or to dropping a ranged response after its first 1 KB. Tests set the
 * network type, the storage state, a pre-existing APK or saved per-thread offset files, then start
 * the download. They poll the shown dialog's texts until the expected screen appears, then check
 * the recorded ranges, the file on disk and the install intent started by the activity.
 */
package com.android.splus.sdk.apiinterface.downloadapk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import helpers.Wait;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The APK update download: size check, six ranged threads, dialogs and the install intent. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadUtilsTest {

    private static final int SIZE = 1310720; // 1.25 MB, not a multiple of 6
    /**
     * Filled in setUp. The file on disk must equal it byte for byte for a download to count as
     * complete.
     */
    private final byte[] served = new byte[SIZE];
    /**
     * Written from server worker threads, hence synchronized. Requests without a Range header
     * aren't recorded.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile because tests set these flags on the test thread while server threads read them.
     */
    private volatile boolean drop;
    private volatile boolean missing;
    private HttpServer server;
    private ExecutorService pool;
    private String url;
    private Activity activity;
    private File apk;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < SIZE; i++) {
            // The value changes with each offset, so a range written at the wrong position fails
            // the comparison in apkComplete.
            served[i] = (byte) (i * 31 + i / 977);
        }
        // Port 0 lets the system pick a free port, which is read back to build the url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", ex -> {
            if (missing) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = SIZE - 1;
            if (range != null) {
                ranges.add(range);
                String[] ab = range.substring("bytes=".length()).split("-");
                from = Integer.parseInt(ab[0]);
                // Clamped because the last requested range ends at SIZE, one past the final index.
                // With block 218453, the sixth range is bytes=1092265-1310720 and is served as
                // bytes 1092265 to 1310719.
                to = Math.min(Integer.parseInt(ab[1]), SIZE - 1);
            }
            if (drop && range != null) { // the connection drops after 1 KB of the range
                // A length of 0 makes the body chunked, so the headers don't reveal how much is
                // missing. Throwing after 1 KB cuts the exchange before the rest of the range.
                ex.sendResponseHeaders(206, 0);
                ex.getResponseBody().write(served, from, 1024);
                ex.getResponseBody().flush();
                throw new IOException("dropped");
            }
            // Sends 200 for the whole body and 206 for a range. The length is the inclusive range
            // size.
            ex.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(served, from, to - from + 1);
            }
        });
        pool = Executors.newCachedThreadPool();
        // A cached pool lets the six ranged requests be served at the same time.
        server.setExecutor(pool);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The file name joins game id and version, here .yhy/.apk/10012.0.apk under external
        // storage, matching the arguments download() passes.
        apk = new File(Environment.getExternalStorageDirectory(), ".yhy/.apk/1001" + "2.0" + ".apk");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Wi-Fi by default, so tests download without the mobile-network prompt unless they change
        // it.
        network(ConnectivityManager.TYPE_WIFI, 0);
    }

    @After
    public void tearDown() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void network(int type, int subtype) {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    private static void collect(View v, List<TextView> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add((TextView) v);
        }
        // The loop condition repeats the type check, so no children are visited for views that
        // aren't groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The shown TextViews of the latest dialog while it shows. */
    private static List<TextView> shown() {
        List<TextView> out = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog gives an empty list, so texts() is empty between dialogs.
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static String texts() {
        StringBuilder sb = new StringBuilder();
        // Joins the texts with '|' so assertions can match neighbouring labels in order.
        shown().forEach(t -> sb.append(t.getText()).append('|'));
        return sb.toString();
    }

    private static void click(String text) {
        // Throws if no shown text matches, which fails the test at once.
        shown().stream().filter(t -> text.contentEquals(t.getText())).findFirst().get().performClick();
    }

    private boolean apkComplete() {
        try {
            // Read errors, such as while the file is still being written, count as incomplete so
            // polling continues.
            return apk.exists() && Arrays.equals(served, Files.readAllBytes(apk.toPath()));
        } catch (Exception e) {
            return false;
        }
    }

    private void assertInstall() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(Uri.fromFile(apk), intent.getData());
    }

    private void download() {
        new DownLoadUtils(activity, "1001", "2.0").download(url);
    }

    @Test
    public void wifiDownloadsInSixRangesShowsProgressAndInstalls() throws Exception {
        apk.getParentFile().mkdirs();
        // The file is 100 bytes too long, so the downloader must not take it as the finished APK.
        Files.write(apk.toPath(), new byte[SIZE + 100]); // stale file of the wrong size is replaced

        download();
        // Waits for the finished dialog, the exact bytes and an install intent. peek leaves the
        // intent in place for assertInstall.
        Wait.until(() -> texts().contains("继续游戏") && apkComplete()
                && shadowOf(activity).peekNextStartedActivity() != null);

        String t = texts();
        assertTrue(t, t.startsWith("游戏资源已下载,请安装最新版本!|继续游戏|"));
        assertFalse(t, t.contains("下载中"));
        // The first shown text's parent holds the progress row as its second child. That row's
        // second child is the progress label, which keeps its last value.
        ViewGroup row = (ViewGroup) ((ViewGroup) shown().get(0).getParent()).getChildAt(1); // hidden now
        String progress = ((TextView) row.getChildAt(1)).getText().toString();
        // Progress is shown in whole megabytes, so 1310720 bytes shows as 1m.
        assertTrue(progress, progress.matches("\\(\\d+m/1m\\)\\.\\.\\."));
        assertInstall();
        // 1310720 / 6 is 218453 in integer division, the block each thread gets.
        long block = SIZE / 6;
        assertEquals(6, ranges.size());
        // Neighbouring ranges share their boundary byte: the first ends at block, not block - 1.
        assertTrue(ranges.toString(), ranges.contains("bytes=0-" + block));
        assertTrue(ranges.toString(), ranges.contains("bytes=" + 5 * block + "-" + SIZE));
        // Reaching 100 % and the end of the last thread each install once; later progress ticks don't.
        Wait.until(() -> DownLoadUtils.endThreadsNum == DownLoadUtils.threadNum);
        int installs = 0;
        // Drains every queued start, so the count covers both the 100 % install and the
        // last-thread install.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            installs++;
        }
        assertTrue("installer started " + installs + " times", installs <= 2);
        click("继续游戏");
        assertInstall();
    }

    @Test
    public void notOnWifiAsksFirstAndContinueDownloads() {
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);

        download();
        Wait.until(() -> texts().contains("非WiFi"));
        // Nothing is fetched until the prompt is answered.
        assertTrue(ranges.isEmpty());
        click("继续游戏");
        Wait.until(() -> apkComplete() && shadowOf(activity).peekNextStartedActivity() != null);
        // Continuing runs the same six-range download as on Wi-Fi.
        assertEquals(6, ranges.size());
        assertInstall();
    }

    @Test
    public void apkOfRightSizeInstallsWithoutDownload() throws Exception {
        apk.getParentFile().mkdirs();
        byte[] old = new byte[SIZE];
        // The content differs from served but the size matches, so the unchanged bytes afterwards
        // show that nothing was fetched.
        Files.write(apk.toPath(), old);

        download();
        Wait.until(() -> texts().contains("游戏资源已下载,请安装最新版本!"));
        assertInstall();
        assertTrue(ranges.isEmpty());
        assertArrayEquals(old, Files.readAllBytes(apk.toPath()));
        click("继续游戏");
        assertInstall();
    }

    @Test
    public void noCardShowsFailure() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

        download();
        Wait.until(() -> texts().contains("下载失败!"));
        assertTrue(texts(), texts().contains("继续游戏"));
        assertTrue(ranges.isEmpty());
        // No folder is created when storage is missing.
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".yhy").exists());
    }

    @Test
    public void unreachableUrlShowsFailure() {
        // Stopping the server closes the port, so the connection fails before any range is
        // requested.
        server.stop(0); // nothing listens on the port any more

        download();
        Wait.until(() -> texts().contains("下载失败!"));
        assertTrue(ranges.isEmpty());
    }

    @Test
    public void missingFileShowsFailureAndRetryDownloadsItOnceThere() {
        missing = true;

        download();
        Wait.until(() -> texts().contains("下载失败!"));
        // Cleared before the retry, so the retry's requests get the file.
        missing = false;
        click("继续游戏");
        Wait.until(() -> apkComplete() && shadowOf(activity).peekNextStartedActivity() != null);
        assertInstall();
    }

    @Test
    public void droppedConnectionShowsFailureNotInstall() {
        drop = true;

        download();
        Wait.until(() -> texts().contains("下载失败!"));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void unreadableSavedOffsetShowsFailure() throws Exception {
        for (int i = 1; i <= 6; i++) {
            // Gives every thread's offset file non-numeric content.
            Files.write(new File(Environment.getExternalStorageDirectory(), i + ".txt").toPath(), "notes".getBytes());
        }

        download();
        Wait.until(() -> texts().contains("下载失败!"));
    }

    @Test
    public void viewShowsTitleAndDialogue() {
        // Both statuses must show the title and the dialogue as neighbouring texts.
        for (int status = 1; status <= 2; status++) {
            DialogProgressView view = new DialogProgressView(activity, "msg", status, null);
            view.setTitle("标题");
            view.setDialogue("对话");
            Dialog d = new Dialog(activity);
            d.setContentView(view);
            d.show();
            assertTrue(texts(), texts().contains("|标题|对话|"));
        }
    }

    @Test
    public void savedThreadOffsetsResumeRangesClampedToTheBlock() throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        long block = SIZE / 6;
        // Thread 1 resumes at its saved offset of 100, giving bytes=100-218453.
        Files.write(new File(ext, "1.txt").toPath(), "100".getBytes());
        // Thread 2's saved offset of 655359 lies beyond its block, 218453 to 436906. The expected
        // range bytes=436905-436906 shows it clamped to the block's end.
        Files.write(new File(ext, "2.txt").toPath(), String.valueOf(3 * block).getBytes());

        download();
        // Only the ranges and the install intent are awaited. Bytes are skipped, so the file isn't
        // compared with served.
        Wait.until(() -> ranges.size() == 6 && shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(ranges.toString(), ranges.contains("bytes=100-" + block));
        assertTrue(ranges.toString(), ranges.contains("bytes=" + (2 * block - 1) + "-" + 2 * block));
        assertTrue(texts(), texts().contains("继续游戏"));
        assertInstall();
    }
}
