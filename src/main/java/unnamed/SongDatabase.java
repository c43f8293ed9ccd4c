/*
 * Uses a SQLite database that ships in the app's assets, copying it into the app's database folder
 * on first use. It offers queries over the search-keyword, favorites and history tables.
 * prepareDatabase must run before the others so the file exists, because onCreate and onUpgrade
 * are empty and the schema comes only from the asset. The readers close the helper's handle after
 * use; the writers and getHistoryCount leave it open.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SongDatabase extends SQLiteOpenHelper {
    SQLiteDatabase database;
    Context context;
    private String databaseName;
    /**
     * Static, so every constructor call overwrites it; all instances get the same app database
     * directory.
     */
    private static String databasePath;

    /**
     * Version 3 is passed to the helper, but onUpgrade does nothing, so changing it alters no
     * schema.
     */
    @SuppressLint("SdCardPath")
    @SuppressWarnings("deprecation")
    public SongDatabase(Context context, String databaseName) {
        super(context, databaseName, null, 3);
        this.context = context;
        this.databaseName = databaseName;
        SongDatabase.databasePath = context.getDatabasePath(databaseName).getParent() + "/";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // the database ships as an asset and is copied by prepareDatabase()
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // the database ships as an asset and is copied by prepareDatabase()
    }

    /**
     * Closes the database field when it is set, then the helper's own handle.
     */
    @Override
    public void close() {
        if (this.database != null) {
            this.database.close();
        }
        super.close();
    }

    /**
     * Tests existence by trying a read-only open; any SQLException counts as absent, and a
     * successful handle is closed at once.
     */
    private boolean databaseExists() {
        SQLiteDatabase db = null;
        try {
            String path = databasePath + databaseName;
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLException e) {
            // no database yet
        }
        if (db != null) db.close();
        return db != null;
    }

    /**
     * Copies in 1 KB chunks until read returns 0 or -1, overwriting any file already at the target
     * path.
     */
    private void copyDatabaseFromAssets() throws IOException {
        // use this function to copy sqlite3 database from asset folder to app's private folder
        InputStream is = context.getAssets().open(databaseName);

        String outputFileName = databasePath + databaseName;
        OutputStream os = new FileOutputStream(outputFileName);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }
        os.flush();
        os.close();
        is.close();
    }

    /**
     * Existence is checked before getReadableDatabase because that call creates an empty database
     * file when none exists; checked afterwards, the empty file would count as present and the
     * asset would never be copied. The handle is closed so the copy can overwrite the file.
     */
    public void prepareDatabase() throws IOException {
        boolean isDatabaseExists = databaseExists();

        SQLiteDatabase db = this.getReadableDatabase();
        db.close();

        if (isDatabaseExists) return;

        try {
            copyDatabaseFromAssets();
        } catch (IOException x) {
            x.printStackTrace();
            // The IOException becomes an Error, which escapes handlers that catch only Exception.
            throw new Error("Error copy database");
        } finally {
            db.close();
        }
    }

    /**
     * Returns column 1 of every row in cursor order; an empty table gives an empty list.
     */
    public ArrayList<String> getSearchKeywords() {
        ArrayList<String> searchKeywords = new ArrayList<String>();
        String selectQuery = "SELECT * FROM tb_key_search ";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String name = c.getString(1);
                searchKeywords.add(name);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return searchKeywords;
    }

    /**
     * insert reports failure by returning -1 rather than throwing, and that value is not checked
     * here, so false comes only from an exception.
     */
    public Boolean insertSearchKeyword(String keyword) {

        SQLiteDatabase db = this.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("keysearch", keyword);
            db.insert("tb_key_search", null, values);
            return true;
        } catch (Exception e) {
            return false;
        }


    }

    /**
     * True when at least one row has this idKara; a null id is passed as the text "null" by
     * String.valueOf.
     */
    public Boolean isFavorite(Song song) {
        String selectQuery = "SELECT * FROM tbfavorites where idKara=?";
        SQLiteDatabase db = this.getReadableDatabase();
        boolean isFavorite = false;
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(song.getKaraokeId())});
        if (c.moveToFirst()) {
            do {
                isFavorite = true;
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return isFavorite;
    }

    /**
     * Nothing in this method stops duplicates, and created holds the epoch milliseconds as text.
     */
    public Boolean addFavorite(Song song) {

        SQLiteDatabase db = this.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("idKara", song.getKaraokeId());
            values.put("nameSong", song.getSongName());
            values.put("author", song.getAuthor());
            values.put("uploader", song.getThumbnailUrl());
            long timeStamp = System.currentTimeMillis();
            values.put("created", "" + timeStamp);
            db.insert("tbfavorites", null, values);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Walks the cursor from last to first, so rows come out in reverse cursor order; columns 1 to
     * 4 become id, name, author and thumbnail.
     */
    public ArrayList<Song> getHistory() {

        ArrayList<Song> historySongs = new ArrayList<Song>();
        String selectQuery = "SELECT * FROM history";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToLast()) {
            do {
                Song song = new Song();
                song.setKaraokeId(c.getString(1));
                song.setSongName(c.getString(2));
                song.setAuthor(c.getString(3));
                song.setThumbnailUrl(c.getString(4));
                historySongs.add(song);

            } while (c.moveToPrevious());
        }
        c.close();
        db.close();
        return historySongs;
    }

    /**
     * The count comes from the cursor's row count over all ids; the database handle is left open.
     */
    public int getHistoryCount() {
        String countQuery = "SELECT  id FROM history";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public Boolean addToHistory(Song song) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("idKara", song.getKaraokeId());
            values.put("namesong", song.getSongName());
            values.put("author", song.getAuthor());
            values.put("category", song.getThumbnailUrl());
            // The "other" column receives the karaoke ID a second time, and datecreate holds the
            // epoch milliseconds as text.
            values.put("other", song.getKaraokeId());
            long timeStamp = System.currentTimeMillis();
            values.put("datecreate", "" + timeStamp);
            db.insert("history", null, values);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public Boolean clearHistory() {

        SQLiteDatabase db = this.getWritableDatabase();

        // The where clause "1" matches every row; the result is true only if at least one row was
        // deleted.
        boolean isDelete = db.delete("history", "1", null) > 0;

        return isDelete;
    }

    public Boolean removeFavorite(Song song) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Deletes every favorite row with this id, so duplicates are removed together.
        boolean isDelete = db.delete("tbfavorites", "idKara=?", new String[]{String.valueOf(song.getKaraokeId())}) > 0;

        return isDelete;
    }

    /**
     * Same column mapping as getHistory, but in forward cursor order.
     */
    public ArrayList<Song> getFavorites() {

        ArrayList<Song> favoriteSongs = new ArrayList<Song>();
        String selectQuery = "SELECT * FROM tbfavorites";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                Song song = new Song();
                song.setKaraokeId(c.getString(1));
                song.setSongName(c.getString(2));
                song.setAuthor(c.getString(3));
                song.setThumbnailUrl(c.getString(4));
                favoriteSongs.add(song);

            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return favoriteSongs;
    }

}
