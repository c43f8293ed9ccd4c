/*
 * Captures microphone audio as 16-bit PCM and saves it as a WAV file on external storage.
 * prepare() opens AudioRecord and creates the output file. start() begins capture, and a
 * background RecordTask copies bytes to the file while the volatile recording flag is set. stop()
 * clears that flag, closes the stream, measures the audio length and writes the header at the file
 * start with RandomAccessFile. Fields are shared between the UI thread and the task thread.
 */
package unnamed;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records 16-bit PCM from AudioRecord into a file after room for a header, then stop() writes the
 * WAV header into that room. Call prepare(), then start(), then stop().
 */
public class WavRecorder {
    public int  channelConfig;
    public int  audioFormat;

    public int  audioSourceSetting;
    public int  audioSource;

    /**
     * Defaults to 44100 Hz and may be lowered to 11025 Hz by the fallback in prepare(); stop()
     * reads the final value to fill the header.
     */
    public int  sampleRate;
    private int  channels;
    private Context context;
    public WavRecorder(Context context,String userName) {
        this.context = context;

        sampleRate = 44100;
        channels = 1;
        filePath = null;
        outputStream = null;
        audioRecord = null;
        buffer = null;

        this.userName = userName;
        bufferSize = null;
        recording = false;
    }

    public void setSampleRate(Integer sampleRateSetting) {
        sampleRate = sampleRateSetting;
    }

    public void setAudioSource(Integer audioSourceSetting) {
        this.audioSourceSetting = audioSourceSetting;
    }

    public boolean prepare() throws IOException {
        // The source setting is copied only here, so setAudioSource() after prepare() has no
        // effect on the current recording.
        audioSource = audioSourceSetting;

        int samplingRate = sampleRate;

        if( channels == 1 ) {
            channelConfig = AudioFormat.CHANNEL_IN_MONO;
        }
        else {
            channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        }

        audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        // The minimum size reported for this rate, channel layout and 16-bit format becomes the
        // AudioRecord buffer.
        bufferSize = AudioRecord.getMinBufferSize(
                samplingRate, channelConfig, audioFormat);

        boolean usedFallback = false;

        try {
            audioRecord = new AudioRecord(audioSource, samplingRate, channelConfig, audioFormat, bufferSize);
        }
        catch (Exception e) {
            // Fall back to mono at 11025 Hz
            sampleRate = 11025;
            channels = 1;
            channelConfig = AudioFormat.CHANNEL_IN_MONO;
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);

            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);

