/*
 * Checks that `ScoreDialog` draws a score within a fixed range for each seek count, from 0 to 5.
 * It also checks that the message view matches the score's band. For each count, dialogs are
 * built, shown and dismissed until both ends of the range have appeared, capped at 400 draws.
 * Every draw's score and message are checked along the way.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sing.karaoke.pro.R;

@RunWith(RobolectricTestRunner.class)
public class ScoreDialogTest {

    // ScoreDialog: the score range for each seek count, and the message for each score band
    @Test
    public void scoreRangesAndMessages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Row index is the seek count, and both ends are inclusive; for example, 2 seeks must
        // score from 75 to 84.
        int[][] ranges = {{80, 99}, {75, 89}, {75, 84}, {70, 84}, {70, 79}, {60, 79}};
        for (int seeks = 0; seeks < ranges.length; seeks++) {
            // Starting `min` at 100 and `max` at 0 lets the first draw set both.
            int lo = ranges[seeks][0], hi = ranges[seeks][1], min = 100, max = 0;
            // draws until both ends showed up; 400 draws miss an end once in about 10^9 runs
            for (int i = 0; i < 400 && (min != lo || max != hi); i++) {
                ScoreDialog score = new ScoreDialog(activity, seeks);
                score.show();
                String point = ((TextView) score.dialog.findViewById(R.id.tv_point)).getText().toString();
                // The point text starts with the number, followed by a space, so only the part
                // before the first space is parsed.
                int p = Integer.parseInt(point.substring(0, point.indexOf(' ')));
                assertTrue(p + " for " + seeks + " seeks", lo <= p && p <= hi);
                min = Math.min(min, p);
                max = Math.max(max, p);
                // The bands are below 70, 70–79, 80–84, and 85 or more; for example, a score of 84
                // expects `str_chamdiem_80`.
                int message = p < 70 ? R.string.str_chamdiem_60 : p < 80 ? R.string.str_chamdiem_70
                        : p < 85 ? R.string.str_chamdiem_80 : R.string.str_chamdiem_90;
                assertEquals(activity.getString(message), ((TextView) score.dialog.findViewById(R.id.tv_mss)).getText().toString());
                score.dialog.dismiss();
            }
            // These fail when 400 draws never produced an end of the range, so the range is exact
            // and not just bounded.
            assertEquals("lowest for " + seeks + " seeks", lo, min);
            assertEquals("highest for " + seeks + " seeks", hi, max);
        }
    }
}
