/*
 * Checks the item dialog that `VideoActionDialog` opens from the main screen's lists. On a search
 * row, each button starts `MainActivity` with the right extras, changes `AppConstants`, or shows a
 * toast. In the favourites and recordings lists, the same buttons remove or open entries. `click`
 * ties the parts together: it picks a row of the main list, clicks it, then presses a button in
 * the latest dialog and returns the row's song. `started` and `toast` then read what the press
 * caused. `modes` calls `showItemDialog` directly to check which buttons each mode shows and how
 * it labels the favourite button.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sing.karaoke.pro.ActivityApplication;
import sing.karaoke.pro.ListsTest;
import sing.karaoke.pro.R;
import welrezo.app.microphone.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoActionDialogTest {

    /** Clicks a row of the main list, then a button of the dialog it opens. */
    static Song click(ActivityApplication a, int row, int button) {
        ListView list = a.findViewById(R.id.lstDsBaiHat);
        // The song is read before clicking, so callers can compare it with the started intent's
        // extras.
        Song song = (Song) list.getAdapter().getItem(row);
        // The row view comes from the adapter, and the row index doubles as its id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The latest dialog is taken to be the one the row click just opened.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return song;
    }

    static Intent started(ActivityApplication a) {
        // Reading the next started activity consumes it, so each call sees only starts since the
        // last one.
        return shadowOf(a).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // On a search row: play, sing-and-record, record video, queue, favourite, quality info.
    @Test
    public void songDialog() throws Exception {
        ActivityApplication a = ListsTest.open();
        // `videoList` and `recordingEnabled` are static, so they are set first. Starting
        // `recordingEnabled` as true shows that play turns it off.
        AppConstants.videoList.clear();
        AppConstants.recordingEnabled = true;
        Song song = click(a, 1, R.id.button_play);
        Intent i = started(a);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // Play sends type "0", with the song's karaoke id as "link" and its name as "title".
        assertEquals("0", i.getStringExtra("type"));
        assertEquals(song.getKaraokeId(), i.getStringExtra("link"));
        assertEquals(song.getSongName(), i.getStringExtra("title"));
        assertFalse(AppConstants.recordingEnabled);

        // Normal recording sends the same type "0" as play; it differs only by turning
        // `recordingEnabled` on.
        click(a, 1, R.id.button_recode_nomal);
        assertEquals("0", started(a).getStringExtra("type"));
        assertTrue(AppConstants.recordingEnabled);

        // Video recording starts the same activity with type "3".
        click(a, 1, R.id.button_recode_videos);
        i = started(a);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("3", i.getStringExtra("type"));

        click(a, 1, R.id.button_playList);
        assertEquals(song.getKaraokeId(), AppConstants.videoList.get(0).getKaraokeId());

        // A first press adds the song; a second press on the same song reports that it is already
        // a favourite.
        click(a, 1, R.id.button_favorite);
        assertEquals(a.getString(R.string.str_add_favorite_done), toast());
        click(a, 1, R.id.button_favorite);
        assertEquals(a.getString(R.string.str_add_favorite_available), toast());

        // The quality-info button only shows a toast.
        click(a, 1, R.id.button_info_quality);
        assertEquals(a.getString(R.string.str_info_rec_video), toast());
    }

    // In the lists: remove a favourite, open a recording in another app, delete a recording.
    @Test
    public void listDialogs() throws Exception {
        ActivityApplication a = ListsTest.open();
        // Row 0 is added as a favourite, then the favourites list is opened. There the favourite
        // button removes it, leaving the list empty and the no-data view shown.
        click(a, 0, R.id.button_favorite);
        a.findViewById(R.id.buttonFolderFavorite).performClick();
        click(a, 0, R.id.button_favorite);
        assertEquals(0, ((ListView) a.findViewById(R.id.lstDsBaiHat)).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvNoData).getVisibility());

        // The mp4 gets the larger last argument and is expected at row 0, with the wav at row 1.
        File wav = ListsTest.file("Karaoke2017/rec/a.wav", 200, 1_600_000_000_000L);
        File mp4 = ListsTest.file("Karaoke2017/recvideo/b.mp4", 200, 1_700_000_000_000L);
        a.findViewById(R.id.buttonFolderRec).performClick();
        click(a, 0, R.id.button_play);
        Intent i = started(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("video/mp4", i.getType());
        assertEquals("file", i.getData().getScheme());
        assertEquals(mp4.getPath(), i.getData().getPath());
        click(a, 1, R.id.button_play);
        i = started(a);
        assertEquals("audio/*", i.getType());
        assertEquals(wav.getPath(), i.getData().getPath());

        // In the recordings list the favourite button deletes the file, so the list drops from 2
        // rows to 1.
        click(a, 0, R.id.button_favorite);
        assertFalse(mp4.exists());
        assertEquals(1, ((ListView) a.findViewById(R.id.lstDsBaiHat)).getAdapter().getCount());
    }

    // Rules: the queue refuses a song twice; modes 3/4 hide the record buttons, 3 the queue; 2/3 relabel favourite.
    @Test
    public void modes() throws Exception {
        ActivityApplication a = ListsTest.open();
        Song song = new Song();
        song.setKaraokeId("x");
        song.setSongName("X");
        AppConstants.videoList.clear();
        // Their order sets the character order in `seen`: normal record, record quality, queue.
        int[] buttons = {R.id.button_recode_nomal, R.id.view_recode_quality, R.id.button_playList};
        int[] modes = {0, 2, 3, 4};
        // Each string lists, in button order, 1 for visible and 0 for not; for example, mode 4's
        // "001" hides both record buttons but shows the queue button.
        String[] shown = {"111", "111", "000", "001"};
        // The expected favourite-button label for each mode, in the same order as `modes`.
        int[] fav = {R.string.str_add_favorite, R.string.str_removie_favorite_item,
                R.string.str_removie_favorite_recorder, R.string.str_add_favorite};
        for (int m = 0; m < modes.length; m++) {
            // Each call opens a new dialog, so `getLatestDialog` returns the one for this mode.
            new VideoActionDialog(a).showItemDialog(song, modes[m], null);
            Dialog d = ShadowDialog.getLatestDialog();
            String seen = "";
            for (int b : buttons) seen += d.findViewById(b).getVisibility() == View.VISIBLE ? "1" : "0";
            assertEquals("mode " + modes[m], shown[m], seen);
            assertEquals(a.getString(fav[m]), ((TextView) d.findViewById(R.id.button_favorite)).getText().toString());
        }
        // the player's dialog (mode 4) queues the song, a search row's dialog then refuses it
        ShadowDialog.getLatestDialog().findViewById(R.id.button_playList).performClick();
        new VideoActionDialog(a).showItemDialog(song, 0, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_playList).performClick();
        // The second press, from mode 0, adds nothing, so the queue still holds one song and the
        // toast reports it as already queued.
        assertEquals(1, AppConstants.videoList.size());
        assertEquals(a.getString(R.string.str_event_playlist_available), toast());
    }
}