            usedFallback = true;
        }

        String path = Environment.getExternalStorageDirectory().toString();
        File folder = new File(path + "/Karaoke2017/rec/");
        folder.mkdirs();

        filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The timestamp keeps names unique, so repeated recordings by the same user do not
        // overwrite each other.
        filePath = filePath + "/Karaoke2017/rec/Rec_nomal_"  +  FileNameUtils.toFileName(userName) + "_" + System.currentTimeMillis() + ".wav";

        try {
            outputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filePath)));
        } catch (IOException e) {
            // The microphone is let go before the error reaches the caller.
            audioRecord.release();
            throw e;
        }
        // Room for the 44-byte header that stop() writes.
        outputStream.write(new byte[44]);

        // Each read fills a quarter of the AudioRecord buffer; for example, a minimum of 4096
        // bytes gives 1024-byte reads.
        buffer = new byte[bufferSize/4];

        // True tells the caller that the rate and channels differ from those requested.
        return usedFallback;
    }

    public void start(){
        audioRecord.startRecording();
        // The flag is set after capture starts and before the task launches, so the task's loop
        // runs from its first check.
        recording = true;
        (new RecordTask()).executeOnExecutor(AppConstants.executor);
    }

    public void deleteFile(){
        File file = new File(filePath);
        file.delete();
    }

    public void stop(){
        try {
            // Cleared first so the task's loop ends; the writer also stops once outputStream
            // becomes null.
            recording = false;

            outputStream.flush();
            outputStream.close();
            outputStream = null;

            audioRecord.stop();
            audioRecord.release();

            FileInputStream in = new FileInputStream(filePath);

            // The file holds the empty header and the raw PCM after it.
            long totalAudioLen = in.getChannel().size() - 44;
            in.close();
            // RIFF size is the file length minus the 8 bytes of "RIFF" and the size field. For
            // example, 88200 audio bytes gives 88236.
            long totalDataLen = totalAudioLen + 44 - 8;
            long longSampleRate = sampleRate;
            // Bytes per second: at 44100 Hz, mono, 16 bits, this is 44100 × 1 × 16 / 8 = 88200.
            long byteRate = (16*sampleRate*channels)/8;

            // 44-byte WAV header written over the room left at the file start
            byte[] header = new byte[44];
            header[0] = 'R';
            header[1] = 'I';
            header[2] = 'F';
            header[3] = 'F';
            // Multi-byte fields are stored little-endian, lowest byte first, as the WAV format
            // requires.
            header[4] = (byte)(totalDataLen & 0xff);
            header[5] = (byte)((totalDataLen >> 8) & 0xff);
            header[6] = (byte)((totalDataLen >> 16) & 0xff);
            header[7] = (byte)((totalDataLen >> 24) & 0xff);
            header[8] = 'W';
            header[9] = 'A';
            header[10] = 'V';
            header[11] = 'E';
            header[12] = 'f';
            header[13] = 'm';
            header[14] = 't';
            header[15] = ' ';
            // The fmt chunk size is 16 and the format code at byte 20 is 1, meaning uncompressed
            // PCM.
            header[16] = 16;
            header[17] = 0;
            header[18] = 0;
            header[19] = 0;
            header[20] = 1;
            header[21] = 0;

            header[22] = (byte) channels;
            header[23] = 0;
            header[24] = (byte)(longSampleRate & 0xff);
            header[25] = (byte)((longSampleRate >> 8) & 0xff);
            header[26] = (byte)((longSampleRate >> 16) & 0xff);
            header[27] = (byte)((longSampleRate >> 24) & 0xff);
            header[28] = (byte)(byteRate & 0xff);
            header[29] = (byte)((byteRate >> 8) & 0xff);
            header[30] = (byte)((byteRate >> 16) & 0xff);
            header[31] = (byte)((byteRate >> 24) & 0xff);
            // Block align is bytes per sample frame: 2 for mono, 4 for stereo; bytes 34-35 give 16
            // bits per sample.
            header[32] = (byte)((channels*16) / 8);
            header[33] = 0;
            header[34] = 16;
            header[35] = 0;
            header[36] = 'd';
            header[37] = 'a';
            header[38] = 't';
            header[39] = 'a';
            // The data chunk length is the audio byte count alone, without the header.
            header[40] = (byte)(totalAudioLen & 0xff);
            header[41] = (byte)((totalAudioLen >> 8) & 0xff);
            header[42] = (byte)((totalAudioLen >> 16) & 0xff);
            header[43] = (byte)((totalAudioLen >> 24) & 0xff);

            RandomAccessFile os = new RandomAccessFile(filePath,  "rw");
            os.seek(0);
            os.write(header);
            os.close();

            Toast.makeText(context, "Recording Completed", Toast.LENGTH_LONG).show();
        }
        catch (Exception e) {
            // Any failure while finishing, including header I/O, ends in a short error toast
            // rather than an exception to the caller.
            Toast.makeText(context, "Xảy ra lỗi khi lưu file!", Toast.LENGTH_SHORT).show();
        }
    }

    private AudioRecord audioRecord;
    /**
     * Volatile because stop() nulls it on one thread while RecordTask checks it on another.
     */
    private volatile DataOutputStream outputStream;
    private byte[] buffer;

    private String filePath;
    private String userName;
    private Integer bufferSize;
    private volatile boolean recording;

    public class RecordTask extends AsyncTask <Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... unused) {
            // Polls until stop() clears the flag; each read yields up to a quarter-buffer of
            // bytes.
            while( recording ) {
                int bytesRead = audioRecord.read(buffer, 0, bufferSize/4);
                // Writes byte by byte and stops early if the stream was closed mid-chunk.
                for(int i = 0; i < bytesRead && outputStream != null; i++) {
                    try {
                        outputStream.write(buffer[i]);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }

            return(null);
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
