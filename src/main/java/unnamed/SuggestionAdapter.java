/*
 * Wraps the keyword list in an ArrayAdapter that shows each entry in the given row layout.
 */
package unnamed;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

// Suggestions for the search boxes; ArrayAdapter's filter narrows them to what is typed.
public class SuggestionAdapter extends ArrayAdapter<String> {

    public SuggestionAdapter(Activity activity, int layoutId, ArrayList<String> keywords) {
        super(activity, layoutId, keywords);
    }
}
