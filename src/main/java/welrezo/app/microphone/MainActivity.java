/*
 * Runs a live microphone-to-output loop through native audio calls while another screen plays, and
 * launches that screen at once. onCreate reads the launch extras, binds the views, builds the
 * native engine from the saved sample-rate and delay choices, and then starts the player or
 * recorder named by the type extra. The power button switches between startMic and the stop
 * methods, and headset broadcasts enable or disable that button. The static flags micActive and
 * audioSupported are shared by the static and instance methods, and every native call is guarded
 * by them. When the launched screen returns, audio is stopped and this activity finishes.
 */
package welrezo.app.microphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import sing.karaoke.pro.ActivityPlayer;
import sing.karaoke.pro.ActivityRecoderVideo;
import sing.karaoke.pro.R;

import unnamed.AppPreferences;
import unnamed.TextStyler;

public class MainActivity extends Activity {

	/**
	 * Set in onCreate before anything else runs. The static startMic uses it for its toast, and
	 * the preference calls use it as their Context.
	 */
	private static Activity activity;
	private AudioManager audioManager = null;
	/**
	 * Becomes true only after startMic has built the player and recorder and started playback. It
	 * is cleared by stopAudio, stopAudioPlayer and initAudioEngine, which keeps start and stop
	 * from running twice.
	 */
	static public Boolean micActive = false;
	static public Boolean headphonePlugged = false;
	/**
	 * Set from the AudioRecord capability probe in initNativeAudio. It gates every native call.
	 */
	private static boolean audioSupported = false;

	/**
	 * Both hold plain digit strings, for example "48000" and "480", which initAudioEngine passes
	 * to Integer.parseInt.
	 */
	private String nativeSampleRate;
	private String nativeBufferSize;
	private Spinner sampleRateSpinner;
	private Spinner delaySpinner;
	private Button powerButton;
	private TextView headphoneMessageView;
	private ImageView micIconView;

	private String title = "";
	private String thumbUrl = "";
	private String description = "";
	private boolean pending = false;
	private String link = "";
	/**
	 * Chooses the branch in launchTargetActivity: 0 opens the player, 1 only styles text, 3 opens
	 * the recorder, and any other value does nothing.
	 */
	private int type = 0;

	static {
		// Loaded once, when the class is initialised. The native methods at the end of the class
		// bind to this library.
		System.loadLibrary("microphoneapp");
	}

	/**
	 * The position in this array is the saved sample-rate index. It must line up with the switch
	 * cases in initNativeAudio and setupDelaySpinner.
	 */
	private static final String[] sampleRateOptions = { "48000 Hz",
			"32000 Hz", "16000 Hz", "8000 Hz", };

	/**
	 * Frames per buffer at 48000 Hz: 480 is 10 ms and 7680 is 160 ms. Each of the four tables has
	 * eight entries, and the same index gives the same duration at every rate, so one saved delay
	 * index fits all of them.
	 */
	private static final String[] bufferSizes48k = { "480", "960", "1440",
			"1920", "2880", "3840", "5760", "7680", };

	private static final String[] bufferSizes32k = { "320", "640", "960",
			"1280", "1920", "2560", "3840", "5120", };

	private static final String[] bufferSizes16k = { "160", "320", "480",
			"640", "960", "1280", "1920", "2560", };

	private static final String[] bufferSizes8k = { "80", "160", "240", "320",
			"480", "640", "960", "1280", };

