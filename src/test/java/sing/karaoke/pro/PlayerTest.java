/*
 * Robolectric tests for the karaoke player screen, covering the launch intent, the control dialog,
 * the end-of-video score or next-song handoff, and microphone recording to a WAV file. Each test
 * writes the static state it needs (AppConstants, MainActivity flags, Dimensions) and then calls
 * open, which launches MainActivity with song extras and builds whichever screen it started. queue
 * fills the shared song queue and history reads the play history back from the SQLite database.
 * endVideo advances the main looper past the player's play time, and tap sends a real down/up
 * touch pair. RecorderVideoTest reuses open and endVideo, so changing them affects both classes.
 */
package sing.karaoke.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;
import unnamed.AppPreferences;
import unnamed.Dimensions;
import unnamed.Song;
import unnamed.SongDatabase;
import unnamed.WavRecorderTest;
import welrezo.app.microphone.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** Opens MainActivity with the song dialog's extras and sets up the screen it starts. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, String kind, boolean recording) throws Exception {
        Start.fetchKeys();
        // The flag is a shared static, so it has to be set before the launch for the started
        // screen to see it: false for the plain player, true for the recording tests.
        AppConstants.recordingEnabled = recording;
        // "type" picks the screen: "0" leads to ActivityPlayer and "3" to ActivityRecoderVideo.
        // The title "Song Zero" later appears in recording names as "Song_Zero", and "vid0"
        // becomes the first history entry.
        Start.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("link", "vid0")
                .putExtra("title", "Song Zero").putExtra("des", "Singer").putExtra("thumb", "").putExtra("type", kind));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Failing here means MainActivity routed the type to another screen, which is clearer than
        // a failure further on inside setup.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The activity is built from the very intent MainActivity started, so its extras carry
        // over; setup runs create, start and resume.
        return Robolectric.buildActivity(type, started).setup();
    }

    static void queue(String... names) {
        // The queue is a static shared across tests, so it is cleared first and nothing from
        // earlier runs stays in it.
        AppConstants.videoList.clear();
        for (String name : names) {
            Song s = new Song();
            // Each id is "id-" plus the name, so queue("Queued Two") produces "id-Queued Two",
            // which is what history() reports once that song plays.
            s.setKaraokeId("id-" + name);
            s.setSongName(name);
            AppConstants.videoList.add(s);
        }
    }

    static List<String> history() throws Exception {
        SongDatabase db = new SongDatabase(RuntimeEnvironment.getApplication(), "databaseApplication.sqlite");
        // The database is prepared before it is read. The ids come back in getHistory's order,
        // newest first, as the asserts show: ["id-Queued Two", "vid0"].
        db.prepareDatabase();
        List<String> ids = new ArrayList<>();
        for (Song s : db.getHistory()) ids.add(s.getKaraokeId());
        return ids;
    }

    static void endVideo() {
        // Idles one second beyond YouTubePlayerView.PLAY_TIME_MS, so every callback scheduled for
        // the video's end has already run when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(YouTubePlayerView.PLAY_TIME_MS + 1000));
    }

    static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, at y = 5 in the view's own coordinates. They
        // go through dispatchTouchEvent, so the list's touch handling decides which item was hit,
        // not performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** A VideoListAdapter row's title: row > [thumb box, info > [title, description]]. */
    static String title(View row) {
        // Relies on this exact nesting; a changed row layout fails here with a ClassCastException
        // or a null child.
        return ((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0)).getText().toString();
    }

    // The player plays and writes history; the control dialog's queue, mic and exit; the score at the end
    @Test
    public void player() throws Exception {
        // The player is opened directly, so the main screen never runs to set these.
        Dimensions.displayWidth = 320; // set by the main screen
        Dimensions.displayHeight = 470;
        MainActivity.micActive = false;
        // With the headphones unplugged, the mic button later answers with the headphone toast
        // instead of turning the mic on.
        MainActivity.headphonePlugged = false;
        queue("Queued One", "Queued Two");
        ActivityPlayer player = open(ActivityPlayer.class, "0", false).get();
        assertEquals(View.VISIBLE, player.findViewById(R.id.root).getVisibility());
        // Opening alone records the launched link in history.
        assertEquals(Arrays.asList("vid0"), history());

        // Kept in a variable because the score dialog later becomes the latest dialog, while the
        // queue, mic and exit buttons stay on this one.
        Dialog controls = ShadowDialog.getLatestDialog();
        controls.findViewById(R.id.buttonPlaylist).performClick();
        final HorizontalListView list = controls.findViewById(R.id.listData);
        // The list fills asynchronously, so the test polls until both queued rows exist before it
        // reads them.
        Start.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Queued One", title(list.getChildAt(0)));
        assertEquals("Queued Two", title(list.getChildAt(1)));
        // The x is 5 px inside the second row's left edge. After the tap, history gains the tapped
        // song ahead of "vid0", the queue shrinks from 2 to 1, and the list is hidden.
        tap(list, list.getChildAt(1).getLeft() + 5); // plays the tapped song and takes it off the queue
        assertEquals(Arrays.asList("id-Queued Two", "vid0"), history());
        assertEquals(1, AppConstants.videoList.size());
        assertEquals("Queued One", AppConstants.videoList.get(0).getSongName());
        assertEquals(View.GONE, list.getVisibility());

        controls.findViewById(R.id.buttonmicro).performClick();
        assertEquals(player.getString(R.string.tv_headphoneplugin_message), ShadowToast.getTextOfLatestToast());

        endVideo();
        TextView points = ShadowDialog.getLatestDialog().findViewById(R.id.tv_point);
        // The score text must be digits, a space, then anything; a bare number with no space fails
        // the match.
        assertTrue(points.getText().toString().matches("\\d+ .*"));

        // Uses the saved control dialog, because the latest dialog is now the score.
        controls.findViewById(R.id.buttonExit).performClick();
        assertTrue(player.isFinishing());
    }

    // Scoring off: at the video's end the next queued song plays, named in a toast, and leaves the queue
    @Test
    public void nextQueued() throws Exception {
        // With scoring off, the video's end plays the next queued song instead of showing the
        // score dialog.
        AppPreferences.setScoringEnabled(RuntimeEnvironment.getApplication(), false);
        queue("Queued One");
        open(ActivityPlayer.class, "0", false);
        endVideo();
        assertEquals("Bài tiếp theo: Queued One", ShadowToast.getTextOfLatestToast());
        assertTrue(AppConstants.videoList.isEmpty());
        // The next song is written to history as soon as it starts, ahead of the first one.
        assertEquals(Arrays.asList("id-Queued One", "vid0"), history());
    }

    // With recording on, the microphone goes to a WAV file while the video plays; at its end, save keeps it
    @Test
    public void singAndSave() throws Exception {
        // Gives the shadow AudioRecord an input, so the recorder has samples to write.
        ShadowAudioRecord.setSource(WavRecorderTest.MIC);
        ActivityController<ActivityPlayer> player = open(ActivityPlayer.class, "0", true);
        final File[] files = new File(Environment.getExternalStorageDirectory(), "Karaoke2017/rec").listFiles();
        // Opening with recording on creates exactly one file in the rec directory.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("Rec_nomal_Song_Zero_\\d+\\.wav"));
        // Waits until more than 20000 bytes are written, so the file holds real audio before the
        // video ends.
        Start.waitFor(() -> files[0].length() > 20000);
        endVideo();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertTrue(player.get().isFinishing());
        // The activity is destroyed before the WAV check, so the file is examined in its final
        // state after the screen shuts down.
        player.destroy();
        WavRecorderTest.assertWav(files[0], 44100);
    }

    // A replay records anew; the unsaved take before it is stopped and deleted
    @Test
    public void replayRecordsAnew() throws Exception {
        ShadowAudioRecord.setSource(WavRecorderTest.MIC);
        ActivityController<ActivityPlayer> player = open(ActivityPlayer.class, "0", true);
        File dir = new File(Environment.getExternalStorageDirectory(), "Karaoke2017/rec");
        // The take from the first song, which is never saved.
        File first = dir.listFiles()[0];
        queue("Song One");
        player.get().playItem(AppConstants.videoList.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Within a second of the replay, the old take is deleted and a new file named after the
        // new song takes its place, leaving exactly one file.
        assertFalse(first.exists());
        assertTrue(dir.listFiles()[0].getName().startsWith("Rec_nomal_Song_One_"));
        assertEquals(1, dir.listFiles().length);
    }

    // Back asks save / don't save; don't save deletes the recording when the player closes
    @Test
    public void backDontSave() throws Exception {
        ShadowAudioRecord.setSource(WavRecorderTest.MIC);
        ActivityController<ActivityPlayer> player = open(ActivityPlayer.class, "0", true);
        File file = new File(Environment.getExternalStorageDirectory(), "Karaoke2017/rec").listFiles()[0];
        // Back is consumed (true) and only opens the save dialog; the screen stays open.
        assertTrue(player.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(player.get().isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_no).performClick();
        assertTrue(player.get().isFinishing());
        // "Don't save" finishes the screen but leaves the file in place; it is deleted only during
        // destroy.
        assertTrue(file.exists());
        player.destroy();
        assertFalse(file.exists());
    }
}
