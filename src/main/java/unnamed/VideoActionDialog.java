/*
 * Shows an action dialog for one Song whose buttons and behaviour depend on a mode code. Mode 4
 * plays inside ActivityPlayer, mode 3 treats the song as a local recording file, mode 2 is a
 * favorites entry, and other values use the default playback path. Every action button except
 * quality info dismisses the dialog first, and several call adManager.handleBackPressed when an
 * AdManager is given. Playback and recording launch activities with the same link, title, des and
 * thumb extras and a type string.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import welrezo.app.microphone.MainActivity;

import sing.karaoke.pro.ActivityApplication;
import sing.karaoke.pro.ActivityPlayer;
import sing.karaoke.pro.R;

public class VideoActionDialog {
	private Context context;

	public VideoActionDialog(Context context) {
		this.context = context;
	}

	/**
	 * Builds and shows the dialog. Mode controls which buttons are visible and what play and
	 * favorite do, and adManager may be null.
	 */
	public void showItemDialog(final Song song, final int mode, final AdManager adManager) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_event_karaoke);

		// window
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		// nội dung
		TextView messageView = dialog.getWindow().findViewById(R.id.tv_mss);
		messageView.setText(String.format(context.getString(R.string.str_event_title), song.getSongName()));

		// nút play,
		dialog.getWindow().findViewById(R.id.button_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Playing clears recordingEnabled, while both record buttons set it to true before
				// launching.
				AppConstants.recordingEnabled = false;
				if (adManager != null)
					adManager.handleBackPressed();
				if (mode == 4) {
					Activity activity = (Activity) context;
					if (activity != null) {
						if (activity instanceof ActivityPlayer) {
							((ActivityPlayer) activity).playItem(song);
						}
					}
				} else if (mode == 3) {
					if (song.getFileType().equalsIgnoreCase("wav")) {
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						Uri uri = Uri.fromFile(new File(song.getKaraokeId()));
						intent.setDataAndType(uri, "audio/*");
						context.startActivity(intent);
					} else {

						String videoPath = song.getKaraokeId();
						Intent in = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(videoPath)));
						in.setDataAndType(Uri.fromFile(new File(videoPath)), "video/mp4");
						context.startActivity(in);
					}
				} else {
					playVideo(song);
				}
			}
		});

		// nút recoder
		final TextView buttonRecodeVideo = dialog.getWindow().findViewById(R.id.button_recode_nomal);
		// Modes 3 and 4 hide the plain record button.
		if (mode == 4 || mode == 3) {
			buttonRecodeVideo.setVisibility(View.GONE);
		}
		buttonRecodeVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adManager != null)
					adManager.handleBackPressed();
				dialog.dismiss();
				AppConstants.recordingEnabled = true;
				playVideo(song);
			}
		});

		// nút recoder styleVideo
		final RelativeLayout viewQuality = dialog.getWindow().findViewById(R.id.view_recode_quality);
		if (mode == 4 || mode == 3) {
			viewQuality.setVisibility(View.GONE);
		}
		// The quality-recording row also hides below Lollipop, and its click handler checks the
		// same level again.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			viewQuality.setVisibility(View.GONE);

		dialog.getWindow().findViewById(R.id.button_recode_videos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (adManager != null)
						adManager.handleBackPressed();
					AppConstants.recordingEnabled = true;
					Intent i = new Intent(context, MainActivity.class);
					i.putExtra("link", song.getKaraokeId()); // link video
					i.putExtra("title", song.getSongName()); // tiêu đề video
					i.putExtra("des", song.getAuthor()); // nội dung video
					i.putExtra("thumb", song.getThumbnailUrl()); // thumbnail
					// Type "3" marks the quality-recording launch, while playVideo sends "0".
					i.putExtra("type", "3");
					context.startActivity(i);
				}
			}
		});

		// infor quality
		dialog.getWindow().findViewById(R.id.button_info_quality).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, context.getString(R.string.str_info_rec_video), Toast.LENGTH_LONG).show();
			}
		});

		// nút playlist
		final TextView buttonPlaylist = dialog.getWindow().findViewById(R.id.button_playList);
		if (mode == 3) {
			buttonPlaylist.setVisibility(View.GONE);
		}
		// The label shows the current queue size.
		buttonPlaylist.setText(String.format(context.getString(R.string.str_event_playlist), AppConstants.videoList.size() + ""));
		buttonPlaylist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				boolean isAvailable = false;
				// A duplicate is found by matching karaoke ids case-insensitively. A duplicate
				// only shows a toast; otherwise the song is appended to the shared queue.
				for (int i = 0; i < AppConstants.videoList.size(); i++) {
					if (AppConstants.videoList.get(i).getKaraokeId().equalsIgnoreCase(song.getKaraokeId())) {
						isAvailable = true;
					}
				}
				if (isAvailable) {
					Toast.makeText(context, context.getString(R.string.str_event_playlist_available), Toast.LENGTH_SHORT).show();
				} else {
					AppConstants.videoList.add(song);
				}
			}
		});

		// nút favorite / add
		final TextView buttonFav = dialog.getWindow().findViewById(R.id.button_favorite);
		// Modes 2 and 3 recolour and relabel the same button as a remove action.
		if (mode == 2) {
			buttonFav.setTextColor(0xfff40216);
			buttonFav.setText(context.getString(R.string.str_removie_favorite_item));
		}
		if (mode == 3) {
			buttonFav.setTextColor(0xfff40216);
			buttonFav.setText(context.getString(R.string.str_removie_favorite_recorder));
		}
		buttonFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					// A new database connection is opened on each click.
					SongDatabase appDb = new SongDatabase(context, "databaseApplication.sqlite");
					appDb.prepareDatabase();
					if (mode == 2) {
						appDb.removeFavorite(song);
						Activity activity = (Activity) context;
						if (activity != null) {
							if (activity instanceof ActivityApplication) {
								((ActivityApplication) activity).loadFavorites();
							}
						}
					} else if (mode == 3) {
						// Mode 3 deletes the recording file, then asks ActivityApplication to
						// reload its recordings list.
						File file = new File(song.getKaraokeId());
						file.delete();

						Activity activity = (Activity) context;
						if (activity != null) {
							if (activity instanceof ActivityApplication) {
								((ActivityApplication) activity).loadRecordings();
							}
						}

					} else {
						// For all other modes the song is added only if not already a favorite,
						// and a toast reports success, failure or duplicate.
						boolean isFavorite = appDb.isFavorite(song);
						if (!isFavorite) {
							boolean success = appDb.addFavorite(song);
							if (success)
								Toast.makeText(context, context.getString(R.string.str_add_favorite_done), Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(context, context.getString(R.string.str_add_favorite_err), Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(context, context.getString(R.string.str_add_favorite_available), Toast.LENGTH_SHORT).show();
					}
					appDb.close();
				} catch (Exception e) {
				}
			}// end onClick
		});

		dialog.show();
	}

	/**
	 * On API 17 and above, launches MainActivity; below that, launches ActivityPlayer. Both get
	 * the same extras and type "0".
	 */
	private void playVideo(Song song) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Intent i = new Intent(context, MainActivity.class);
			i.putExtra("link", song.getKaraokeId());
			i.putExtra("title", song.getSongName());
			i.putExtra("des", song.getAuthor());
			i.putExtra("thumb", song.getThumbnailUrl());
			i.putExtra("type", "0");
			context.startActivity(i);
		} else {
			Intent i = new Intent(context, ActivityPlayer.class);
			i.putExtra("link", song.getKaraokeId());
			i.putExtra("title", song.getSongName());
			i.putExtra("des", song.getAuthor());
			i.putExtra("thumb", song.getThumbnailUrl());
			i.putExtra("type", "0");
			context.startActivity(i);
		}
	}
}
