/*
 * Robolectric tests for the screen recorder that MainActivity opens for type "3", which captures
 * the screen alongside a camera preview, and for CameraPreview on its own. A test calls open, then
 * answer to reply to the recorder's capture request, either with grant's fake MediaProjection
 * token or with a refusal. recorder reads the activity's private MediaRecorder by reflection, so
 * its shadow's state, output path and bitrate can be checked. After endVideo, the recording stops
 * and a keep/discard dialog decides whether the file survives destroy.
 */
package sing.karaoke.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;
import unnamed.AppPreferences;
import unnamed.CameraPreview;

@RunWith(RobolectricTestRunner.class)
public class RecorderVideoTest {

    /** The system's answer to the capture request: a projection token that reports its stop. */
    static Intent grant() {
        // asBinder returns this token, and attachInterface binds the proxy to it, so the framework
        // unwraps the same proxy from the extra.
        final Binder token = new Binder();
        // One slot holding the callback, filled by start and used by stop; stop expects start to
        // have run first.
        final IMediaProjectionCallback[] callback = new IMediaProjectionCallback[1];
        Object projection = Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (p, m, args) -> {
                    if (m.getName().equals("start")) callback[0] = (IMediaProjectionCallback) args[0];
                    // Reporting onStop from stop lets the activity hear that the capture ended,
                    // which backDontSave waits for.
                    if (m.getName().equals("stop")) callback[0].onStop();
                    if (m.getName().equals("asBinder")) return token;
                    // Every other method returns a typed default, because a proxy handler that
                    // returns null for a primitive return type throws NullPointerException.
                    return m.getReturnType() == boolean.class ? true : m.getReturnType() == int.class ? 0 : null;
                });
        // After attachInterface, queryLocalInterface with this descriptor returns the proxy
        // itself, so no real IPC takes place.
        token.attachInterface((IInterface) projection, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        // The extra key that MediaProjectionManager reads the projection token from.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    /** Answers the screen capture request the recorder made. */
    static void answer(Activity recorder, int result, Intent data) {
        ShadowActivity.IntentForResult asked = shadowOf(recorder).getNextStartedActivityForResult();
        // The recorder is expected to ask for capture with request code 1; a different code fails
        // here.
        assertEquals(1, asked.requestCode);
        // Delivers the reply to the activity's onActivityResult.
        shadowOf(recorder).receiveResult(asked.intent, result, data);
    }

    static ShadowMediaRecorder recorder(ActivityRecoderVideo activity) throws Exception {
        // Looked up by name, so renaming the field breaks every test here with
        // NoSuchFieldException.
        Field field = ActivityRecoderVideo.class.getDeclaredField("mediaRecorder");
        field.setAccessible(true);
        return shadowOf((MediaRecorder) field.get(activity));
    }

    // MainActivity type 3 opens the video recorder: screen capture to Karaoke2017/recvideo with the camera
    // preview; at the video's end the recording stops and keep leaves the file and has it scanned
    @Test
    public void recordVideo() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 keeps a default CameraInfo and camera 1 faces front; the assert that id 1 was
        // opened shows the front camera is the one chosen.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        ActivityController<ActivityRecoderVideo> screen = PlayerTest.open(ActivityRecoderVideo.class, "3", true);
        ActivityRecoderVideo activity = screen.get();
        ViewGroup other = activity.findViewById(R.id.other_views);
        // Child 1 of other_views is the capture surface and child 2 is the camera preview.
        assertTrue(other.getChildAt(1) instanceof SurfaceView);
        assertTrue(other.getChildAt(2) instanceof CameraPreview);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals("Recoder Started! ", ShadowToast.getTextOfLatestToast()); // no camera error after it

        answer(activity, Activity.RESULT_OK, grant());
        ShadowMediaRecorder recorder = recorder(activity);
        // Only an OK reply carrying a projection moves the recorder into recording.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        File file = new File(recorder.getOutputPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Karaoke2017/recvideo"), file.getParentFile());
        // With no Videoquality saved, the name carries 512, the same bitrate as quality 0 in
        // bitrateForQuality.
        assertTrue(file.getName().matches("Rec_videos_512_Song_Zero_\\d+\\.mp4"));
        // Gives the later exists checks a real file on disk.
        Files.write(file.toPath(), new byte[1000]); // what the device's recorder writes

        PlayerTest.endVideo();
        // The end of the video stops the recorder before the dialog appears.
        assertFalse(recorder.getState() == ShadowMediaRecorder.STATE_RECORDING);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_mss);
        assertEquals(activity.getString(R.string.str_recoder_back_complated), message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertTrue(activity.isFinishing());
        screen.destroy();
        assertTrue(file.exists());
        // After keep and destroy, the first broadcast is a media-scanner request for exactly this
        // file's URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
    }

