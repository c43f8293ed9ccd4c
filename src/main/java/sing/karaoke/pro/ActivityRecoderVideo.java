/*
 * Plays a karaoke video in the embedded player while a camera preview is added to the side panel.
 * When AppConstants.recordingEnabled is set, it records the screen and the microphone into an MP4
 * file under the external storage directory. Screen capture goes through MediaProjection:
 * setupRecorder configures and prepares one MediaRecorder, setRecording(true) asks for capture
 * permission when no projection exists, and onActivityResult or startCapture then mirror the
 * screen into the recorder's surface and start it. Stopping resets and prepares the same recorder
 * again, but keeps outputPath on the finished file. The end or back dialogs then either scan that
 * file into the media library or delete it. Fullscreen and rotation events both end in
 * updateLayout.
 */
package sing.karaoke.pro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import unnamed.AppConstants;
import unnamed.FileNameUtils;
import unnamed.HistoryWriter;
import unnamed.AppPreferences;
import unnamed.CameraPreview;
import unnamed.Song;

/**
 * Player, camera preview and screen recorder all share this instance's fields, so the order of the
 * lifecycle calls below matters.
 */
public class ActivityRecoderVideo extends ActivityYouTubeBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, YouTubePlayer.OnFullscreenListener {

    /** SENSOR_PORTRAIT from API 9 on, plain PORTRAIT below that. */
    private static final int portraitOrientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

    /**
     * The activity itself, kept in a field for toasts, preferences and views created from inner
     * classes.
     */
    private Context context = this;

    /**
     * Null until onInitializationSuccess. While it is null, updateButtonState keeps the fullscreen
     * button disabled, because onClick would dereference it.
     */
    private YouTubePlayer youTubePlayer;

    private YouTubePlayerView playerView;

