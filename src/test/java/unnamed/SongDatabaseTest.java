/*
 * Checks that `SongDatabase` stores, finds and removes favourites with all their fields. It also
 * checks how `HistoryWriter` caps the history. `db()` opens a fresh `SongDatabase` on the same
 * file for every read, so each assertion sees what was written to the file. `song` derives every
 * field from the id, so a read-back can be matched field by field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SongDatabaseTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private SongDatabase db() throws Exception {
        // Every helper call opens a new instance on the same file name, so writes from one
        // instance must be visible to the next.
        SongDatabase db = new SongDatabase(app, "databaseApplication.sqlite");
        db.prepareDatabase();
        return db;
    }

    /**
     * Fields are built from the id, so "a" gives "name a", "author a" and "thumb a", and each can
     * be checked after storage.
     */
    private static Song song(String id) {
        Song s = new Song();
        s.setKaraokeId(id);
        s.setSongName("name " + id);
        s.setAuthor("author " + id);
        s.setThumbnailUrl("thumb " + id);
        return s;
    }

    // Rule: a favourite is added with its fields, then found by isFavorite, then removed.
    @Test
    public void favourites() throws Exception {
        assertFalse(db().isFavorite(song("a")));
        db().addFavorite(song("a"));
        assertTrue(db().isFavorite(song("a")));
        Song kept = db().getFavorites().get(0);
        assertEquals("a", kept.getKaraokeId());
        assertEquals("name a", kept.getSongName());
        assertEquals("author a", kept.getAuthor());
        assertEquals("thumb a", kept.getThumbnailUrl());
        // `removeFavorite` returns true here because a row for "a" was removed.
        assertTrue(db().removeFavorite(song("a")));
        assertFalse(db().isFavorite(song("a")));
        assertEquals(0, db().getFavorites().size());
    }

    // Rule: HistoryWriter keeps up to 201 rows; past 200 it clears the history, then adds the new song.
    @Test
    public void historyClearedPast200() throws Exception {
        SongDatabase db = db();
        // The first 200 rows go straight through `addToHistory`, so `HistoryWriter`'s cap is not
        // applied to them.
        for (int i = 0; i < 200; i++) db.addToHistory(song("s" + i));
        // With 200 rows stored, `HistoryWriter` does not clear yet and simply adds a row: 200 + 1
        // = 201.
        HistoryWriter.saveToHistory(app, song("s200"));
        assertEquals(201, db().getHistoryCount());
        // Now the count, 201, is past 200, so the history is cleared and only "last" is added,
        // leaving 1 row.
        HistoryWriter.saveToHistory(app, song("last"));
        assertEquals(1, db().getHistory().size());
        Song kept = db().getHistory().get(0);
        assertEquals("last", kept.getKaraokeId());
        assertEquals("thumb last", kept.getThumbnailUrl());
    }
}
