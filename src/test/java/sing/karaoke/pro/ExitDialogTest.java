/*
 * Drives the main activity under Robolectric. Each Back press, with the exit flag set, must show a
 * dialog whose buttons are then clicked. Online, share starts a send chooser, no opens the store
 * page and yes finishes the activity. Offline, no only dismisses the dialog. Started intents come
 * from the activity shadow's queue, one for each getNextStartedActivity call.
 */
package sing.karaoke.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    // Back on the main screen opens the exit dialog: share offers a chooser to send the
    // app's link, no opens the store page, yes closes the app.
    @Test
    public void exitDialog() {
        // setup takes the activity through create, start and resume before the first Back press.
        Activity main = Robolectric.buildActivity(ActivityApplication.class).setup().get();
        Dialog dialog = back(main);
        dialog.findViewById(R.id.button_share).performClick();
        // Share closes the dialog as well as starting the chooser.
        assertFalse(dialog.isShowing());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent rides inside the chooser as EXTRA_INTENT, and its text must end with
        // this package's details query.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=sing.karaoke.pro"));
        back(main).findViewById(R.id.button_no).performClick();
        assertEquals("market://details?id=sing.karaoke.pro", shadowOf(main).getNextStartedActivity().getDataString());
        // No only opens the store page and leaves the activity running; only yes finishes it.
        assertFalse(main.isFinishing());
        back(main).findViewById(R.id.button_yes).performClick();
        assertTrue(main.isFinishing());
    }

    // Offline: "no" reads No and only closes the dialog; the next Back closes the app
    // without a dialog.
    @Test
    public void exitDialogOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, getActiveNetworkInfo returns null, which NetworkUtil treats as
        // offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity main = Robolectric.buildActivity(ActivityApplication.class).setup().get();
        Dialog dialog = back(main);
        TextView no = dialog.findViewById(R.id.button_no);
        // Offline, the button shows the platform's No label.
        assertEquals(main.getString(android.R.string.no), no.getText());
        no.performClick();
        assertFalse(dialog.isShowing());
        // Nothing was started, so no store page was opened.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Sent directly rather than through back(), which would require a new dialog to be
        // showing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The latest dialog is still the first one, so this press made no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(main.isFinishing());
    }

    /** Presses Back with the exit dialog enabled and returns the dialog shown. */
    private static Dialog back(Activity main) {
        // Set before every press, so each call gets a dialog whatever an earlier press left in the
        // static flag.
        AppConstants.exitDialogEnabled = true;
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
