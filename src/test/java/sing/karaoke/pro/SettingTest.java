/*
 * Robolectric tests for the settings screen (ActivitySetting): the version and storage path it
 * shows, the scoring and auto-playlist toggles, the feedback panel and its mail chooser, the store
 * and terms links, and Back. Rows are found by integer view tags: 2 opens feedback, 3 is the store
 * link, 4 the terms link, 5 send, 6 scoring and 7 auto-playlist. The helpers walk the decor view
 * tree depth first. shows looks for exact text, input picks the nth EditText in tree order, and
 * state takes a row's second child, its on/off text.
 */
package sing.karaoke.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private static ActivitySetting open() throws Exception {
        // Start.launch returns a plain Activity, so the result is cast.
        return (ActivitySetting) Start.launch(new Intent(RuntimeEnvironment.getApplication(), ActivitySetting.class));
    }

    /** Every view under v, depth first. */
    private static List<View> all(View v, List<View> out) {
        // The parent is added before its children, so the EditTexts come out in layout order:
        // index 0 is the subject and 1 the body.
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static boolean shows(Activity a, String text) {
        for (View v : all(a.getWindow().getDecorView(), new ArrayList<>())) {
            // Matches only text that is exactly equal; a text that merely contains it does not
            // count.
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        }
        return false;
    }

    private static EditText input(Activity a, int n) {
        List<View> edits = new ArrayList<>();
        for (View v : all(a.getWindow().getDecorView(), new ArrayList<>())) if (v instanceof EditText) edits.add(v);
        return (EditText) edits.get(n);
    }

    private static View tag(Activity a, int t) {
        // findViewWithTag compares with equals on the autoboxed Integer, so a row tagged with the
        // string "7" would not be found.
        return a.getWindow().getDecorView().findViewWithTag(t);
    }

    private static TextView state(Activity a, int t) {
        return (TextView) ((ViewGroup) tag(a, t)).getChildAt(1);
    }

    private static void back(Activity a) {
        // Only the key-down event is sent. The one-second idle lets anything the Back handling
        // posted run before the test checks.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // Main screen's setting button → settings: version, path, auto-playlist toggle, feedback mail chooser
    @Test
    public void settings() throws Exception {
        Activity main = Start.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityApplication.class));
        main.findViewById(R.id.setting).performClick();
        // Start.next returns the activity that the settings button started.
        ActivitySetting s = (ActivitySetting) Start.next();
        assertTrue(shows(s, "Karaoke Pro 1.0"));
        assertTrue(shows(s, Environment.getExternalStorageDirectory() + "/Karaoke2017"));
        // A click on the whole row also toggles, turning auto-playlist off from its starting
        // state.
        tag(s, 7).performClick();
        assertFalse(AppPreferences.isAutoPlaylist(s));
        assertEquals(s.getString(R.string.str_off), state(s, 7).getText().toString());
        tag(s, 2).performClick();
        input(s, 0).setText("Hi");
        input(s, 1).setText("Body");
        tag(s, 5).performClick();
        // Send wraps the mail in a chooser; the ACTION_SEND inside carries the subject and body
        // typed into the panel.
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"contact@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    // Rule: a tap on either toggle's state text flips its saved flag both ways; a reopened screen shows the saved state
    @Test
    public void toggles() throws Exception {
        ActivitySetting s = open();
        String on = s.getString(R.string.str_on), off = s.getString(R.string.str_off);
        // Clicks land on the state texts rather than the rows, and each turns its flag off.
        state(s, 6).performClick();
        state(s, 7).performClick();
        assertFalse(AppPreferences.isScoringEnabled(s));
        // A second instance reads the saved flags, so both show off.
        ActivitySetting again = open();
        assertEquals(off, state(again, 6).getText().toString());
        assertEquals(off, state(again, 7).getText().toString());
        state(again, 6).performClick();
        // The check goes through the first activity's context, since both screens share the same
        // saved preferences.
        assertTrue(AppPreferences.isScoringEnabled(s));
        assertEquals(on, state(again, 6).getText().toString());
        // Flipping scoring back on leaves the other flag untouched.
        assertFalse(AppPreferences.isAutoPlaylist(s));
    }

    // Rule: send checks the subject before the body; Back closes the feedback panel first, then leaves
    @Test
    public void feedbackAndBack() throws Exception {
        ActivitySetting s = open();
        tag(s, 2).performClick();
        // The panel is three parents above the subject field.
        View panel = (View) input(s, 0).getParent().getParent().getParent();
        assertEquals(View.VISIBLE, panel.getVisibility());
        input(s, 1).setText("Body");
        tag(s, 5).performClick();
        // With the subject empty, send shows the subject toast even though the body is filled.
        assertEquals(s.getString(R.string.str_null_data_subject), ShadowToast.getTextOfLatestToast());
        input(s, 0).setText("Hi");
        input(s, 1).setText("");
        tag(s, 5).performClick();
        assertEquals(s.getString(R.string.str_null_data_body), ShadowToast.getTextOfLatestToast());
        // Neither refused send started an activity.
        assertNull(shadowOf(s).getNextStartedActivity());
        back(s);
        // The first Back hides the panel (INVISIBLE, not GONE) and keeps the screen open; only the
        // second Back finishes it.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertFalse(s.isFinishing());
        back(s);
        assertTrue(s.isFinishing());
    }

    // Rule: check-update and policy links show a toast offline and open the store and terms pages online
    @Test
    public void links() throws Exception {
        ActivitySetting s = open();
        tag(s, 3).performClick();
        Intent store = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=sing.karaoke.pro", store.getDataString());
        tag(s, 4).performClick();
        assertEquals("https://www.app.example/terms", shadowOf(s).getNextStartedActivity().getDataString());
        ConnectivityManager cm = (ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, both links show the offline toast and start nothing.
        tag(s, 3).performClick();
        assertEquals("No connect internet!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tag(s, 4).performClick();
        assertEquals("No connect internet!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());
    }
}