    // ActivityRecoderVideo: Back asks save / don't save; don't save deletes the file, and closing stops the capture
    @Test
    public void backDontSave() throws Exception {
        ActivityController<ActivityRecoderVideo> screen = PlayerTest.open(ActivityRecoderVideo.class, "3", true);
        answer(screen.get(), Activity.RESULT_OK, grant());
        ShadowMediaRecorder recorder = recorder(screen.get());
        File file = new File(recorder.getOutputPath());
        Files.write(file.toPath(), new byte[1000]);
        // Back is consumed and only shows the dialog, as in the player.
        assertTrue(screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(screen.get().isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_no).performClick();
        assertTrue(screen.get().isFinishing());
        // Unlike the player, "don't save" deletes the file at once, before destroy.
        assertFalse(file.exists());
        screen.destroy();
        // Idling lets the onStop callback reported by the proxy's stop run, after which the
        // recorder is no longer recording.
        shadowOf(Looper.getMainLooper()).idle(); // the projection's stop report
        assertFalse(recorder.getState() == ShadowMediaRecorder.STATE_RECORDING);
    }

    // ActivityRecoderVideo: the bitrate for each "Videoquality" setting, in the file name and the encoder
    @Test
    public void bitrateForQuality() throws Exception {
        Start.fetchKeys();
        // The activity is built without going through MainActivity, so the setup that open would
        // do is repeated by hand.
        AppConstants.recordingEnabled = true;
        // Pairs of saved quality and expected bitrate: 0→512, 1→720, 2→1024, and the unknown 5
        // falls back to 512.
        int[][] cases = {{0, 512}, {1, 720}, {2, 1024}, {5, 512}};
        for (int[] c : cases) {
            // commit is synchronous, so the value is saved before the activity reads it during
            // setup.
            RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.preferencesName, 0).edit().putInt("Videoquality", c[0]).commit();
            ActivityRecoderVideo activity = Robolectric.buildActivity(ActivityRecoderVideo.class,
                    new Intent().putExtra("title", "Song Zero")).setup().get();
            ShadowMediaRecorder recorder = recorder(activity);
            assertTrue(new File(recorder.getOutputPath()).getName().startsWith("Rec_videos_" + c[1] + "_Song_Zero_"));
            // The name carries the bitrate divided by 1000; quality 2 gives "Rec_videos_1024_…"
            // and an encoder rate of 1024000 bits per second.
            assertEquals(c[1] * 1000, recorder.getVideoEncodingBitRate());
        }
    }

    // CameraPreview: a surface change before any measure pass starts the preview at the camera's size
    @Test
    public void previewBeforeMeasure() {
        Camera camera = Camera.open();
        CameraPreview preview = new CameraPreview(RuntimeEnvironment.getApplication(), new SurfaceView(RuntimeEnvironment.getApplication()));
        preview.setCamera(camera);
        // A null holder with size 480×640 is passed before any measure or layout has happened; the
        // preview must still start.
        preview.surfaceChanged(null, 0, 480, 640);
        assertTrue(shadowOf(camera).isPreviewing());
    }

    // ActivityRecoderVideo: a refused capture shows the denial toast and starts no recording
    @Test
    public void captureDenied() throws Exception {
        ActivityController<ActivityRecoderVideo> screen = PlayerTest.open(ActivityRecoderVideo.class, "3", true);
        answer(screen.get(), Activity.RESULT_CANCELED, null);
        assertEquals("Screen Cast Permission Denied", ShadowToast.getTextOfLatestToast());
        // After a refusal, the recorder stays prepared and is never started.
        assertEquals(ShadowMediaRecorder.STATE_PREPARED, recorder(screen.get()).getState());
    }
}
