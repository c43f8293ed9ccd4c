package sing.karaoke.pro;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import java.util.Random;

import unnamed.AppConstants;

/**
 * Base for YouTube player screens. The subclass supplies the player provider to initialize again
 * after a recovery dialog.
 */
public abstract class ActivityYouTubeBase extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    protected abstract YouTubePlayer.Provider getPlayer();

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                          YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            // Request code 1 links this recovery dialog to the retry in onActivityResult.
            result.getErrorDialog(this, 1).show();
        } else {
            String errorMessage = String.format(getString(R.string.error_player), result.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Retry initialization if user performed a recovery action
            // Picks a uniform random index in [0, size) and retries with that key, whatever the
            // result code was. An empty apiKeys list makes nextInt throw.
            int i = new Random().nextInt(AppConstants.apiKeys.size());
            getPlayer().initialize(AppConstants.apiKeys.get(i), this);
        }
    }
}
