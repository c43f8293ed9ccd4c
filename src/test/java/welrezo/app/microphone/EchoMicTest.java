/*
 * Checks the echo microphone screen, `MainActivity`. It reads and saves the rate and delay
 * spinners and the headset-plug broadcasts that enable its power button. It also checks the static
 * `micActive` and `headphonePlugged` flags that starting and stopping the echo set. `open`
 * launches the screen with every extra filled and type "-1"; `echoMic` reaches it from the main
 * screen's echo button. `plug` sends a headset broadcast and drains the looper. `idle` also runs
 * delayed work for 100 ms, which spinner selections need before their effects show.
 */
package welrezo.app.microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sing.karaoke.pro.ActivityApplication;
import sing.karaoke.pro.R;
import sing.karaoke.pro.Start;
import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class EchoMicTest {

    @Before
    public void reset() {
        // These flags are static, so they are reset before each test to keep one test's state from
        // leaking into the next.
        MainActivity.micActive = false;
        MainActivity.headphonePlugged = false;
    }

    private static MainActivity open() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Every extra the screen reads is filled, so launching it does not depend on a real song.
        for (String k : new String[] {"link", "title", "des", "thumb"}) i.putExtra(k, "NA");
        return (MainActivity) Start.launch(i.putExtra("type", "-1"));
    }

    private static void plug(MainActivity mic, int state) {
        // State 1 means plugged and 0 unplugged. The broadcast is handled only when the looper is
        // drained.
        mic.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle() {
        // `idleFor` also advances the clock, so work posted with a delay, such as spinner
        // selection callbacks, runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // Main screen's echo button → echo mic; a plugged headset lets the power button start and stop the echo; a key stops it
    @Test
    public void echoMic() throws Exception {
        ActivityApplication main = (ActivityApplication) Start.launch(
                new Intent(RuntimeEnvironment.getApplication(), ActivityApplication.class));
        // The echo button starts `MainActivity`, which `Start.next` picks up and launches.
        main.findViewById(R.id.buttonFolderEcho).performClick();
        MainActivity mic = (MainActivity) Start.next();
        Button power = mic.findViewById(R.id.toggle_power);
        // Plugging in enables the power button and hides the "plug in headphones" message.
        plug(mic, 1);
        assertTrue(power.isEnabled());
        assertEquals(View.INVISIBLE, mic.findViewById(R.id.tv_headphoneplugin_message).getVisibility());
        // Each press toggles the echo, so three presses leave it on.
        power.performClick();
        assertTrue(MainActivity.micActive);
        power.performClick();
        assertFalse(MainActivity.micActive);
        power.performClick();
        assertTrue(MainActivity.micActive);
        // A volume-down key stops the echo and shows a confirmation toast.
        mic.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(MainActivity.micActive);
        assertEquals("Thay Đổi Thành Công!", ShadowToast.getTextOfLatestToast());
    }

    // Rule: the spinners show the saved rate and delay, save the user's choice, and the engine gets that rate and buffer
    @Test
    public void rateAndDelay() throws Exception {
        // These are saved before launch, so the spinners open on them: rate index 1 shows "32000
        // Hz" and delay index 2 shows "960".
        AppPreferences.setSampleRateIndex(RuntimeEnvironment.getApplication(), 1);
        AppPreferences.setMicDelay(RuntimeEnvironment.getApplication(), 2);
        MainActivity mic = open();
        idle();
        Spinner hz = mic.findViewById(R.id.spinnerHz);
        assertEquals("32000 Hz", hz.getSelectedItem());
        assertEquals("960", ((Spinner) mic.findViewById(R.id.spinnerDelay)).getSelectedItem());
        // Choosing rate index 3 makes the delay spinner show "240" before any delay is chosen.
        hz.setSelection(3);
        idle();
        Spinner delay = mic.findViewById(R.id.spinnerDelay);
        assertEquals("240", delay.getSelectedItem());
        delay.setSelection(5);
        idle();
        // Both choices were written to `AppPreferences` by the spinners' listeners.
        assertEquals(3, AppPreferences.getSampleRateIndex(mic));
        assertEquals(5, AppPreferences.getMicDelay(mic));
        plug(mic, 1);
        // Clearing the log makes the first engine entry the one logged by this start.
        ShadowLog.clear();
        mic.findViewById(R.id.toggle_power).performClick();
        assertTrue(MainActivity.micActive);
        // The engine logs under a tag that carries the native sample rate; its message gives the
        // buffer size chosen for rate index 3 and delay index 5.
        List<ShadowLog.LogItem> engine = ShadowLog.getLogsForTag("mix- nativeSampleRate = 8000");
        assertEquals("nativeSampleBufSize = 640", engine.get(0).msg);
    }

    // Rule: unplugging stops the echo and disables the power button; startMic refuses when the mic is already on
    @Test
    public void unplugAndRefuse() throws Exception {
        MainActivity mic = open();
        Button power = mic.findViewById(R.id.toggle_power);
        ImageView icon = mic.findViewById(R.id.imageview_micro_icon);
        plug(mic, 1);
        // With a headset plugged, the icon shows the enabled-mic drawable.
        assertEquals(R.drawable.icon_enble_mic_phone, shadowOf(icon.getDrawable()).getCreatedFromResId());
        power.performClick();
        // A second start while the echo is on is refused with a toast, and the echo stays on.
        MainActivity.startMic();
        assertEquals("No support for this device!", ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.micActive);
        // Unplugging stops the echo, clears the plug flag, disables the button, shows the message
        // and switches the icon to its off drawable.
        plug(mic, 0);
        assertFalse(MainActivity.micActive);
        assertFalse(MainActivity.headphonePlugged);
        assertFalse(power.isEnabled());
        assertEquals(View.VISIBLE, mic.findViewById(R.id.tv_headphoneplugin_message).getVisibility());
        assertEquals(R.drawable.icon_microphone_icon_state_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
