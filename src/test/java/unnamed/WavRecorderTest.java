/*
 * Checks that `WavRecorder` writes a 16-bit mono PCM WAV file under "Karaoke2017/rec". It falls
 * back to 11025 Hz when `AudioRecord` refuses the requested rate, and on a failed prepare it
 * releases the microphone. `MIC` feeds the shadowed `AudioRecord` bytes of 7 at a paced rate.
 * `assertWav` checks the 44-byte header against the file's own length and the stated rate, and
 * checks that every data byte is 7. `Start.waitFor` keeps the main looper running while the
 * recording thread writes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import sing.karaoke.pro.Start;

@RunWith(RobolectricTestRunner.class)
public class WavRecorderTest {

    /** The microphone: gives samples of value 7 at about the pace a real one would. */
    public static final ShadowAudioRecord.AudioRecordSource MIC = new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
            // The sleep paces reads as a real microphone would. An interrupt returns 0 bytes
            // instead of failing.
            try { Thread.sleep(10); } catch (InterruptedException e) { return 0; }
            // Only the requested span is filled, and the full size is reported, so every read
            // succeeds completely.
            Arrays.fill(buffer, offset, offset + size, (byte) 7);
            return size;
        }
    };

    /** Checks the 44-byte header against the file and that the data are the microphone's samples. */
    public static void assertWav(File file, int rate) throws Exception {
        byte[] all = Files.readAllBytes(file.toPath());
        ByteBuffer h = ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN);
        // Requiring more than 1000 bytes ensures data was recorded past the 44-byte header.
        assertTrue(all.length > 1000);
        assertEquals("RIFF", new String(all, 0, 4, "US-ASCII"));
        // The RIFF size excludes its own 8-byte id and size fields; for example, a 20044-byte file
        // must store 20036.
        assertEquals(all.length - 8, h.getInt(4));
        assertEquals("WAVEfmt ", new String(all, 8, 8, "US-ASCII"));
        assertEquals(16, h.getInt(16));
        assertEquals(1, h.getShort(20)); // PCM
        assertEquals(1, h.getShort(22)); // mono
        assertEquals(rate, h.getInt(24));
        // Byte rate is rate × 2 for one channel of 2-byte samples; for example, 11025 Hz gives
        // 22050. The block align that follows is 2.
        assertEquals(rate * 2, h.getInt(28));
        assertEquals(2, h.getShort(32));
        assertEquals(16, h.getShort(34));
        assertEquals("data", new String(all, 36, 4, "US-ASCII"));
        // The data size is everything after the 44-byte header.
        assertEquals(all.length - 44, h.getInt(40));
        // Any header byte leaking into the data region would fail here, because the microphone
        // only ever gives 7.
        for (int i = 44; i < all.length; i++) assertEquals(7, all[i]);
    }

    // WavRecorder: a rate AudioRecord refuses falls back to 11025 Hz, and the header says so
    @Test
    public void fallbackRate() throws Exception {
        ShadowAudioRecord.setSource(MIC);
        // The title has accented letters and a space; the expected file name "Bai_Mot" shows them
        // stripped to plain letters and joined by an underscore.
        WavRecorder recorder = new WavRecorder(RuntimeEnvironment.getApplication(), "Bài Một");
        // The shadowed `AudioRecord` does not accept this rate, which forces the 11025 Hz fallback
        // checked below.
        recorder.setSampleRate(1000000);
        recorder.setAudioSource(1);
        assertTrue(recorder.prepare());
        recorder.start();
        final File dir = new File(android.os.Environment.getExternalStorageDirectory(), "Karaoke2017/rec");
        // This assumes the recorder's file is the first entry in the folder, and waits until more
        // than 10000 bytes have been written.
        Start.waitFor(() -> dir.listFiles()[0].length() > 10000);
        recorder.stop();
        File file = dir.listFiles()[0];
        assertTrue(file.getName().matches("Rec_nomal_Bai_Mot_\\d+\\.wav"));
        assertWav(file, 11025);
    }

    // WavRecorder: when its file cannot be opened, prepare fails and lets the microphone go
    @Test
    public void fileNotOpened() throws Exception {
        File rec = new File(android.os.Environment.getExternalStorageDirectory(), "Karaoke2017/rec");
        rec.getParentFile().mkdirs();
        // A plain file at the folder's path stops the recordings folder from being created, so the
        // recorder cannot open its file.
        assertTrue(rec.createNewFile()); // a file where the folder goes
        WavRecorder recorder = new WavRecorder(RuntimeEnvironment.getApplication(), "x");
        recorder.setAudioSource(1);
        assertThrows(IOException.class, recorder::prepare);
        // `audioRecord` is private, so reflection is used to reach it.
        Field field = WavRecorder.class.getDeclaredField("audioRecord");
        field.setAccessible(true);
        // `STATE_UNINITIALIZED` after a failed prepare shows the `AudioRecord` was released.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, ((AudioRecord) field.get(recorder)).getState());
    }
}
