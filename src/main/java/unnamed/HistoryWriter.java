package unnamed;

import android.content.Context;

public class HistoryWriter {
    public static void saveToHistory(Context context, Song newSong) {
        try {
            SongDatabase db_larvel = new SongDatabase(context, "databaseApplication.sqlite");
            db_larvel.prepareDatabase();
            final int MAX_HISTORY = 200;
            int size = db_larvel.getHistoryCount();
            if (size > MAX_HISTORY) {
                db_larvel.clearHistory();

            }
            db_larvel.addToHistory(newSong);
        } catch (Exception err) {

        }
    }
}
