/*
 * Checks DialogLogo's static helpers under Robolectric: the full-screen splash built from the
 * splusSplash assets, the retuenStr config-line parser, and the reusable choice dialog. setUp
 * clears three static fields through reflection before each test, because the class keeps its
 * dialog, its logo view and a cancel flag in statics that would otherwise carry over between
 * tests. The splash timing is checked by advancing the paused main looper to just before and just
 * after the configured showtime.
 */
package com.android.splus.sdk.apiinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilin.lieyantianxia.uc.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The splash logo of assets/splusSplash and the shared choice dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogLogoTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // DialogLogo keeps one static dialog (and its cancel flag) across calls and tests.
        for (String name : new String[] {"logoDialog", "logoView", "mIsCancelable"}) {
            Field field = DialogLogo.class.getDeclaredField(name);
            field.setAccessible(true);
            // mIsCancelable goes back to false and the two view fields to null, so every test
            // starts with no dialog held.
            field.set(null, name.equals("mIsCancelable") ? Boolean.FALSE : null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void splashShowsLogoFullScreenForShowtime() {
        // Read before the call, because showing the dialog moves the clock and the showtime counts
        // from here.
        long start = SystemClock.uptimeMillis();
        DialogLogo.showDialogLogo(activity);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertNotNull(splash);
        assertTrue(splash.isShowing());
        WindowManager.LayoutParams size = splash.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, size.width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, size.height);
        // The content frame's first child is the layout DialogLogo installed, and that layout's
        // first child is the logo image.
        View content = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof DialogLayout);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getBackground()).getColor()); // backcolor=#FFFFFF
        assertNotNull(((ImageView) ((ViewGroup) content).getChildAt(0)).getDrawable());

        // logoconfig.txt: showtime=2000, counted from the call (showing the dialog moves the clock)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 1990 - SystemClock.uptimeMillis()));
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertFalse(splash.isShowing());
    }

    @Test
    public void configValueIsTheTextBetweenFirstAndSecondEquals() {
        // islogo must be exactly "1": a space after "=" is kept, so "islogo= 1" shows nothing.
        assertEquals(" 1", DialogLogo.retuenStr("islogo= 1"));
        // A second '=' ends the value.
        assertEquals("#FF", DialogLogo.retuenStr("backcolor=#FF=00"));
        try {
            // With no '=' there is no second piece, so the parser throws instead of returning
            // empty.
            DialogLogo.retuenStr("islogo");
            fail("a line without = has no value");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void choiceDialogShowsLayoutThenCancelableThenClosed() {
        // Returns the inflated layout view; the same TextView must be reachable through it and
        // through the shown dialog.
        View view = DialogLogo.showDialogchoice(activity, R.style.h5_11wan_style_dialog, R.layout.progress_dialog_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.progress_dialog_tv);
        assertSame(view.findViewById(R.id.progress_dialog_tv), text);
        assertEquals("加载中...", text.getText().toString());
        // h5_11wan_style_dialog turns the dim behind off
        assertEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A new choice dialog starts not cancelable, matching the flag reset in setUp.
        assertFalse(shadowOf(dialog).isCancelable());

        // setDialogCancel changes the dialog that is already showing.
        DialogLogo.setDialogCancel(true);
        assertTrue(shadowOf(dialog).isCancelable());

        DialogLogo.closeDialog();
        assertFalse(dialog.isShowing());

        // the one dialog is kept and shown again by the next call
        DialogLogo.showDialogchoice(activity, R.style.h5_11wan_style_dialog, R.layout.progress_dialog_layout);
        // Closing hides the static dialog but keeps it, so the next call shows the same object
        // again.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void choiceAfterSplashOrEarlierChoiceShowsItsOwnView() {
        DialogLogo.showDialogLogo(activity);
        // Run twice after a splash, so the new view must replace first the splash content and then
        // an earlier choice layout.
        for (int i = 0; i < 2; i++) {
            View view = DialogLogo.showDialogchoice(activity, R.style.h5_11wan_style_dialog, R.layout.progress_dialog_layout);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertSame(view.findViewById(R.id.progress_dialog_tv), dialog.findViewById(R.id.progress_dialog_tv));
        }
    }
}