    private PlayerStateListener stateListener;
    private PlaybackEventListener playbackListener;
    private LinearLayout contentLayout;
    private View otherViews;
    private boolean fullscreen;
    private String videoLink = "OrrV4d7xxeA";
    /**
     * Forms part of the output file name. configureRecorder replaces a null or empty value with a
     * fixed placeholder.
     */
    private String songTitle;
    private String title = "";
    private String thumbUrl = "";
    private Button fullscreenButton;
    private String description = "";
    /**
     * Density of the default display in dpi. The virtual display is created with it.
     */
    private int screenDensity;
    private MediaProjectionManager projectionManager;
    /**
     * Null until capture permission is granted. ProjectionCallback.onStop sets it back to null, so
     * the next capture asks again.
     */
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private ProjectionCallback projectionCallback;
    /**
     * Created once in setupRecorder and then reused: after each stop it is reset and configured
     * again, never replaced.
     */
    private MediaRecorder mediaRecorder;
    private CameraPreview cameraPreview;
    /**
     * Path of the MP4 being written. configureRecorder computes it again on every call, and
     * prepareAgain restores the old value.
     */
    private String outputPath = "";
    /**
     * Starts true. It is cleared when recording stops, when permission is refused, and when the
     * projection ends while capturing.
     */
    private boolean recording=true;
    /**
     * Opened in onResume and released in onDestroy. Null while no camera is held.
     */
    private Camera camera;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_video_rec);
        // Must run before startRecordingOnLaunch, because configureRecorder builds the file name
        // from songTitle.
        readIntentExtras();

        // Adds the preview views to the side panel before the panel is looked up below.
        setupPreview();

        contentLayout = findViewById(R.id.layout);
        playerView = findViewById(R.id.player);
        otherViews = findViewById(R.id.other_views);

        fullscreenButton = findViewById(R.id.fullscreen_button);
        fullscreenButton.setOnClickListener(this);

        stateListener = new PlayerStateListener();
        playbackListener = new PlaybackEventListener();

        // Picks one API key at random for each launch. An empty list makes nextInt throw
        // IllegalArgumentException.
        int num = new Random().nextInt(AppConstants.apiKeys.size());

        playerView.initialize(AppConstants.apiKeys.get(num), this);

        // Recording is set up in onCreate, before the player is ready, so the capture permission
        // prompt appears at launch.
        if(AppConstants.recordingEnabled)
            startRecordingOnLaunch();

        updateLayout();

    }
    private void  readIntentExtras(){
        videoLink = getIntent().getStringExtra("link");
        title =  getIntent().getStringExtra("title");
        thumbUrl =  getIntent().getStringExtra("thumb");
        description = getIntent().getStringExtra("des");
        songTitle = title;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.youTubePlayer = player;
        // Hides the player's own fullscreen button; the layout's fullscreenButton takes its place
        // through onClick.
        player.setShowFullscreenButton(false);

        // youTubePlayer is now set, so this enables the fullscreen button.
        updateButtonState();

        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        player.setOnFullscreenListener(this);
        player.setPlayerStateChangeListener(stateListener);
        player.setPlaybackEventListener(playbackListener);

        // A restored player neither loads the video again nor writes a second history entry.
        if (!wasRestored) {
            player.loadVideo(videoLink);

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


    @Override
    public void onClick(View v) {
        // The only view registered for clicks is fullscreenButton. The new state arrives later
        // through onFullscreen.
        youTubePlayer.setFullscreen(!fullscreen);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE is set or cleared; all other flag
        // bits keep the value read back from the player.
        int controlFlags = youTubePlayer.getFullscreenControlFlags();
        if (b) {
            setRequestedOrientation(portraitOrientation);
            controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            controlFlags &= (~YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
        }
        youTubePlayer.setFullscreenControlFlags(controlFlags);
    }


    /**
     * Same sizing as the other player screen: fullscreen hides the panel, landscape puts the two
     * side by side with weight 1 on the player, and portrait stacks them. The existing params are
     * changed in place.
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
                playerParams.weight =0 ;

                layoutParams.height = 0;

                contentLayout.setOrientation(LinearLayout.VERTICAL);
            }

            // The button state is refreshed only in the non-fullscreen branch.
            updateButtonState();
        }
    }

    /**
     * Disables the fullscreen button until the player exists, so onClick cannot hit a null player.
     */
    private void updateButtonState(){

        fullscreenButton.setEnabled(youTubePlayer!=null);
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        // Stored before updateLayout, because updateLayout branches on this field.
        fullscreen = isFullscreen;

        Log.e("onFullscreen", "isFullscreen: " + fullscreen);
        updateLayout();

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs the orientation branch of updateLayout again after a rotation.
        updateLayout();
    }


    /**
     * Sets up a fresh recorder and starts capture. The toast appears before the permission result
     * comes back.
     */
    private void startRecordingOnLaunch(){

        Toast.makeText(getApplication(),
                "Recoder Started! ",
                Toast.LENGTH_SHORT).show();

        recording = true;
        setupRecorder();
        setRecording(recording);
    }

    /**
     * Shown after the video ends, once recording has already stopped. Yes scans the file into the
     * media library, no deletes it, and both close the screen.
     */
    protected void showCompletedDialog() {

        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_nomal);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        TextView title = dialog.getWindow().findViewById(R.id.tv_mss);
        title.setText(getString( R.string.str_recoder_back_complated));

        TextView button_yes = dialog.getWindow().findViewById(R.id.button_yes);
        button_yes.setText(android.R.string.yes);
        button_yes.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                notifyMediaScanner();
                finish();
            }
        });
        TextView button_no = dialog.getWindow().findViewById(R.id.button_no);
        button_no.setTextColor(0xfff9023c);
        button_no.setText(android.R.string.no);
        button_no.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteRecording();
                finish();
            }
        });

        dialog.show();
    }

    /**
     * The save button stops recording first, so the MP4 is complete, then scans it. The other
     * button deletes the file at outputPath. Both close the screen.
     */
    protected void showBackPressDialog() {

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
                recording = false;
                setRecording(recording);
                notifyMediaScanner();
                finish();
            }
        });
        TextView button_no = dialog.getWindow().findViewById(R.id.button_no);
        button_no.setTextColor(0xfff9023c);
        button_no.setText(getString(R.string.str_recoder_back_press_not_save));
        button_no.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteRecording();
                finish();
            }
        });

        dialog.show();
    }

    @SuppressLint("InlinedApi")
    private void setupRecorder() {

        // Reads the display density for createVirtualDisplay.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenDensity = metrics.densityDpi;

        // Configuring has to happen before prepare, because MediaRecorder only accepts its
        // sources, format, encoders and output before it is prepared.
        mediaRecorder = new MediaRecorder();
        configureRecorder();
        prepareRecorder();

        // The manager is needed later to build the capture intent and turn the permission result
        // into a projection.
        projectionManager = (MediaProjectionManager) getSystemService
                (Context.MEDIA_PROJECTION_SERVICE);
        projectionCallback = new ProjectionCallback();
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 is the only one this screen sends, from startCapture.
        if (requestCode != 1) {
            Log.e("MainActivity", "Unknown request code: " + requestCode);
            return;
        }
        // A refusal only clears the flag. The recorder stays prepared but is never started.
        if (resultCode != RESULT_OK) {
            Toast.makeText(this,
                    "Screen Cast Permission Denied", Toast.LENGTH_SHORT).show();
            recording = false;
            return;
        }

        // Turns the grant into a projection, watches for its end through ProjectionCallback,
        // mirrors the screen into the recorder and starts writing.
        mediaProjection = projectionManager.getMediaProjection(resultCode, data);
        mediaProjection.registerCallback(projectionCallback, null);
        virtualDisplay = createVirtualDisplay();
        mediaRecorder.start();
    }

    /**
     * With true, capture starts, either at once or after the permission result arrives. With
     * false, the recorder is stopped (if it had started) and reset, then the display is released
     * and the recorder is set up and prepared again; outputPath keeps naming the finished file.
     */
    public void setRecording(boolean recording) {

        if (recording) {
            startCapture();
        } else {
            try {
                mediaRecorder.stop();
            } catch (IllegalStateException e) {
                // never started, e.g. after the capture was refused
            }
            mediaRecorder.reset();
            Log.e("MainActivity", "Recording Stopped");

            // Releases the old virtual display and then prepares the recorder again, so a later
            // setRecording(true) can start at once.
            releaseDisplay();
            prepareAgain();
        }
    }

    @SuppressLint("NewApi")
    private void startCapture() {
        // The first capture asks the user for permission, and the result continues in
        // onActivityResult.
        if (mediaProjection == null) {
            startActivityForResult(projectionManager.createScreenCaptureIntent(), 1);
            return;
        }
        // Once a projection is held, a new capture reuses it without asking again.
        virtualDisplay = createVirtualDisplay();
        mediaRecorder.start();
    }

    @SuppressLint("NewApi")
    private void releaseDisplay(){

        // Nothing to release when no display was ever created.
        if(virtualDisplay==null) {
            return;
        }
        virtualDisplay.release();
    }


    @SuppressLint("NewApi")
    private VirtualDisplay createVirtualDisplay() {

        // Mirrors the screen at 480x640, the same size configureRecorder sets, into the recorder's
        // input surface. That surface only exists after prepare.
        return mediaProjection.createVirtualDisplay("MainActivity",480, 640,
                screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(), null, null);
    }

    /**
     * If prepare fails, the screen closes.
     */
    private void prepareRecorder() {
        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Sets the reset recorder up and prepares it again; outputPath keeps naming the finished file,
     * which the save, delete and scan steps act on.
     */
    private void prepareAgain() {
        // configureRecorder gives outputPath a new timestamped name, so the finished file's path
        // is saved first and put back afterwards.
        String recordedPath = outputPath;
        configureRecorder();
        prepareRecorder();
        outputPath = recordedPath;
    }

    @SuppressLint("InlinedApi")
    private void configureRecorder(){

        // Bitrate in kbps chosen from the quality preference; values other than 0, 1 or 2 keep
        // 512. For example, quality 2 gives 1024, which is passed on as 1,024,000 bps.
        int bitrate = 512;
        switch (AppPreferences.getVideoQuality(context)){
            case 0:
                bitrate = 512;
                break;
            case 1:
                bitrate = 720;
                break;
            case 2:
                bitrate = 1024;
                break;
        }



        // Files go into the Karaoke2017/recvideo folder under the external storage root, which
        // mkdirs creates when it is missing.
        String fpath = Environment.getExternalStorageDirectory().toString();
        File mediaStorageDir = new File(fpath+"/Karaoke2017/recvideo/");
        mediaStorageDir.mkdirs();
        Log.e("nameSongFile","nameSongFile: "+ songTitle);

        if(songTitle==null||songTitle.equalsIgnoreCase(""))
            songTitle = "unknow_name";

        // For example, quality 1 gives Rec_videos_720_, then the file-name form of the title, an
        // underscore, the current time in milliseconds and .mp4, inside that folder.
        outputPath = mediaStorageDir.getAbsolutePath() +
                "/Rec_videos_" +bitrate +"_" + FileNameUtils.toFileName(songTitle) + "_" + System.currentTimeMillis() + ".mp4";
        // The sources come before the output format, and the encoders, bitrate, rate, size and
        // output file come after it, as MediaRecorder requires.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setVideoEncodingBitRate(bitrate * 1000);
        mediaRecorder.setVideoFrameRate(30);
        // Matches the 480x640 virtual display, so the frames fill the video.
        mediaRecorder.setVideoSize(480, 640);
        mediaRecorder.setOutputFile(outputPath);

    }

    /**
     * Asks the media scanner to index the finished file, so gallery apps can find it.
     */
    private void notifyMediaScanner(){

        File recordingFile = new File(outputPath);
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(recordingFile);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    private void deleteRecording(){

        // The boolean result of delete is ignored.
        new File(outputPath).delete();
    }

    /* Some Camera stuff */
    private void setupPreview(){

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Also sets screenDensity, before setupRecorder runs.
        screenDensity = metrics.densityDpi;

        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        // The smaller of width and height. For example, a 1080x1920 screen gives 1080.
        int shorterSide = (h > w) ? w: h;

        // With 1080 this gives 98 by integer division, and the top margin set below is then 98/6 =
        // 16 px.
        int cameraWH = shorterSide/11;

        // Both a plain SurfaceView and the CameraPreview are added to the side panel, each with
        // MATCH_PARENT params.
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams cameraLParam = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.MATCH_PARENT);
        cameraLParam.setMargins(0, cameraWH / 6, 0, 0);
        surfaceView.setLayoutParams(cameraLParam);

        ((LinearLayout) findViewById(R.id.other_views)).addView(surfaceView);

        cameraPreview = new CameraPreview(context, surfaceView);
        ((LinearLayout) findViewById(R.id.other_views)).addView(cameraPreview);
        // Keeps the screen on while the preview view is shown.
        cameraPreview.setKeepScreenOn(true);
    }

    @Override
    @SuppressLint("NewApi")
    public void onDestroy() {
        super.onDestroy();
        // Stopping the projection ends the screen mirror. The field is cleared so it is not used
        // again.
        if(mediaProjection!=null){

            mediaProjection.stop();
            mediaProjection = null;
        }
        if(camera!=null) {
            // Stops the preview, detaches the camera from the view and then frees it, so the
            // camera is available to other apps.
            camera.stopPreview();
            cameraPreview.setCamera(null);
            camera.release();
            camera = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Open the camera with id 1, normally the front-facing one.

        if (camera == null && Camera.getNumberOfCameras() > 0) {

            try{

                camera = Camera.open(1);
                camera.startPreview();
                cameraPreview.setCamera(camera);
                // Turns the preview by 90 degrees for a portrait screen.
                camera.setDisplayOrientation(90);

            }catch (RuntimeException ex){
                Toast.makeText(context, "No camera harware found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Handles player state events. Only onVideoEnded acts; the others just log.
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

        @Override
        public void onVideoStarted() {
            logEvent("onVideoStarted()");
        }

        /**
         * Logged as onVideoEnded(). With recording on, the recording is stopped before the dialog so the
         * file is final.
         */
        @Override
        public void onVideoEnded() {
            logEvent("onVideoEnded()");
            if (AppConstants.recordingEnabled) {
                recording = false;
                setRecording(recording);
                showCompletedDialog();
            }
        }
    }

    /**
     * Handles playback events. Every method here only logs.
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

        }

        @Override
        public void onStopped() {
            logEvent("onStopped()");
        }
    }

    /**
     * Registered on the projection in onActivityResult. Its onStop keeps the recorder reusable
     * when capture ends from outside this screen.
     */
    @SuppressLint("NewApi")
    class ProjectionCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            // Runs when the projection ends while still capturing; the recorder is stopped, reset,
            // set up and prepared again, and outputPath keeps naming the finished file.
            if(recording){
                recording = false;
                mediaRecorder.stop();
                mediaRecorder.reset();
                Log.v("MainActivity", "Recording Stopped");
                prepareAgain();
            }
            // Clearing the projection makes the next startCapture ask for permission again.
            mediaProjection = null;
            releaseDisplay();
            Log.i("MainActivity", "MediaProjection Stopped");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, and the save dialog appears only when recording is enabled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(AppConstants.recordingEnabled)
                showBackPressDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
