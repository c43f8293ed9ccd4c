/*
 * Tests the main screen's list modes: favorites from the app's SQLite database, search history,
 * and recordings found under external storage. open() waits for the screen's own first search to
 * fill the list. file() writes recording files with a chosen size and modification time. rows and
 * title read back the list's song names and the header text. open and file are public static.
 */
package sing.karaoke.pro;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Song;
import unnamed.SongDatabase;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /** Fetches the keys, opens the main screen and waits for its own first search. */
    public static ActivityApplication open() throws Exception {
        Start.fetchKeys();
        ActivityApplication a = (ActivityApplication) Start.launch(
                new Intent(RuntimeEnvironment.getApplication(), ActivityApplication.class));
        ListView list = a.findViewById(R.id.lstDsBaiHat);
        // The screen counts as ready once its adapter holds at least one row.
        Start.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return a;
    }

    /** Writes a file of the given size and age under external storage. */
    public static File file(String path, int size, long modified) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders are created, since the recording folders do not exist in a fresh test.
        f.getParentFile().mkdirs();
        // Writes size zero bytes.
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[size]); }
        // The time is set after writing, because writing the file updates it.
        f.setLastModified(modified);
        return f;
    }

    static List<String> rows(ActivityApplication a) {
        ListView list = a.findViewById(R.id.lstDsBaiHat);
        List<String> names = new ArrayList<>();
        // Each item is a Song, and its name is what the test compares.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((Song) list.getAdapter().getItem(i)).getSongName());
        return names;
    }

    static String title(ActivityApplication a) {
        return ((TextView) a.findViewById(R.id.nameapp)).getText().toString();
    }

    // The Favorites, History and Recordings buttons show those lists.
    @Test
    public void lists() throws Exception {
        ActivityApplication a = open();
        Song song = new Song();
        song.setKaraokeId("abc");
        song.setSongName("Fav song");
        // Opens the database file by the same name, so the favorite is visible to the screen.
        SongDatabase db = new SongDatabase(a, "databaseApplication.sqlite");
        // prepareDatabase comes before addFavorite.
        db.prepareDatabase();
        db.addFavorite(song);

        a.findViewById(R.id.buttonFolderFavorite).performClick();
        assertEquals(a.getString(R.string.str_title_favorite), title(a));
        assertEquals(List.of("Fav song"), rows(a));
        // An Enter search replaces the list; SearchTest.done then waits for it to finish.
        SearchTest.box(a).setText("pho co");
        SearchTest.box(a).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        SearchTest.done(a);
        a.findViewById(R.id.buttonFolderFavorite).performClick(); // back from an Enter search
        // Pressing Favorites again brings the favorite back after a search.
        assertEquals(List.of("Fav song"), rows(a));

        a.findViewById(R.id.buttonFolderHistory).performClick();
        assertEquals(a.getString(R.string.str_title_history), title(a));
        // The history is empty because nothing was played in this test.
        assertEquals(List.of(), rows(a));
        // An empty list shows the no-data text.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvNoData).getVisibility());

        file("Karaoke2017/rec/a.wav", 200, 1_600_000_000_000L);
        file("Karaoke2017/recvideo/b.mp4", 200, 1_700_000_000_000L);
        a.findViewById(R.id.buttonFolderRec).performClick();
        assertEquals(a.getString(R.string.str_title_rec), title(a));
        // Files from the rec and recvideo folders are listed together, newest first: b.mp4 has the
        // later time.
        assertEquals(List.of("b.mp4", "a.wav"), rows(a));
        assertEquals(View.GONE, a.findViewById(R.id.tvNoData).getVisibility());
    }

    // Rules: formatFileSize units and bounds; recordings skip hidden folders, delete files under 100 bytes, newest first.
    @Test
    public void recordingRules() throws Exception {
        // Zero and negative sizes give "0". Below 1024 bytes the count is shown in B with
        // grouping, and 1536 / 1024 gives "1.5 kB".
        assertEquals("0", ActivityApplication.formatFileSize(0));
        assertEquals("0", ActivityApplication.formatFileSize(-5));
        assertEquals("1,023 B", ActivityApplication.formatFileSize(1023));
        assertEquals("1 kB", ActivityApplication.formatFileSize(1024));
        assertEquals("1.5 kB", ActivityApplication.formatFileSize(1536));
        assertEquals("1 MB", ActivityApplication.formatFileSize(1024 * 1024));

        ActivityApplication a = open();
        file("Karaoke2017/rec/.hidden/h.wav", 200, 1_800_000_000_000L);
        File small = file("Karaoke2017/rec/small.wav", 99, 1_800_000_000_000L);
        file("Karaoke2017/rec/old.wav", 1536, 1_500_000_000_000L);
        file("Karaoke2017/rec/sub/mid.wav", 100, 1_600_000_000_000L);
        file("Karaoke2017/recvideo/new.mp4", 300, 1_700_000_000_000L);
        a.findViewById(R.id.buttonFolderRec).performClick();
        // .hidden/h.wav is skipped and small.wav, at 99 bytes, is deleted. sub/mid.wav, at exactly
        // 100 bytes, is kept and shows that subfolders are searched. The three files left are
        // sorted by time, newest first.
        assertEquals(List.of("new.mp4", "mid.wav", "old.wav"), rows(a));
        assertFalse(small.exists());
        ListView list = a.findViewById(R.id.lstDsBaiHat);
        // Row 2 is old.wav, at 1536 bytes, and its formatted size is shown in the author field.
        assertEquals("1.5 kB", ((Song) list.getAdapter().getItem(2)).getAuthor());
    }
}
