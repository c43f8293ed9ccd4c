/*
 * Fills the screen with an embedded YouTube player for the song named in the launching intent and
 * adds every song it loads to the play history. The layout stays hidden until the player is ready.
 * At that point the player is asked to go fullscreen, the listeners are attached and the first
 * video loads. Two inner listener classes pass player events back to the activity: a video start
 * may begin a WAV capture, each seek raises seekCount, and a video end chooses between the save
 * dialog, the score dialog and the head of the shared AppConstants.videoList. Fullscreen and
 * rotation events both end in updateLayout. The saved flag, which only the save button sets,
 * decides in onDestroy whether the WAV file is kept.
 */
package sing.karaoke.pro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaRecorder.AudioSource;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.io.IOException;
import java.util.Random;

import welrezo.app.microphone.MainActivity;

import unnamed.AppConstants;
import unnamed.ScoreDialog;
import unnamed.PlayerControlDialog;
import unnamed.HistoryWriter;
import unnamed.AppPreferences;
import unnamed.Song;
import unnamed.WavRecorder;

/**
 * Plays a song in the embedded player. While AppConstants.recordingEnabled is set it records the
 * microphone to a WAV file; otherwise, when a video ends, it offers a score dialog or plays the
 * next queued song.
 */
public class ActivityPlayer extends ActivityYouTubeBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, YouTubePlayer.OnFullscreenListener {

    /** SENSOR_PORTRAIT from API 9 on, plain PORTRAIT below that. */
    private static final int portraitOrientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

    /**
     * The activity itself, kept in a field so the inner listener classes can use it for dialogs,
     * toasts, preferences and history writes.
     */
    private Context context = this;
    private RelativeLayout rootLayout;

    /**
     * Null until onInitializationSuccess. onClick, onCheckedChanged and playItem all dereference
     * it, so they must only run after the player is ready.
     */
    private YouTubePlayer youTubePlayer;

    private YouTubePlayerView playerView;

    /**
     * Both listeners are created in onCreate but attached to the player only in
     * onInitializationSuccess.
     */
    private PlayerStateListener playerStateListener;
    private PlaybackEventListener playbackEventListener;
    private LinearLayout contentLayout;
    private View otherViews;
    /**
     * Mirrors the fullscreen state that onFullscreen reports and starts false. updateLayout reads
     * it to choose its branch.
     */
    private boolean fullscreen;
    /**
     * Overwritten in onCreate by the "link" extra, which is null when the intent lacks that extra.
     */
    private String videoLink = "OrrV4d7xxeA";
    private String title = "";
    private String thumbUrl = "";
    private String description = "";
    /**
     * Gives the WAV file its name in startRecording. It starts as the intent title and is replaced
     * by the name of each song that playItem loads.
     */
    private String songName;
    /**
     * Counts seeks during the current song and is handed to ScoreDialog. It is only reset in
     * playItem, so the first video counts from zero.
     */
    private int seekCount = 0;
    /**
     * Latch that lets repeated onVideoEnded events for one song show the score dialog only once.
     */
    private boolean endHandled=false;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_player_video);

        contentLayout = findViewById(R.id.layout);
        playerView = findViewById(R.id.player);
        rootLayout = findViewById(R.id.root);
        // Stays hidden until onInitializationSuccess makes it visible, so the panel never shows
        // around an empty player.
        rootLayout.setVisibility(View.INVISIBLE);
        otherViews = findViewById(R.id.other_views);
        videoLink =  getIntent().getStringExtra("link");
        title =  getIntent().getStringExtra("title");
        thumbUrl =  getIntent().getStringExtra("thumb");
        description = getIntent().getStringExtra("des");
        songName = title;

        playerStateListener = new PlayerStateListener();
        playbackEventListener = new PlaybackEventListener();

        // Picks one API key at random for each launch; with three keys, num is 0, 1 or 2. An empty
        // list makes nextInt throw IllegalArgumentException.
        int num = new Random().nextInt(AppConstants.apiKeys.size());
        playerView.initialize(AppConstants.apiKeys.get(num), this);

        // Applies the non-fullscreen layout for the current orientation, because fullscreen is
        // still false here.
        updateLayout();
    }

    /**
     * Loads the song into the existing player, so youTubePlayer must already be set. onVideoEnded
     * calls it to move through the queue.
     */
    public void playItem(Song data){
        youTubePlayer.loadVideo(data.getKaraokeId());
        songName = data.getSongName();
        // Cleared so the next end-of-video event can show the score dialog again, counting only
        // this song's seeks.
        endHandled=false;
        seekCount=0;
        // Every song played from the queue is also written to history, just like the first one.
        HistoryWriter.saveToHistory(context,data);

    }
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.youTubePlayer = player;
        // fullscreen is still false here, so this asks the player to enter fullscreen.
        player.setFullscreen(!fullscreen);

        rootLayout.setVisibility(View.VISIBLE);
        // Shows the player control dialog as soon as the player is ready, unless recording is on.
        showNextDialog();

        // Tells the player that this activity handles its own fullscreen layout, which it does in
        // updateLayout on each onFullscreen call.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        player.setOnFullscreenListener(this);
        player.setPlayerStateChangeListener(playerStateListener);
        player.setPlaybackEventListener(playbackEventListener);

        // When the player restores its own state, the video is not loaded again and no second
        // history entry is written.
        if (!wasRestored) {

            player.loadVideo(videoLink);

            // Builds a Song from the intent extras so the launched video shows up in history the
            // same way queued songs do.
            Song item = new Song();
            item.setSongName(title);
            item.setAuthor(description);
            item.setThumbnailUrl(thumbUrl);
            item.setKaraokeId(videoLink);
            HistoryWriter.saveToHistory(this,item);
        }
    }

    @Override
    protected YouTubePlayer.Provider getPlayer() {
        return playerView;
    }