	@SuppressLint("NewApi")
	private void initNativeAudio() {

		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// These device values are only logged, because both fields are overwritten just below.
		nativeSampleRate = audioManager
				.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
		nativeBufferSize = audioManager
				.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
		Log.e("def- nativeSampleRate = " + nativeSampleRate,
				"nativeSampleBufSize = " + nativeBufferSize);

		// Turns the label into digits: "48000 Hz" becomes "48000 " once "Hz" is removed, and
		// "48000" after the whitespace is stripped.
		nativeSampleRate = sampleRateOptions[AppPreferences
				.getSampleRateIndex(activity)].trim().replaceAll("Hz", "")
				.replaceAll("\\s+", "");

		// The saved delay index must be 0..7 to fit the chosen table. The default case keeps the
		// device-reported buffer size.
		switch (AppPreferences.getSampleRateIndex(activity)) {
		case 0: // 48kHz, lowest latency bufSize is 480 samples
			nativeBufferSize = bufferSizes48k[AppPreferences
					.getMicDelay(activity)];
			break;
		case 1: // 32kHz
			nativeBufferSize = bufferSizes32k[AppPreferences
					.getMicDelay(activity)];
			break;
		case 2: // 16kHz
			nativeBufferSize = bufferSizes16k[AppPreferences
					.getMicDelay(activity)];
			break;
		case 3: // 8kHz
			nativeBufferSize = bufferSizes8k[AppPreferences
					.getMicDelay(activity)];
			break;
		default:
			break;
		}
		Log.e("mix- nativeSampleRate = " + nativeSampleRate,
				"nativeSampleBufSize = " + nativeBufferSize);

		// Used only as a capability check. The size itself is discarded, and only the error codes
		// matter.
		int minBufferSize = AudioRecord.getMinBufferSize(
				Integer.parseInt(nativeSampleRate),
				AudioFormat.CHANNEL_IN_MONO, // stereo
												// not
												// supported
												// here
				AudioFormat.ENCODING_PCM_16BIT);
		// Reset on each call, so an earlier failed probe does not carry over.
		audioSupported = true;
		if ((minBufferSize == AudioRecord.ERROR)
				|| (minBufferSize == AudioRecord.ERROR_BAD_VALUE)) {
			audioSupported = false;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.e("MICROPHONETAG", "onCreated");

		// Must come before bindViews and initAudioEngine, which pass activity to the adapters and
		// to AppPreferences.
		activity = this;
		readIntentExtras();
		setContentView(R.layout.activity_echo_mic);

		bindViews();

		// Only the engine is created here. The mic stays off until the power button is pressed.
		initAudioEngine();

		launchTargetActivity();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Bundle extras = intent.getExtras();
		// Throws if the intent has no extras bundle, or if "type" is missing or not numeric.
		link = extras.getString("link");
		title = getIntent().getStringExtra("title");
		thumbUrl = getIntent().getStringExtra("thumb");
		description = getIntent().getStringExtra("des");
		type = Integer.parseInt(extras.getString("type"));

	}

	/*
	 * loading audio engine
	 */
	public void initAudioEngine() {

		// initialize native audio system
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Fills nativeSampleRate and nativeBufferSize, which must be set before they are parsed
		// just below.
		initNativeAudio();

		if (audioSupported) {
			createSLEngine(Integer.parseInt(nativeSampleRate),
					Integer.parseInt(nativeBufferSize));
		}
		MainActivity.micActive = false;

		// Sets the music stream to volume index 13. A flags value of 0 shows no volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 13, 0);
	}

	private void bindViews() {
		headphoneMessageView = findViewById(R.id.tv_headphoneplugin_message);
		micIconView = findViewById(R.id.imageview_micro_icon);
		powerButton = findViewById(R.id.toggle_power);
		// When off, the engine is rebuilt before startMic, because startMic depends on
		// createSLEngine having run. When on, stopAudioPlayer runs first and then stopAudio.
		powerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!micActive) {
					powerButton.setBackgroundResource(R.drawable.icon_power_button_off);
					initAudioEngine();
					startMic();
				} else {
					stopAudioPlayer();
					stopAudio();
					powerButton.setBackgroundResource(R.drawable.icon_power_button_on);
				}
			}
		});

		sampleRateSpinner = findViewById(R.id.spinnerHz);
		ArrayAdapter<String> adapterHz = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, sampleRateOptions);
		adapterHz
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sampleRateSpinner.setAdapter(adapterHz);

		// The saved selection is restored before the listener is attached.
		sampleRateSpinner.setSelection(AppPreferences.getSampleRateIndex(activity));
		setupDelaySpinner(AppPreferences.getSampleRateIndex(activity));
		sampleRateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, final View view,
					int position, long id) {
				// Saves the new rate, rebuilds the delay list for that rate's table, and stops
				// audio. The user then has to press power again.
				AppPreferences.setSampleRateIndex(activity, position);
				setupDelaySpinner(position);
				stopAudioPlayer();
				stopAudio();
				powerButton.setBackgroundResource(R.drawable.icon_power_button_on);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the current headset
		// state straight away. The receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetReceiver, filter);
	}

	BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
				// Only state 1 counts as plugged in. Any other value, including the -1 default for
				// a missing extra, is handled as unplugged.
				int state = intent.getIntExtra("state", -1);
				if (state == 1) {

					Log.e("MICROPHONETAG", "headphone plugged");
					headphonePlugged = true;
					powerButton.setEnabled(true);
					headphoneMessageView.setVisibility(View.INVISIBLE);
					micIconView.setImageResource(R.drawable.icon_enble_mic_phone);
				} else {
					Log.e("MICROPHONETAG", "headphone unplugged");
					headphonePlugged = false;
					powerButton.setEnabled(false);
					headphoneMessageView.setVisibility(View.VISIBLE);
					micIconView.setImageResource(R.drawable.icon_microphone_icon_state_off);
					powerButton.setBackgroundResource(R.drawable.icon_power_button_on);
					// Unplugging releases the player but keeps the engine.
					stopAudioPlayer();
				}
			}
		}
	};

	/**
	 * The sample rate index must be 0..3. The saved delay index is applied to the new table.
	 */
	private void setupDelaySpinner(int sampleRateIndex) {
		String[] bufferSizes = null;
		switch (sampleRateIndex) {
		case 0:
			bufferSizes = bufferSizes48k;
			break;
		case 1:
			bufferSizes = bufferSizes32k;
			break;
		case 2:
			bufferSizes = bufferSizes16k;
			break;
		case 3:
			bufferSizes = bufferSizes8k;
			break;
		}

		// Each call installs a new adapter and listener on the same spinner, replacing the ones
		// from before.
		delaySpinner = findViewById(R.id.spinnerDelay);

		ArrayAdapter<String> adapterBufferSizes = new ArrayAdapter<String>(
				activity, android.R.layout.simple_spinner_item, bufferSizes);
		adapterBufferSizes
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		delaySpinner.setAdapter(adapterBufferSizes);

		// The saved index is applied to the new table. Because the tables match in length and
		// duration, the latency stays the same across rates.
		delaySpinner.setSelection(AppPreferences.getMicDelay(activity));
		delaySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							final View view, int position, long id) {
						AppPreferences.setMicDelay(activity, position);
						stopAudioPlayer();
						stopAudio();
						powerButton
								.setBackgroundResource(R.drawable.icon_power_button_on);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	private void launchTargetActivity() {
		Intent i = null;
		switch (type) {
		case 0:
			i = new Intent(activity, ActivityPlayer.class);
			i.putExtra("link", link);
			i.putExtra("title", title);
			i.putExtra("des", description);
			i.putExtra("thumb", thumbUrl);
			// Request codes 1122 and 123 are not checked. Any result reaches onActivityResult,
			// which stops audio and finishes.
			startActivityForResult(i, 1122);
			break;
		case 1:
			// For type 1 this screen stays up and only its texts are styled.
			applyTextStyles();
			break;
		case 3:
			i = new Intent(activity, ActivityRecoderVideo.class);
			i.putExtra("link", link);
			i.putExtra("title", title);
			i.putExtra("des", description);
			i.putExtra("thumb", thumbUrl);
			startActivityForResult(i, 123);
			break;
		}
	}

	// xử lý hiệu ứng chữ chạy trên màn hình
	private void applyTextStyles() {
		TextView textMarqueeTitle = findViewById(R.id.tvTile);
		TextStyler.applyTextStyle(activity, textMarqueeTitle, 1.8f, true);

		// Depends on bindViews having set headphoneMessageView, which onCreate does before
		// launchTargetActivity.
		TextStyler.applyTextStyle(activity, headphoneMessageView, 1.0f, true);
		TextView textMarqueeHelpMic = findViewById(R.id.tvHelpMic);
		TextStyler.applyTextStyle(activity, textMarqueeHelpMic, 1.0f, true);
	}

	private void stopAudio() {
		// Stops playback and destroys the whole engine. An exception from a native call is
		// printed, and micActive is then left unchanged.
		try {
			if (audioSupported && micActive) {
				stopPlay();
				deleteSLEngine();
				micActive = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the launched screen ends this activity as well.
		stopAudio();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(headsetReceiver);
		stopAudio();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press stops audio and shows a short toast before the default key handling runs.
		stopAudio();
		Toast.makeText(activity, "Thay Đổi Thành Công!", Toast.LENGTH_SHORT)
				.show();
		return super.onKeyDown(keyCode, event);
	}

	public static void startMic() {
		Log.e("Start", "Open Mic");
		// Shows the same toast when audio is unsupported and when the mic is already active.
		if (!audioSupported || micActive) {
			Toast.makeText(activity, "No support for this device!",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The player is built first and then the recorder. If the recorder fails, the player is
		// deleted so no half-built chain remains, and micActive stays false.
		if (!createSLBufferQueueAudioPlayer()) {
			return;
		}

		if (!createAudioRecorder()) {
			deleteSLBufferQueueAudioPlayer();
			return;
		}

		startPlay();
		micActive = true;
	}

	public static void stopAudioPlayer() {
		// Releases only the player and leaves the engine from createSLEngine in place.
		if (audioSupported && micActive) {
			stopPlay();
			deleteSLBufferQueueAudioPlayer();
			micActive = false;

		}
	}

	// Native functions
	public native static void createSLEngine(int rate, int frames);

	public native static void deleteSLEngine();

	public native static boolean createSLBufferQueueAudioPlayer();

	public native static void deleteSLBufferQueueAudioPlayer();

	public native static boolean createAudioRecorder();

	public native static void startPlay();

	public native static void stopPlay();

}
