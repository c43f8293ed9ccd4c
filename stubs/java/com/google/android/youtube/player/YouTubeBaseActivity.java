// Stand-in for the YouTube Android Player API's YouTubeBaseActivity: the activity that hosts
// YouTubePlayerViews. It releases their players when it is destroyed, so no playback event
// reaches a dead activity.
package com.google.android.youtube.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class YouTubeBaseActivity extends Activity {

    final List<YouTubePlayerView> playerViews = new ArrayList<YouTubePlayerView>();

    /**
     * The real activity also forwards pause, stop and state saving.
     */
    @Override
    protected void onDestroy() {
        for (YouTubePlayerView view : playerViews) {
            view.release();
        }
        playerViews.clear();
        super.onDestroy();
    }
}
