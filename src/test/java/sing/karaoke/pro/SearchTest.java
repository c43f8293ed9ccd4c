/*
 * Robolectric tests for the main screen's song search (ActivityApplication): the automatic first
 * search, the play history list, searches started by Enter, the button or voice, their toasts, and
 * how keywords are cleaned and stored. Every search finishes asynchronously, so done polls until
 * the loading view is gone before rows reads the song ids out of the list adapter. keywords reads
 * the stored search keywords back from the database. The stubKara ids are the results the searches
 * return under this test setup; BAI_HAT is the expected list for "bai hat".
 */
package sing.karaoke.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;
import unnamed.HistoryWriter;
import unnamed.Song;
import unnamed.SongDatabase;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Kept in adapter order. The gap after 007 shows the list is exactly what the search returned.
     */
    private static final List<String> BAI_HAT = Arrays.asList("stubKara001", "stubKara002", "stubKara003",
            "stubKara004", "stubKara005", "stubKara006", "stubKara007", "stubKara014");

    // Opens the main screen and waits for any search it started.
    private static Activity open() {
        // Waits for the first search to finish, so every test starts with a settled list.
        return done(Robolectric.buildActivity(ActivityApplication.class).setup().get());
    }

    static Activity done(Activity a) {
        // Finishes once viewLoading is GONE; a search that never hides it fails inside waitFor.
        Start.waitFor(() -> a.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
        return a;
    }

    private static List<String> rows(Activity a) {
        ListAdapter adapter = ((ListView) a.findViewById(R.id.lstDsBaiHat)).getAdapter();
        List<String> ids = new ArrayList<>();
        // Each adapter item must be a Song, or the cast fails.
        for (int i = 0; i < adapter.getCount(); i++) ids.add(((Song) adapter.getItem(i)).getKaraokeId());
        return ids;
    }

    static AutoCompleteTextView box(Activity a) {
        return a.findViewById(R.id.autoCompleteTextView1);
    }

    private static Activity click(Activity a, String keyword) {
        box(a).setText(keyword);
        a.findViewById(R.id.buttonSearch).performClick();
        return done(a);
    }

    private static List<String> keywords() {
        // Keywords come back in the order they were stored, e.g. ["bai hat", "pho co"].
        return new SongDatabase(RuntimeEnvironment.getApplication(), "databaseApplication.sqlite").getSearchKeywords();
    }

    private static void assertToast(Activity a, int id) {
        assertEquals(a.getString(id), ShadowToast.getTextOfLatestToast());
    }

    private static Song song(String id) {
        Song s = new Song();
        s.setKaraokeId(id);
        // The name is "name " plus the id, so dialogs and rows can be told apart by it.
        s.setSongName("name " + id);
        return s;
    }

    // A first start (no history) searches "bai hat" by itself.
    @Test
    public void firstStartSearchesBaiHat() {
        Start.fetchKeys();
        Activity a = open();
        assertEquals(BAI_HAT, rows(a));
        // With no history, the screen puts "bai hat" into the box and searches it.
        assertEquals("bai hat", box(a).getText().toString());
    }

    // With a play history the main screen lists it, newest first, and searches nothing.
    @Test
    public void showsHistoryNewestFirst() {
        Start.fetchKeys();
        HistoryWriter.saveToHistory(RuntimeEnvironment.getApplication(), song("stubKara009"));
        HistoryWriter.saveToHistory(RuntimeEnvironment.getApplication(), song("stubKara003"));
        Activity a = open();
        // Saved 009 then 003, listed 003 first. The empty box shows that no search ran.
        assertEquals(Arrays.asList("stubKara003", "stubKara009"), rows(a));
        assertEquals("", box(a).getText().toString());
    }

    // Keyword + Enter lists the found songs, stores the keyword, and the autocomplete offers it.
    @Test
    public void searchWithEnter() {
        Start.fetchKeys();
        Activity a = open();
        box(a).setText("pho co");
        // A key-down Enter alone starts the search; no up event is sent.
        box(a).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        done(a);
        assertEquals(Arrays.asList("stubKara012"), rows(a));
        // "bai hat" comes from the automatic first search, and the typed keyword is added after
        // it.
        assertEquals(Arrays.asList("bai hat", "pho co"), keywords());
        box(a).setText("ph");
        ListAdapter suggestions = box(a).getAdapter();
        // Autocomplete filtering runs asynchronously, so the test polls until "ph" matches one
        // stored keyword.
        Start.waitFor(() -> suggestions.getCount() == 1);
        assertEquals("pho co", suggestions.getItem(0));
    }

    // An empty keyword (also a bare "karaoke") and an offline phone each get their toast.
    @Test
    public void searchToasts() {
        Start.fetchKeys();
        Activity a = open();
        click(a, "   ");
        assertToast(a, R.string.str_keysearch_not_null);
        ShadowToast.reset();
        // "karaoke" is removed by cleaning, as storedKeyword shows, which leaves an empty keyword.
        click(a, "karaoke");
        assertToast(a, R.string.str_keysearch_not_null);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        click(a, "pho co");
        assertToast(a, R.string.str_internet);
        // None of the three refused searches touched the list, so it still holds the first start's
        // results.
        assertEquals(BAI_HAT, rows(a));
    }

    // The voice button asks for speech; the first match is searched; a cancel gets the failure toast.
    @Test
    public void voiceSearch() {
        Start.fetchKeys();
        Activity a = open();
        a.findViewById(R.id.buttonSearchVoice).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("tone nam", "pho co")));
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, heard);
        done(a);
        assertEquals(Arrays.asList("stubKara001", "stubKara009", "stubKara011", "stubKara013", "stubKara016"), rows(a));
        assertEquals("tone nam", box(a).getText().toString());
        a.findViewById(R.id.buttonSearchVoice).performClick();
        asked = shadowOf(a).getNextStartedActivityForResult();
        // A cancel carries no data; the screen shows the failure toast instead of searching.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertToast(a, R.string.str_speak_to_text_faild);
    }

    // A row tapped while a search loads opens the dialog for the song it shows
    @Test
    public void tapWhileSearching() {
        Start.fetchKeys();
        Activity a = open();
        box(a).setText("pho co");
        // No done here, so the search is still loading when the row is tapped.
        a.findViewById(R.id.buttonSearch).performClick();
        ListView list = a.findViewById(R.id.lstDsBaiHat);
        // Row 0 still belongs to the earlier "bai hat" list, and the dialog must name that song,
        // not a result of the pending search.
        Song shown = (Song) list.getAdapter().getItem(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_mss);
        assertTrue(message.getText().toString().contains(shown.getSongName()));
        // Once loading ends, the list holds the new result.
        assertEquals(Arrays.asList("stubKara012"), rows(done(a)));
    }

    // Rule: the keyword is cleaned (trim, '?', remic->remix, 'karaoke', spaces, accents) and stored once whatever its case.
    @Test
    public void storedKeyword() {
        Start.fetchKeys();
        Activity a = open();
        // The stored "bai hat" differs only in case, so no second keyword is stored.
        click(a, "Bai Hat");
        assertEquals(BAI_HAT, rows(a));
        // Trace: trim, drop '?', "remic"→"remix", drop "karaoke", collapse spaces, strip accents,
        // giving "Pho Co remix" with its capitals kept.
        click(a, "  Phố   Cổ karaoke remic? ");
        assertEquals(Arrays.asList("bai hat", "Pho Co remix"), keywords());
    }

    // Rule: an error answer (a key the key server did not hand out) ends in the not-found toast and an empty list.
    @Test
    public void badKeyNotFound() {
        // Replaces the key list instead of calling fetchKeys, so the first start's search gets an
        // error answer.
        AppConstants.apiKeys = new ArrayList<>(Arrays.asList("AIzaSyNotHandedOut"));
        Activity a = open();
        assertEquals(0, rows(a).size());
        assertToast(a, R.string.str_not_found_items);
        assertTrue(a.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
    }
}
