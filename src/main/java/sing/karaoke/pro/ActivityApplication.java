/*
 * The app's home screen: it lists karaoke songs from an online video search, the stored history or
 * favorites, or the recordings on storage, and hands a tapped row to an action dialog. Each source
 * ends the same way. It replaces the `songs` field, builds a new `VideoListAdapter2` with the
 * shared `imageLoader`, and shows `songList`, or `emptyText` when the list is empty. `mode`
 * records which folder button was last pressed so a repeat press can skip reloading. `listType`
 * tells the dialog where the current rows came from. `onCreate` must build the ad manager, image
 * loader and animation helper before the first list is loaded.
 */
package sing.karaoke.pro;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import welrezo.app.microphone.MainActivity;

import unnamed.AdManager;
import unnamed.AnimationHelper;
import unnamed.AppConstants;
import unnamed.Dimensions;
import unnamed.FileNameUtils;
import unnamed.NetworkUtil;
import unnamed.Song;
import unnamed.SongComparator;
import unnamed.SongDatabase;
import unnamed.SuggestionAdapter;
import unnamed.TextStyler;
import unnamed.VideoActionDialog;
import unnamed.VideoListAdapter2;
import unnamed.YoutubeSearchTask;

/**
 * The activity handles its own button clicks through `onClick`. The search field, the list and the
 * exit dialog use anonymous listeners.
 */
public class ActivityApplication extends Activity implements View.OnClickListener {
	private AutoCompleteTextView searchInput;
	private ImageView searchButton, voiceSearchButton;
	
	private LinearLayout loadingLayout;
	private ListView songList;
	private ArrayList<Song> songs;
	private VideoListAdapter2 songAdapter;
	private TextView emptyText,titleText;
	private ImageLoader imageLoader;

	/**
	 * This animation helper is used to reveal `songList` and `emptyText` each time either is
	 * shown.
	 */
	private MyAnimation animation;
	private Activity activity = this;
    private LinearLayout footerLayout;

	private int screenWidth, screenHeight;
	/**
	 * This is the last chosen source: 0 is search, 1 is history, 2 is favorites and 3 is
	 * recordings. A folder button compares against it before reloading.
	 */
	private int mode = 0;
	/**
	 * This is the origin of the rows now in the adapter, passed to `VideoActionDialog`: 0 is
	 * search results, 1 is history, 2 is favorites and 3 is recordings.
	 */
	private int listType = 0;
	private boolean pending = false;
	/**
	 * This is created in `initAds` during `onCreate`, so the lifecycle callbacks below rely on
	 * `onCreate` having run first.
	 */
	AdManager adManager;

	@Override
	public void onResume() {
		super.onResume();
    	// The banner ads follow the activity's lifecycle through these forwarding calls.
    	adManager.resumeAdmob();
	}

	@Override
	public void onPause() {
        super.onPause();
    	adManager.pauseAdmob();
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
    	adManager.destroyAdmob();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
    	// The order matters here. `initImageLoader` and `animation` must exist before
    	// `loadSongsFromDatabase` at the end, because it builds an adapter with `imageLoader` and
    	// calls `animation.showLayout`.
    	initAds();
		initScreenSize();
		initImageLoader();
		animation = new MyAnimation(activity);
		
		searchInput = findViewById(R.id.autoCompleteTextView1);
		TextStyler.applyTextStyle(activity, searchInput, 1.1f, false);
        searchButton = findViewById(R.id.buttonSearch);
        voiceSearchButton = findViewById(R.id.buttonSearchVoice);

        searchButton.setOnClickListener(this);
        voiceSearchButton.setOnClickListener(this);

		loadingLayout = findViewById(R.id.viewLoading);		
		loadingLayout.setVisibility(View.GONE);

        titleText = findViewById(R.id.nameapp);
        emptyText = findViewById(R.id.tvNoData);
        emptyText.setVisibility(View.GONE);
        findViewById(R.id.setting).setOnClickListener(this);
        findViewById(R.id.buttonFolderEcho).setOnClickListener(this);
        findViewById(R.id.buttonFolderFavorite).setOnClickListener(this);
        findViewById(R.id.buttonFolderRec).setOnClickListener(this);
        findViewById(R.id.buttonFolderHistory).setOnClickListener(this);
        // The echo feature is hidden on API levels below 17 (JELLY_BEAN_MR1).
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            findViewById(R.id.buttonFolderEcho).setVisibility(View.GONE);
        }

