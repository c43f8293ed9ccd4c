/*
 * Builds and runs a full-screen control overlay over the player. It holds a search box with
 * autocomplete suggestions from the local database, a horizontal list of results or queued songs,
 * and exit, playlist, search and microphone buttons. show() must run first, because it creates the
 * dialog and sets every view field that the click handlers, performSearch and searchOnline use
 * later. Search text is cleaned up, turned into a URL and sent through YoutubeSearchTask. The
 * results replace the shared videos list, and a URL not already stored is saved as a new
 * suggestion. The playlistMode flag decides whether tapping a row plays and dequeues a queued song
 * or opens VideoActionDialog for it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import welrezo.app.microphone.MainActivity;

import sing.karaoke.pro.ActivityPlayer;
import sing.karaoke.pro.HorizontalListView;
import sing.karaoke.pro.R;

public class PlayerControlDialog implements OnClickListener {
	private Dialog dialog;
	private Context context;
	private ImageView searchButton;
    private ImageView playlistButton;
    private ImageView micButton;
	private FrameLayout rootView;

	/**
	 * Base row size in pixels. show() sets it from the shorter screen side, and it is passed to
	 * every VideoListAdapter created here.
	 */
	private int listItemSize = 0;
	private HorizontalListView listView;
	private VideoListAdapter adapter;
	private Handler handler;

	private ProgressBar loadingView;
	private AutoCompleteTextView searchInput;
	/**
	 * The list the row click handler indexes into. It is replaced by search results, or by
	 * AppConstants.videoList itself, so removals from the queue also show up here.
	 */
	private ArrayList<Song> videos;
	/**
	 * True only after showPlaylist runs. Every onClick resets it to false before dispatching, so
	 * after a search, taps on the list go back to the action dialog.
	 */
	private boolean playlistMode = false;

	public PlayerControlDialog(Context context) {
		this.context = context;
	}

	public void show() {
		int width = Dimensions.displayWidth;
		int height = Dimensions.displayHeight;

		// Swaps the sides so width is the longer one and height the shorter, giving a landscape
		// layout in any orientation; for example, 1080x1920 becomes width 1920 and height 1080.
		if (Dimensions.displayWidth < Dimensions.displayHeight) {
			width = Dimensions.displayHeight;
			height = Dimensions.displayWidth;
		}

		dialog = new Dialog(context, R.style.CustomDialog);
		
		dialog.setContentView(R.layout.dialog_controll_player);

		// window
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.show();

		// full screen;
		rootView = dialog.getWindow().findViewById(R.id.rootView);
		FrameLayout.LayoutParams rParam = new FrameLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(rParam);

		// list item;
		listItemSize = (int) ((height / 5) * 1.1f);
		// The list is 1.45 item sizes tall. With height 1080, listItemSize is (1080/5)*1.1 = 237
		// after integer division and truncation, and the list is 343 pixels tall.
		LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (listItemSize * 1.45f));
		listView = dialog.getWindow().findViewById(R.id.listData);
		listView.setLayoutParams(lParam);
		// Stays hidden until a search or the playlist fills it.
		listView.setVisibility(View.GONE);

		// view tạm
		lParam = new LinearLayout.LayoutParams(width, height);
		// The temporary view fills the screen, and its click listener near the end of show()
		// dismisses the dialog.
		RelativeLayout viewTemp = dialog.getWindow().findViewById(R.id.tempView);
		viewTemp.setLayoutParams(lParam);

		videos = new ArrayList<Song>();

		// nơi nhập => tự động có danh sách gợi ý 
		searchInput = dialog.getWindow().findViewById(R.id.autoCompleteTextView1);
		TextStyler.applyTextStyle(context, searchInput, 1.1f, false);
		// Suggestions are read once here, and searchOnline rebuilds this adapter after storing a
		// new keyword. The cast requires the context to be an Activity, or a ClassCastException is
		// thrown.
		SuggestionAdapter dataAdapter = new SuggestionAdapter((Activity) context, R.layout.item_autotext, loadSuggestions());
		searchInput.setAdapter(dataAdapter);
		searchInput.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_DOWN of Enter or D-pad center starts a search and consumes the
				// key. Other keys return false, so the text view still handles them.
				if (event.getAction() == KeyEvent.ACTION_DOWN)
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						performSearch();
						return true;
					default:
						break;
					}
				return false;
			}
		});

		// nút search
		searchButton = dialog.getWindow().findViewById(R.id.buttonSearch);
		searchButton.setOnClickListener(this);

		//mic
        micButton = dialog.getWindow().findViewById(R.id.buttonmicro);
        micButton.setOnClickListener(this);
        // Below API 17 the mic button is hidden, and onClick checks the same API level before
        // acting.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1){
        	micButton.setVisibility(View.INVISIBLE);
        }
        // The enabled-mic icon is shown only when the mic is active and headphones are plugged in;
        // otherwise the layout's default image stays.
        if(MainActivity.micActive && MainActivity.headphonePlugged){
        	micButton.setImageResource(R.drawable.icon_enble_mic_phone);
        }

        // nút play list
        playlistButton = dialog.getWindow().findViewById(R.id.buttonPlaylist);
        playlistButton.setOnClickListener(this);
        // An empty queue hides the playlist button; it reappears only when a new dialog is shown.
        if (AppConstants.videoList.size() == 0)
        	playlistButton.setVisibility(View.INVISIBLE);

        // nút ghi hình
        ImageView recoderButton = dialog.getWindow().findViewById(R.id.buttonRec);
        // The recording indicator is visible and animated only while recording is enabled for this
        // playback.
        if (AppConstants.recordingEnabled) {
	        recoderButton.setVisibility(View.VISIBLE);
	        recoderButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.recoder_tween));
        }
        else
        	recoderButton.setVisibility(View.INVISIBLE);

        // view load dữ liệu
		loadingView = dialog.getWindow().findViewById(R.id.viewLoading);
		loadingView.setVisibility(View.GONE);

		// nút thoát
		ImageView exitButton = dialog.getWindow().findViewById(R.id.buttonExit);
		exitButton.setOnClickListener(this);
		// Only the exit button gets the fade-in.
		fadeIn(exitButton);

		// select data video
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// bấm vào list -> playlist
				if (playlistMode) {
					// In playlist mode the tapped song goes to ActivityPlayer, but only when the
					// context is one. In any other mode, mode 4 opens the action dialog so its
					// play button plays inside ActivityPlayer.
					Activity activity = (Activity) context;
					if (activity != null) {
						if (activity instanceof ActivityPlayer) {
							((ActivityPlayer) activity).playItem(videos.get(position));
						}
					}
					// The position indexes both lists because videos is the same object as the
					// queue in playlist mode.
					AppConstants.videoList.remove(position); // xóa khỏi danh sách list

					// kiểm tra hiện trạng để ẩn button playlist
					if (AppConstants.videoList.size() == 0)
						playlistButton.setVisibility(View.INVISIBLE);
					// The list closes after each pick, so the next pick needs the playlist button
					// again.
					listView.setVisibility(View.GONE);
				} else
					new VideoActionDialog(context).showItemDialog(videos.get(position), 4, null);
			}
		});

		// temp view
		viewTemp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// end show

	// hiển thị playlist
	private void showPlaylist() {
		// Points videos at the shared queue and fills a fresh adapter. An empty queue instead
		// hides the list and the playlist button and shows a toast.
		try {
			playlistMode = true;

			videos = AppConstants.videoList;
			 if (videos.size() > 0) {
			    	adapter = new VideoListAdapter((Activity) context, listItemSize);
			    	listView.setAdapter(adapter);
					listView.setVisibility(View.VISIBLE);
					// The Handler is created on the calling thread, so the posted setItems runs on
					// that thread's looper and not on the new worker thread.
					handler = new Handler();
					Thread thread = new Thread() {
						public void run() {
							Looper.prepare();
							handler.post(new Runnable() {
								@Override
								public void run() {
									adapter.setItems(videos);
								}
							});
							Looper.myLooper().quit();
							Looper.loop();
						}
					};
					thread.start();
				} else {
					listView.setVisibility(View.GONE);
					Toast.makeText(context, context.getString(R.string.str_null_playlist), Toast.LENGTH_SHORT).show();
					playlistButton.setVisibility(View.GONE);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Every click first resets playlistMode, then dispatches on the view id.
	 */
	@Override
	public void onClick(View v) {
		playlistMode = false;
		switch (v.getId()) {
		case R.id.buttonExit: // nút thoát

			// Exit is handed to ActivityPlayer.handleBack, and this method does not dismiss the
			// dialog itself.
			Activity activity = (Activity) context;
			if (activity != null) {
				if (activity instanceof ActivityPlayer) {
					((ActivityPlayer) activity).handleBack();
				}
			}
			break;
		case R.id.buttonPlaylist: // nút playlist
			showPlaylist();
			break;

		case R.id.buttonSearch: // nút search
			performSearch();
			break;
		case R.id.buttonmicro: 
			 // Mic toggle. When the mic is off and headphones are plugged in, it starts the mic
			 // and shows the enabled icon. When off and unplugged, it only shows a toast asking
			 // for headphones. When on, it stops the audio player and shows the disabled icon.
			 if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
			 // Khi click vào mic tại play video acc
				if (!MainActivity.micActive) {
					if (MainActivity.headphonePlugged) {
						// Bật mic
						Toast.makeText(context,"",Toast.LENGTH_LONG).show();
						MainActivity.startMic();
						micButton.setImageResource(R.drawable.icon_enble_mic_phone);
					}else{
						// Cắm tai nghe
						Toast.makeText(context, context.getString(R.string.tv_headphoneplugin_message), Toast.LENGTH_SHORT).show();
					}
                    }
				else {
					// Tắt mic
					MainActivity.stopAudioPlayer();
					micButton.setImageResource(R.drawable.icon_not_enble_mic_phone);
				}

			 }
			
			break;
		}
	}

	/**
	 * Reads the typed text, trims it and runs a chain of regex replaceAll calls, some with
	 * patterns from AesDecryptor. It then starts an online search only if the result is non-empty
	 * and the network is up.
	 */
	private void performSearch() {
		String search = searchInput.getText().toString();
		search = search.trim();
		search = search.replaceAll("", " ");
		search = search.replaceAll(AesDecryptor.decryptWithBuiltInKey(""), "");
		search = search.replaceAll(AesDecryptor.decryptWithBuiltInKey(""), "");
		search = search.replaceAll(AesDecryptor.decryptWithBuiltInKey(""), "");
		search = search.replaceAll(AesDecryptor.decryptWithBuiltInKey(""), "");
		search = search.replaceAll(AesDecryptor.decryptWithBuiltInKey(""), "");
		search = search.replaceAll(AesDecryptor.decryptWithBuiltInKey(""), "");
		search = search.replaceAll(AesDecryptor.decryptWithBuiltInKey(""), "");
		search = search.replaceAll(AesDecryptor.decryptWithBuiltInKey(""), "");
		search = search.replaceAll(AesDecryptor.decryptWithBuiltInKey(""), "");
		search = search.replaceAll(AesDecryptor.decryptWithBuiltInKey(""), "");
		search = search.replaceAll(AesDecryptor.decryptWithBuiltInKey(""), "");
		// The final step turns "remic" into "remix" and removes every "karaoke"; replaceAll treats
		// both as regular expressions.
		search = search.replaceAll(AesDecryptor.decryptWithBuiltInKey(""), "").replaceAll("remic", "remix").replaceAll("karaoke", "");
		
		// For empty text nothing happens. When offline, a toast is shown and the method returns
		// before any request.
		if (!search.equalsIgnoreCase("") && !search.equalsIgnoreCase(null)) {
			if (!NetworkUtil.isNetworkAvailable(context)) {
				Toast.makeText(context, context.getString(R.string.str_internet), Toast.LENGTH_SHORT).show();
				return;
			}
			// The built URL is the value searchOnline sends and may store as a suggestion.
			String baseUrl = SearchUrlBuilder.buildSearchUrl(search);
			String baseUrl2 = "uizahacka";

			searchOnline(baseUrl, baseUrl2);
		}
	}

	/**
	 * Shows the loading spinner and hides the search button while the task runs; the callback
	 * restores both.
	 */
	private void searchOnline(final String url, String kKey) {
		loadingView.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.GONE);
		
		YoutubeSearchTask youTubeSearch = new YoutubeSearchTask(new YoutubeSearchTask.SearchCallback() {
			@Override
			public void onVideosLoaded(int eCode, ArrayList<Song> items) {
				loadingView.setVisibility(View.GONE);
				searchButton.setVisibility(View.VISIBLE);

				// Results replace videos, so row taps now index into this search result list.
				videos = items;
				if (videos.size() > 0) {
					adapter = new VideoListAdapter((Activity) context, listItemSize);
					listView.setAdapter(adapter);
					listView.setVisibility(View.VISIBLE);
					handler = new Handler();
					Thread thread = new Thread() {
						public void run() {
							Looper.prepare();
							handler.post(new Runnable() {
								@Override
								public void run() {
									adapter.setItems(videos);
								}
							});
							Looper.myLooper().quit();
							Looper.loop();
						}
					};
					thread.start();
				} else {
					listView.setVisibility(View.GONE);
					Toast.makeText(context, context.getString(R.string.str_not_found_items), Toast.LENGTH_SHORT).show();
				}
				// Compares the URL case-insensitively with the stored suggestions. If none
				// matches, it inserts the URL and rebuilds the autocomplete adapter so the new
				// entry is offered at once.
				boolean isAvailable = false;
				ArrayList<String> suggestions = loadSuggestions();
				for (int i = 0; i < suggestions.size(); i++) {
					if (url.equalsIgnoreCase(suggestions.get(i))) {
						isAvailable = true;
						break;
					}
				}
				if (!isAvailable) {
					SongDatabase appDb;
					try {
						appDb = new SongDatabase(context, "databaseApplication.sqlite");
						appDb.prepareDatabase();
						appDb.insertSearchKeyword(url);
						SuggestionAdapter dataAdapter = new SuggestionAdapter((Activity) context, R.layout.item_autotext, loadSuggestions());
						searchInput.setAdapter(dataAdapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, url);
		// The callback runs when the task reports its items.
		youTubeSearch.execute();
	}

	/**
	 * Fades from 10% to full opacity over 500 ms after a 200 ms delay; fillAfter keeps the final
	 * alpha.
	 */
	public void fadeIn(View view) {
		AlphaAnimation anim = new AlphaAnimation(0.1f, 1f);
		anim.setDuration(500);
		anim.setStartOffset(200);
		anim.setFillAfter(true);
		view.startAnimation(anim);
	}

	// lấy danh sách gợi ý
	private ArrayList<String> loadSuggestions() {
		// Opens the app database on each call. On any exception the empty list created here is
		// returned.
		SongDatabase appDb;
		ArrayList<String> suggestions = new ArrayList<String>();
		try {
			appDb = new SongDatabase(context, "databaseApplication.sqlite");
			appDb.prepareDatabase();
			suggestions = appDb.getSearchKeywords();
		} catch (Exception e) {
		}
		return suggestions;
	}
}