//    Buttons

    @Override
    public void onClick(View v) {

        // Only toggles the request; the field and the layout change later, when the player calls
        // onFullscreen.
        youTubePlayer.setFullscreen(!fullscreen);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only FULLSCREEN_FLAG_CONTROL_SYSTEM_UI is set or cleared; all other flag
        // bits keep the value read back from the player.
        int controlFlags = youTubePlayer.getFullscreenControlFlags();
        if (b) {
            setRequestedOrientation(portraitOrientation);
            controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            controlFlags &= (~YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
        }
        youTubePlayer.setFullscreenControlFlags(controlFlags);
    }


    /**
     * Sizes the player and the side panel inside contentLayout. In fullscreen the player takes the
     * whole parent and the panel is gone. In landscape the two sit side by side. In portrait they
     * are stacked. The existing LayoutParams objects are changed in place.
     */
    private void updateLayout(){
        LayoutParams playerParams = (LayoutParams) playerView.
                getLayoutParams();

        if(fullscreen){
            playerParams.width = LayoutParams.MATCH_PARENT;
            playerParams.height = LayoutParams.MATCH_PARENT;
            otherViews.setVisibility(View.GONE);
        } else{
            otherViews.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams =otherViews.getLayoutParams();

            if(this.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE){

                // Zero widths let the weights split the horizontal row: the player gets weight 1
                // and fills the leftover space, and the panel keeps whatever weight its own params
                // hold.
                layoutParams.width = 0;
                playerParams.width = 0;

                playerParams.height = LayoutParams.WRAP_CONTENT;
                layoutParams.height = LayoutParams.MATCH_PARENT;
                playerParams.weight =1 ;

                contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            }  else{
                layoutParams.width = LayoutParams.MATCH_PARENT;
                playerParams.width = LayoutParams.MATCH_PARENT;

                playerParams.height = LayoutParams.WRAP_CONTENT;
                // Weight 0 with MATCH_PARENT width makes the player take the full width and its
                // natural height in the vertical stack.
                playerParams.weight =0 ;

                // A panel height of 0 leaves its vertical size to the weight in its own layout
                // params.
                layoutParams.height = 0;

                contentLayout.setOrientation(LinearLayout.VERTICAL);
            }
        }
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        // The stored state is updated before updateLayout runs, because updateLayout reads the
        // field.
        fullscreen = isFullscreen;
        updateLayout();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs the orientation branch of updateLayout again after a rotation.
        updateLayout();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Without recording it shows the next-song dialog, so this key never
        // leaves the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(AppConstants.recordingEnabled){
                showBackPressDialog();
            } else {
                showNextDialog();
            }
            return true;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Unlike the back key, this finishes the activity when recording is off.
     */
    public void handleBack() {
        if(AppConstants.recordingEnabled){
            showBackPressDialog();
        } else {
            finish();
        }
    }



    /**
     * Null until the first video start with recording on. Each start replaces it.
     */
    private WavRecorder recorder;
    /**
     * Sample rate in Hz handed to each new WavRecorder.
     */
    private int samplingRate=44100;
    /**
     * Set true only by the save button. onDestroy reads it to decide whether to keep the file or
     * delete it.
     */
    private boolean saved=false;

    /**
     * Each call creates a new WavRecorder named after the current songName and replaces the field;
     * an earlier recorder, never saved, is stopped and its file deleted first.
     */
    private void startRecording(){
        try {
            if(recorder!=null) {
                recorder.stop();
                recorder.deleteFile();
            }

            // Logs the name that the new recording file will be based on.
            Log.e("","nameSongFile: "+ songName);

            recorder = new WavRecorder(context, songName);

            recorder.setSampleRate(samplingRate);
            recorder.setAudioSource(AudioSource.MIC);
            if (recorder.prepare() == true)
            {
                Toast.makeText(getApplicationContext(), "Audio Initialization Failed: Starting in default Sampling rate",
                        Toast.LENGTH_SHORT).show();
            }
            recorder.start();
            Toast.makeText(getApplication(),
                    "Recoder Started! ",
                    Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error: "+e,
                    Toast.LENGTH_SHORT).show();
            // If any recorder step throws IOException, the toast shows the error and the screen
            // closes.
            this.finish();
        }
    }
    /**
     * Handles player state events. Only onVideoStarted and onVideoEnded act; the other methods
     * just log.
     */
    final class PlayerStateListener implements YouTubePlayer.PlayerStateChangeListener {


        private void logEvent(String str) {
            Log.e("MyPlayerStateChangeListener", "->>" + str);
        }
        @Override
        public void onAdStarted() {
            logEvent("onAdStarted()");
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            logEvent("onError(): " + errorReason.toString());
        }

        @Override
        public void onLoading() {
            logEvent("onLoading()");
        }

        @Override
        public void onLoaded(String videoId) {
            logEvent("onLoaded(): " + videoId);
        }

        /**
         * Logged as onVideoStarted(). Recording begins here only when recording is enabled, once per
         * start event.
         */
        @Override
        public void onVideoStarted() {
            logEvent("onVideoStarted()");
            if(AppConstants.recordingEnabled) {
                startRecording();
            }
        }

        /**
         * Logged as onVideoEnded(). With recording on it always asks about saving; otherwise it scores
         * or advances the queue.
         */
        @Override
        public void onVideoEnded() {
            logEvent("onVideoEnded()");
            if (AppConstants.recordingEnabled) {
                showBackPressDialog();
            } else if(AppPreferences.isScoringEnabled(context)){
                if(!endHandled) {
                    endHandled = true;
                    // show the score dialog only once per video
                    new ScoreDialog(context, seekCount).show();
                }
            } else {
                // Moves the queue forward: the head of AppConstants.videoList is loaded,
                // announced, then removed. With two queued songs, the first plays and one is left.
                // With an empty list nothing happens.
                if (AppConstants.videoList.size()>0) {
                    playItem(AppConstants.videoList.get(0));
                    Toast.makeText(context,String.format(getString(R.string.str_next_play_list),AppConstants.videoList.get(0).getSongName()),Toast.LENGTH_SHORT).show();
                    AppConstants.videoList.remove(0);
                }
            }

        }
    }

    /**
     * Handles playback events. Only onSeekTo changes state, by counting seeks for the score.
     */
    final class PlaybackEventListener implements YouTubePlayer.PlaybackEventListener {


        private void logEvent(String str) {
            Log.e("MyPlaybackEventListener", "->>" + str);
        }

        @Override
        public void onBuffering(boolean isBuffering) {
            logEvent("onBuffering(): " + String.valueOf(isBuffering));
        }

        @Override
        public void onPaused() {
            logEvent("onPaused()");
        }

        @Override
        public void onPlaying() {
            logEvent("onPlaying()");
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
            logEvent("onSeekTo(): " + String.valueOf(newPositionMillis));
            seekCount++;
        }

        @Override
        public void onStopped() {
            logEvent("onStopped()");
        }
    }

    protected void showBackPressDialog() {

        // Save dialog: one button keeps the recording and the other discards it, and both close
        // the screen.
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_nomal);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        TextView title = dialog.getWindow().findViewById(R.id.tv_mss);
        title.setText(getString( R.string.str_recoder_back_press));

        TextView button_yes = dialog.getWindow().findViewById(R.id.button_yes);
        button_yes.setText(getString(R.string.str_recoder_back_press_save));
        button_yes.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The flag is set before finish so onDestroy keeps the file. Stopping here closes
                // the WAV before the screen goes away.
                saved=true;
                if(recorder!=null)
                    recorder.stop();
                finish();
            }
        });


        TextView button_no = dialog.getWindow().findViewById(R.id.button_no);
        button_no.setTextColor(0xfff9023c);
        button_no.setText(getString(R.string.str_recoder_back_press_not_save));
        button_no.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // saved stays false, so onDestroy stops the recorder and deletes its file.
                dialog.dismiss();
                saved=false;
                finish();
            }
        });

        dialog.show();
    }
    @SuppressLint("Wakelock")
    @Override
    public void onDestroy() {
        // The file is kept only when the save button ran; otherwise the recording is stopped,
        // so the microphone is let go, and deleted. With no recorder, nothing is deleted.
        super.onDestroy();
        if(!saved){
            if(recorder!=null) {
                recorder.stop();
                recorder.deleteFile();
            }
        }
    }

    /**
     * Shows nothing when recording is enabled.
     */
    protected void showNextDialog() {
        if(!AppConstants.recordingEnabled) {
            PlayerControlDialog dialog = new PlayerControlDialog(context);
            dialog.show();
        }
    }

    /**
     * Stops MainActivity's audio player when this screen loses focus, on API 17 and later only.
     * Any exception there is just printed, so super.onPause still runs.
     */
    @Override
    public void onPause() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
               MainActivity.stopAudioPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
}