        footerLayout = findViewById(R.id.footer);
        AnimationHelper.playAnimation(this, footerLayout, R.anim.anim_right_to_center);

		// The suggestions come from keywords saved by earlier searches. `fetchSongs` rebuilds this
		// adapter whenever it stores a new keyword.
		SuggestionAdapter suggestionAdapter = new SuggestionAdapter(activity, R.layout.item_autotext, loadSearchHistory());
		searchInput.setAdapter(suggestionAdapter);
		
		// event key enter for search
		searchInput.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only key-down is acted on, so one press of Enter starts one search rather than
				// two. Returning true consumes the key so the field does not also handle it.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:					
					case KeyEvent.KEYCODE_ENTER:
						//search also hides the keyboard
						mode = 0;
						search(searchInput.getText().toString());
						return true;
					default:
					}
				}
				return false;
			}
		});

		songList = findViewById(R.id.lstDsBaiHat);
		
		songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                VideoActionDialog videoActionDialog = new VideoActionDialog(activity);
                // The song comes from the list as shown: while a search loads, songs is already
                // empty but the previous rows stay on screen.
                videoActionDialog.showItemDialog((Song) parent.getItemAtPosition(pos), listType, adManager);
			}
		});

		// On first launch this shows the history if any exists, otherwise a default search.
		loadSongsFromDatabase();
	}

   private void initAds() {
	    LinearLayout adsContainer = findViewById(R.id.viewAds);
		adManager = new AdManager(this);
		adManager.loadBanner(adsContainer);
		adManager.loadInterstitial();
    }
	/**
	 * Images are cached in memory and decoded as RGB_565, which uses two bytes per pixel instead
	 * of four. Cached files on disk are named by MD5. Any exception during setup is swallowed.
	 */
	private void initImageLoader(){
		try {
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity).defaultDisplayImageOptions(defaultOptions)
					.diskCacheFileNameGenerator(new Md5FileNameGenerator()).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		} catch (Exception e) {}		
	}

	/**
	 * This shows the stored history when it has at least one entry and sets `listType` to 1.
	 * Otherwise it fills the search box with a fixed query and searches for it. `mode` is not
	 * changed in either case, so a later press of the history button still reloads.
	 */
	private void loadSongsFromDatabase(){
		try{
       	 	emptyText.setVisibility(View.GONE);
       	 	SongDatabase songdb = new SongDatabase(activity, "databaseApplication.sqlite");
       	 	songdb.prepareDatabase();
       	 	ArrayList<Song> dataSongs = songdb.getHistory();

       	 	if(dataSongs.size()>0){
				songs = dataSongs;
				listType = 1;
       	 		songAdapter = new VideoListAdapter2(this, imageLoader, songs);
       	 		animation.showLayout(songList);
       		 	songList.setAdapter(songAdapter);
			}
			else{
				// The field text and the query are set together so the box shows what was
				// searched.
				searchInput.setText("bai hat");
				search("bai hat");
			}
       	}
       	catch(Exception e){e.printStackTrace();}		
	}

	/**
	 * This is public so other screens holding this activity can refresh the favorites list.
	 */
	public void loadFavorites() {
        loadSongs(false);
   }

	@Override
	protected void onRestart() {
		super.onRestart();
        // The footer slide-in is replayed when the user comes back from another activity. The null
        // check covers a restart before `onCreate` has set the field.
        if(footerLayout != null) AnimationHelper.playAnimation(this, footerLayout, R.anim.anim_right_to_center);
	}

	/**
	 * `isHistory` chooses between the history and the favorites tables and sets `listType` to 1 or
	 * 2 to match. The new list replaces `songs` even when it is empty, and then the empty message
	 * is shown. A database failure is printed and leaves the previous list in place.
	 */
	private void loadSongs(boolean isHistory) {
        try{
       	 	emptyText.setVisibility(View.GONE);
       	 	SongDatabase songdb = new SongDatabase(activity, "databaseApplication.sqlite");
       	 	songdb.prepareDatabase();
       	 	ArrayList<Song> dataSongs;if(isHistory)dataSongs=songdb.getHistory();
			else dataSongs=songdb.getFavorites();
       	 	if(isHistory) listType = 1;else listType = 2;
       		songs = dataSongs;
       		songAdapter = new VideoListAdapter2(this, imageLoader, songs);
       		animation.showLayout(songList);
       		songList.setAdapter(songAdapter);
			if(dataSongs.size()==0){
        		emptyText.setVisibility(View.VISIBLE);
        		animation.showLayout(emptyText);
			}	
       	}
       	catch(Exception e){e.printStackTrace();}
	}


    /**
     * This builds one list from two folders on external storage. WAV files come from `rec` and MP4
     * files from `recvideo`, each searched recursively. Every file becomes a `Song`: its name is
     * the file name, its `karaokeId` is the absolute path, a bundled icon serves as thumbnail, and
     * the author field holds the formatted size. The combined list is sorted by `SongComparator`
     * before it replaces the field.
     */
    public void loadRecordings()
    {
    	emptyText.setVisibility(View.GONE);
    	// This local list shadows the `songs` field until it is assigned back below.
    	ArrayList<Song> songs = new ArrayList<Song>();
		ArrayList<File> fileList = new ArrayList<File>();
		String sdcard = Environment.getExternalStorageDirectory().toString();
    	// read wav files
    	File dirRec = new File(sdcard+"/Karaoke2017/rec/");
		// create if not exist
		dirRec.mkdirs();
    	fileList =listFilesRecursively(dirRec);
    	for(int i=0;i<fileList.size();i++){
   		 	Song itemSong = new Song();
   		 	itemSong.setSongName(fileList.get(i).getName());
   		 	itemSong.setKaraokeId(fileList.get(i).getAbsolutePath());
   		 	itemSong.setThumbnailUrl("assets://data/file_wav.png");
   		 	itemSong.setFileType("wav");
   		 	itemSong.setLastModified(fileList.get(i).lastModified()+"");
   		    long fileLen = fileList.get(i).length();
   		 	itemSong.setAuthor(formatFileSize(fileLen));
   	    	// A file under 100 bytes is deleted and left out of the list. This applies to both
   	    	// folders.
   	    	if(fileLen<100){
   	    		fileList.get(i).delete();
   	    	}
   	    	else
   		 		songs.add(itemSong);		 	
    	}
    	fileList =new ArrayList<File>();
    	// read mp4 files
    	File dirVideoRec = new File(sdcard+"/Karaoke2017/recvideo/");
		// create if not exist
		dirVideoRec.mkdirs();
    	fileList =listFilesRecursively(dirVideoRec);
    	for(int i=0;i<fileList.size();i++){
   		 	Song itemSong = new Song();
   		    itemSong.setSongName(fileList.get(i).getName());
   		 	itemSong.setKaraokeId(fileList.get(i).getAbsolutePath());
	   		 itemSong.setThumbnailUrl("assets://data/file_mp4.png");
      		 itemSong.setFileType("mp4");
   		 	itemSong.setLastModified(fileList.get(i).lastModified()+"");
   		 	long fileLen = fileList.get(i).length();
   		 	itemSong.setAuthor(formatFileSize(fileLen));
   	    	if(fileLen<100){
   	    		fileList.get(i).delete();
   	    	}
   	    	else
   		 	songs.add(itemSong);		 	
    	}
    	Collections.sort(songs, new SongComparator());
        listType = 3;
		this.songs = songs;
   		 songAdapter = new VideoListAdapter2(this, imageLoader, this.songs);
   		animation.showLayout(songList);
   		songList.setAdapter(songAdapter);
		if(songs.size()==0){
    		emptyText.setVisibility(View.VISIBLE);
    		animation.showLayout(emptyText);
		}
    }

    /**
     * This formats a byte count with 1024 as the step between units. `digitGroups` is the integer
     * part of log base 1024. For example, 1536 gives log10(1536)/log10(1024) ≈ 1.06, so 1 group:
     * 1536/1024 = 1.5, giving "1.5 kB". 500 gives 0 groups and "500 B". Zero or a negative size
     * returns "0" early, since log10 of zero is negative infinity.
     */
    public static String formatFileSize(long size) {
    	if(size<=0)return "0";    	
    	final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
    	int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
    	// The pattern keeps at most one decimal digit and adds grouping separators.
    	return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

  
    /**
     * This walks the tree depth first and returns plain files in the order `listFiles` gives them.
     * Directories whose names start with a dot are skipped, but dot-files are still returned.
     */
    public ArrayList<File> listFilesRecursively(File dir) {
        
        ArrayList<File> fileList = new ArrayList<File>();        
        // Get all files in current dir
        File[] filesAndDirsInDir = dir.listFiles();
        // `listFiles` returns null when `dir` is not a readable directory, which yields an empty
        // list here.
        if (filesAndDirsInDir == null) return fileList;
        for (File file : filesAndDirsInDir) {
           
            if (file.isDirectory()) {
                // Recurse into sub directories, skipping hidden ones
    			if(!file.getName().startsWith(".")) fileList.addAll(listFilesRecursively(file));
            }
            else { 
                // This is a file, add to list 
            	fileList.add(file);                
            }
            
        }
         
        return fileList;
    } 
    

	@Override
	public void onClick(View v) {

		// Each folder button calls `adManager.handleBackPressed()` first and shakes itself and the
		// title. Favorites and history reload only when `mode` changes, so a repeat press does
		// nothing. Recordings reload on every press, so new files appear.
		switch (v.getId()) {
			case R.id.setting:
                adManager.handleBackPressed();
                startActivity(new Intent(this, ActivitySetting.class));
				break;
			case R.id.buttonFolderFavorite:adManager.handleBackPressed();
                shakeView(findViewById(R.id.buttonFolderFavorite));
                shakeView(findViewById(R.id.nameapp));
                if(mode!=2){mode = 2;titleText.setText(getString(R.string.str_title_favorite));loadSongs(false);}
				break;
			case R.id.buttonFolderHistory:adManager.handleBackPressed();
                shakeView(findViewById(R.id.buttonFolderHistory));
                shakeView(findViewById(R.id.nameapp));
                if(mode!=1){mode = 1;titleText.setText(getString(R.string.str_title_history));loadSongs(true);
				}break;			
			case R.id.buttonFolderRec:adManager.handleBackPressed();
                shakeView(findViewById(R.id.buttonFolderRec));
                shakeView(findViewById(R.id.nameapp));
                if(mode!=3){mode = 3;titleText.setText(getString(R.string.str_title_rec));}
               	loadRecordings();
				break;			
			case R.id.buttonFolderEcho: adManager.handleBackPressed();
				// The recording screen is opened with fixed "NA" extras and type "-1", not with a
				// song.
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("link","NA");
			    intent.putExtra("title","NA");
				intent.putExtra("des","NA");
				intent.putExtra("thumb","NA");
				intent.putExtra("type","-1");
				startActivity(intent);
				break;
			case R.id.buttonSearch:
				// Both search paths reset `mode` to 0, so any folder button reloads after a
				// search.
				mode = 0;
				search(searchInput.getText().toString());
				break;
			case R.id.buttonSearchVoice:
				mode = 0;
				eventSpeakToText(v);
				break;

		}
	}

    private void shakeView(View v) {
        // The view swings left and right with shrinking amplitude over 500 ms. It ends at 0, so it
        // settles back where it started.
        ObjectAnimator animator = ObjectAnimator.ofFloat(v,"translationX",0, 25, -25, 25, -25,15, -15, 6, -6, 0).setDuration(500);
        animator.start();
    }

	/**
	 * Any database error yields an empty list, so the suggestion adapter always gets a list.
	 */
	private ArrayList<String> loadSearchHistory() {
		ArrayList<String> searchKeywords = new ArrayList<String>();
		try{
			SongDatabase songdb = new SongDatabase(activity, "databaseApplication.sqlite");
			songdb.prepareDatabase();
			searchKeywords = songdb.getSearchKeywords();
		}
		catch(Exception e){}
		return searchKeywords;
	}
	
	public void eventSpeakToText(View view) {
		
		// Request code 1 here must match the check in `onActivityResult`.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.str_speak_to_text));
		startActivityForResult(intent, 1);	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first recognized phrase is used. `search` takes it as an argument, so setting
        // the field afterwards does not affect the query. Any other request code or result,
        // including a cancel, shows the failure toast.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> matches = new ArrayList<String>();
            matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if(matches.size()>0){
                search(matches.get(0));
                searchInput.setText(matches.get(0));
            }
        } else {
            Toast.makeText(this.activity, getString(R.string.str_speak_to_text_faild),Toast.LENGTH_SHORT).show();
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * This hides the keyboard, cleans the text, and starts a fetch only for a non-empty query with
	 * a network connection. For example, " karaoke remic song?? " becomes "karaoke remic song",
	 * then "karaoke remix song", then " remix song", and collapsing whitespace leaves " remix
	 * song". The leading space stays because `trim` ran first. A query of just "karaoke" ends up
	 * empty and gets the "must not be empty" toast.
	 */
	private void search(String key) {
        emptyText.setVisibility(View.GONE);
        titleText.setText(getString(R.string.app_name));
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusedView = activity.getCurrentFocus();
		if (focusedView != null) imm.hideSoftInputFromWindow (focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		key = key.trim().replaceAll("\\?","").replaceAll("remic", "remix").replaceAll("karaoke","").replaceAll("\\s+", " ");
		if (!key.equalsIgnoreCase("")
				&& !key.equalsIgnoreCase(null)) {
			if (!NetworkUtil.isConnected(activity)) {
				Toast.makeText(activity, getString(R.string.str_internet),Toast.LENGTH_SHORT).show();
				return;
			}
			// The trim and the question-mark removal run again after normalization.
			key = FileNameUtils.normalizeQuery(key).trim().replaceAll("\\?","");
			fetchSongs(key); // fetch search results
		}else{
			Toast.makeText(activity, getString(R.string.str_keysearch_not_null),Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * `songs` is replaced by an empty list at once, while the old rows stay on screen until the
	 * callback replaces the adapter. Once results arrive, the query is saved as a search keyword
	 * unless an equal one, ignoring case, is already stored.
	 */
	private void fetchSongs(final String key) {
		loadingLayout.setVisibility(View.VISIBLE);
     	songs = new ArrayList<Song>();
		songs.clear();
		new YoutubeSearchTask(new YoutubeSearchTask.SearchCallback() {

			@Override
			public void onVideosLoaded(int numberItems,  ArrayList<Song> dataSongs) {
				loadingLayout.setVisibility(View.GONE);
                // Search results are tagged with `listType` 0 for the action dialog.
                listType = 0;
				songs = dataSongs;
				songAdapter = new VideoListAdapter2(ActivityApplication.this, imageLoader, songs);
	       		animation.showLayout(songList);
		   		songList.setAdapter(songAdapter);
		   		if(dataSongs.size()==0){
		   		    emptyText.setVisibility(View.VISIBLE);
		   		 	animation.showLayout(emptyText);
		   		 	Toast.makeText(activity, getString(R.string.str_not_found_items),Toast.LENGTH_SHORT).show();
		   		}
                boolean add = true;
				ArrayList<String> searchKeywords = loadSearchHistory();for(int k=0;k<searchKeywords.size();k++){if(key.equalsIgnoreCase(searchKeywords.get(k))){add=false;break;}}
				// After a new keyword is inserted, the suggestion adapter is rebuilt so it appears
				// in the next autocomplete.
				if(add){try{SongDatabase songdb = new SongDatabase(activity, "databaseApplication.sqlite");songdb.prepareDatabase();songdb.insertSearchKeyword(key);SuggestionAdapter suggestionAdapter = new SuggestionAdapter(activity, R.layout.item_autotext, loadSearchHistory());searchInput.setAdapter(suggestionAdapter);}catch(Exception e){e.printStackTrace();}}
			}
		}, key).execute();
	}
	
	/**
	 * This writes the screen size into the static `Dimensions` fields for other classes.
	 * `screenHeightPx` excludes the status bar, while `displayWidth` and `displayHeight` come from
	 * `Display.getSize`.
	 */
	private void initScreenSize() {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		Dimensions.screenWidthPx = screenWidth;
		Dimensions.screenHeightPx = screenHeight-getStatusBarHeight();
		
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
	    display.getSize(size);
	    Dimensions.displayWidth=size.x;
	    Dimensions.displayHeight=size.y;

	}

	/**
	 * This reads the platform's `status_bar_height` dimension. It returns 0 when that resource
	 * cannot be found.
	 */
	public int getStatusBarHeight() {
	      int result = 0;
	      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = getResources().getDimensionPixelSize(resourceId);
	      }
	      return result;
	}
	
	/**
	 * Keys other than Back fall through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
			// The exit dialog shows only while AppConstants.exitDialogEnabled is set. The flag is
			// cleared afterwards, so the next back press goes straight to onBackPressed.
			if(AppConstants.exitDialogEnabled){showExitDialog();}else{onBackPressed();}
			AppConstants.exitDialogEnabled = false;
	        return true;
	    } else 	return super.onKeyDown(keyCode, event);	
	}

	/**
	 * The dialog has three buttons. Share sends the app name and its store page through the share
	 * chooser. Yes finishes the activity. The No button leaves the dialog and, when online, opens
	 * the store page.
	 */
	protected void showExitDialog() {		
		final Dialog dialog=new Dialog(ActivityApplication.this, R.style.CustomDialog);
	    dialog.setContentView(R.layout.dialog_custom_exit);
	    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String shareText = "Ứng dụng "+getString(R.string.app_name)+" cực hay!\n Tải Ngay!\n ";
                shareText += "http://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.str_share_app));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(sharingIntent, "Share via:"));
            }
        });
	    // ok button
		TextView BtnOK = dialog.getWindow().findViewById(R.id.button_yes);
		// This is an opaque ARGB colour for the confirm button.
		BtnOK.setTextColor(0xfff9023c);
		BtnOK.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
			   dialog.dismiss();
			   finish();
			    
		   }
	   });			
	      
	   // no button
	   TextView BtnNo = dialog.getWindow().findViewById(R.id.button_no); 
	   // When offline, the button is relabeled with the platform's "No" text, because its click
	   // then only closes the dialog.
	   if(!NetworkUtil.isConnected(this))BtnNo.setText(getString(android.R.string.no));
       BtnNo.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {					  			    
			   dialog.dismiss();
			   if(!NetworkUtil.isConnected(ActivityApplication.this))dialog.dismiss();
               else{
				   // The store app is tried first. If no activity handles that scheme, the web
				   // page is opened instead.
				   try{startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+getPackageName())));}
				   catch (ActivityNotFoundException anfe) {startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));}
			   }
		   }
	   });			
	   dialog.show();		
	}	
}
