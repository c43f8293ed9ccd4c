/*
 * Appends a song to the history table of the bundled database, first emptying the whole table when
 * it holds more than 200 rows. Any Exception, including one from preparing the database, is
 * dropped.
 */
package unnamed;

import android.content.Context;

public class HistoryWriter {
    public static void saveToHistory(Context context, Song newSong) {
        try {
            SongDatabase songDatabase = new SongDatabase(context, "databaseApplication.sqlite");
            songDatabase.prepareDatabase();
            final int MAX_HISTORY = 200;
            int size = songDatabase.getHistoryCount();
            // The test is strictly greater, so the table reaches 201 rows before it is cleared
            // back down to the one new row.
            if (size > MAX_HISTORY) {
                songDatabase.clearHistory();

            }
            songDatabase.addToHistory(newSong);
        } catch (Exception err) {

        }
    }
}
