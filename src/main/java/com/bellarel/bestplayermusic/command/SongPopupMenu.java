/*
 * Shows a themed popup menu of actions for one song, anchored to a list item, and passes each
 * choice to the player controller, helper classes, other activities or dialogs. showSongMenu
 * dismisses any earlier popup, inflates the menu layout and places it with showPopup, then themes
 * every row and sets its click handler; most handlers close the popup before acting. The anchor
 * view's tag must hold a Long: a positive value turns the playlist row into a remove action, and a
 * negative value hides the delete row. showPopup assigns the popupWindow field that every handler
 * uses, so it runs before any row can be clicked.
 */
package com.bellarel.bestplayermusic.command;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.common.utils.FileUtils;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.ParentActivity;
import com.bellarel.bestplayermusic.player.cutmusic.CutMusicUtils;
import com.bellarel.bestplayermusic.player.cutmusic.CutSongActivity;
import com.bellarel.bestplayermusic.player.edittag.DialogEditTagSong;
import com.bellarel.bestplayermusic.player.listsong.add2list.AddSong2PlaylistActivity;
import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.bellarel.bestplayermusic.player.theme.ThemeColors;
import com.bellarel.bestplayermusic.player.theme.ThemeManager;
import com.bellarel.bestplayermusic.service.PlayerController;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;

public class SongPopupMenu {

	/**
	 * Must be an Activity, because showPopup casts it to Activity to read the display metrics; it
	 * also launches every intent and dialog.
	 */
	private final Context context;
	/**
	 * Holds the most recently shown popup so the next showSongMenu call can dismiss it and the row
	 * handlers can close it.
	 */
	private PopupWindow popupWindow;
	private final RingtoneSetter ringtoneSetter;
	private ShareNotifier smartShare;
	@SuppressWarnings("unused")
	private String defaultText = "";
	/**
	 * Used only by editTag to host the tag-editing dialog fragment.
	 */
	private FragmentManager fragmentManager;
	
	public SongPopupMenu(Context context, FragmentManager supportFragmentManager) {
		this.context = context;
		ringtoneSetter = new RingtoneSetter(context);
		this.smartShare = new ShareNotifier(context);
		this.fragmentManager = supportFragmentManager;
	}
	
	/**
	 * Builds the popup window, works out the anchor's screen bounds, and opens the popup below or
	 * above the anchor, showing the arrow image that points at it.
	 */
	private void showPopup(View anchor, View popupView) {
		int anchorWidth;
		popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Outside touches close the popup, and focusable lets it take key input such as Back while
		// it is open.
		popupWindow.setOutsideTouchable(true);
		CommonUtils.setPopupTouchModal(popupWindow, false);
		popupWindow.setFocusable(true);
		// A transparent background keeps the menu layout's own background as the only one drawn.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		Rect anchorRect;
		ImageView imageViewArrowUp = (ImageView) popupView.findViewById(R.id.bestplayer_pw_song_arrow_up);
		ImageView imageViewArrowDown = (ImageView) popupView.findViewById(R.id.bestplayer_pw_song_arrow_down);
		
		// getLocationOnScreen fills the top-left corner in screen pixels; right and bottom are
		// then added from the anchor's size.
		int location[] = new int[2];
		anchor.getLocationOnScreen(location);
		anchorRect = new Rect();
		anchorRect.left = location[0];
		anchorRect.top = location[1];
		anchorRect.right = anchorRect.left + anchor.getWidth();
		anchorRect.bottom = anchorRect.top + anchor.getHeight();
		
		// Show popup menu
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
		// Six times the height of one menu item is used as the room the menu needs above the
		// anchor.
		int threshold = 6 * (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item);
		int arrow = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
		// With too little room above, the popup opens below the anchor with the up arrow. Example:
		// anchor height 48 and item dimension 40 give a threshold of 240, so any anchor whose top
		// is below 288 px gets the popup underneath.
		if (anchorRect.top < anchor.getHeight() + threshold) {
			imageViewArrowDown.setVisibility(View.GONE);
			imageViewArrowUp.setVisibility(View.VISIBLE);
			// With TOP gravity, y counts from the top of the screen. Starting at the anchor's
			// bottom minus the arrow size lets the arrow overlap the anchor's lower edge; bottom
			// 300 and arrow 10 give y = 290.
			int y = anchorRect.bottom - arrow;
			anchorWidth = anchor.getWidth();
			// With RIGHT gravity, x counts in from the right edge, so the popup's right side sits
			// half the anchor's width from the edge.
			popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, anchorWidth/2, y);
		} else {
			imageViewArrowDown.setVisibility(View.VISIBLE);
			imageViewArrowUp.setVisibility(View.GONE);
			// With BOTTOM gravity, y counts up from the bottom of the screen. Example: height
			// 1920, anchor top 1500, arrow 10 give y = 410, so the down arrow just reaches the
			// anchor's top.
			int y = metrics.heightPixels - anchorRect.top - arrow;
			anchorWidth = anchor.getWidth();
			popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, anchorWidth/2, y);
		}
		
	}
	

	
	/**
	 * view is the anchor and carries the playlist tag; position is the index in songs at which
	 * Play starts.
	 */
	public void showSongMenu(final View view, final Song song, final int position, final ArrayList<Song> songs) {
		// Only one menu stays open at a time; a popup from an earlier call is closed first.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View popupView = inflater.inflate(R.layout.ctx_menu_more_song, null);
		// Runs before the rows are set up because it assigns popupWindow, which every click
		// handler dismisses.
		showPopup(view, popupView);
		
		// Every row gets the current theme's background resource so the menu follows the active
		// theme.
		final ThemeColors colorMap = ThemeManager.getInstance().getCurrentTheme();
		View containerView = popupView.findViewById(R.id.bestplayer_container);
		containerView.setBackgroundResource(colorMap.backgroundResId);
		
		// Play
		LinearLayout layoutPlay = (LinearLayout) popupView.findViewById(R.id.bestplayer_pw_song_play);
		layoutPlay.setBackgroundResource(colorMap.backgroundResId);
		layoutPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Replaces playback with the whole list, starting from the tapped song's position.
				PlayerController.playSongs(songs, position, true);
			}
		});
		
		// Play next
		LinearLayout layoutPlayNext = (LinearLayout) popupView.findViewById(R.id.bestplayer_pw_song_play_next);
		layoutPlayNext.setBackgroundResource(colorMap.backgroundResId);
		layoutPlayNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The song is compared with the current one by cursorId; queuing the song that is
				// already playing is refused with a toast.
				if (PlayerController.getCurrentSong().cursorId != song.cursorId) {
					PlayerController.playNext(song);
				} else {
					CommonUtils.showToast(context, R.string.bestplayer_msg_cannot_playnext_playing_song);
				}
			}
		});
		
		// Add to queue
		LinearLayout layoutAddQueue = (LinearLayout) popupView.findViewById(R.id.bestplayer_pw_add_song_to_queue);
		layoutAddQueue.setBackgroundResource(colorMap.backgroundResId);
		layoutAddQueue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				PlayerController.addToQueue(song);
			}
		});
		
		// Make ringtone
		LinearLayout layoutMakeRingtone = (LinearLayout) popupView.findViewById(R.id.bestplayer_pw_make_ringtone);
		layoutMakeRingtone.setBackgroundResource(colorMap.backgroundResId);
		layoutMakeRingtone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Only formats that CutMusicUtils accepts reach the cutter. setClassName sends the
				// ACTION_EDIT intent, which carries the file path, to this app's CutSongActivity.
				if (CutMusicUtils.isEditableAudio(song.data)) {
					Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(song.data));  
					intent.setClassName(context.getPackageName(), CutSongActivity.class.getName());
					// From StartActivity the cutter starts for a result under request code 1234;
					// any other context starts it without a result.
					if (context instanceof StartActivity) {
						((StartActivity) context).startActivityForResult(intent, 1234);
					} else {
						context.startActivity(intent);
					}
				} else {
					CommonUtils.showToast(context, R.string.bestplayer_msg_not_support_edit_audio_file);
				}
			}
		});
		
		// Set as ringtone
		LinearLayout layoutSetRingtone = (LinearLayout) popupView.findViewById(R.id.bestplayer_pw_set_as_ringtone);
		layoutSetRingtone.setBackgroundResource(colorMap.backgroundResId);
		layoutSetRingtone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				ringtoneSetter.setRingtone(song);
			}
		});
		
		// Share song
		LinearLayout layoutShareSong = (LinearLayout) popupView.findViewById(R.id.bestplayer_pw_share_song);
		layoutShareSong.setBackgroundResource(colorMap.backgroundResId);
		layoutShareSong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				CommonUtils.shareSong(context, song);
			}
		});
		
		//smart share 
		LinearLayout layoutSmartShare =(LinearLayout) popupView.findViewById(R.id.bestplayer_pw_smart_share_song);
		layoutSmartShare.setBackgroundResource(colorMap.backgroundResId);
		layoutSmartShare.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Smart sharing needs a network connection. Without one the popup stays open and
				// only a toast is shown.
				if(UtilsLib.isNetworkConnect(context)) {
					popupWindow.dismiss();
					smartShare.shareFile(new File(song.getData()));
				} else {
					CommonUtils.showToast(context, context.getResources().getString(R.string.bestplayer_smartshare_no_network));
				}
			}
		});
		
		// Add to playlist; the anchor's tag holds the playlist id
		LinearLayout layoutAddPlaylist = (LinearLayout) popupView.findViewById(R.id.bestplayer_pw_song_add_playlist);
		layoutAddPlaylist.setBackgroundResource(colorMap.backgroundResId);
		// The tag is read once here to choose the row's label, icon and action: a positive id
		// means the song is shown inside that playlist.
		long playlistId = (Long) view.getTag();
		if (playlistId > 0) {
			TextView textViewAddPlaylist = (TextView) popupView.findViewById(R.id.bestplayer_tv_song_add_playlist);
			ImageButton imageViewAddPlaylist = (ImageButton) popupView.findViewById(R.id.bestplayer_ib_add_song_to_playlist);
			textViewAddPlaylist.setText(R.string.bestplayer_mi_remove_from_playlist);
			imageViewAddPlaylist.setImageResource(R.drawable.ic_more_sub);
			
			layoutAddPlaylist.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					// The tag is read again at click time, so the removal uses the anchor's tag as
					// it is when the row is tapped.
					long playlistId = (Long) view.getTag();
					PlayerController.removeFromPlaylist(song, playlistId);
				}
			});
		} else {
			layoutAddPlaylist.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					
					Intent intent = new Intent(context, AddSong2PlaylistActivity.class);
					// Only the song id is passed under "SONG_ID"; the chosen playlist is picked in
					// AddSong2PlaylistActivity.
					intent.putExtra("SONG_ID", song.getId());
					context.startActivity(intent);
				}
			});
		}
		
		// Add to favorite
		LinearLayout layoutAddFavorite = (LinearLayout) popupView.findViewById(R.id.bestplayer_pw_song_add_favorite);
		layoutAddFavorite.setBackgroundResource(colorMap.backgroundResId);
		layoutAddFavorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				PlayerController.addToFavorite(song);
			}
		});
		
		// Rename
		LinearLayout layoutRename = (LinearLayout) popupView.findViewById(R.id.bestplayer_pw_song_rename);
		layoutRename.setBackgroundResource(colorMap.backgroundResId);
		layoutRename.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Renaming is blocked only while this song is actually playing; the current song
				// can be renamed while paused.
				if (PlayerController.isPlaying() && PlayerController.getCurrentSong().cursorId == song.cursorId) {
					CommonUtils.showToast(context, R.string.bestplayer_msg_song_playing_song_rename);
				} else {
					PlayerController.renameSong(context, song);
				}
			}
		});
		
		// Delete
		LinearLayout layoutDeleteSong = (LinearLayout) popupView.findViewById(R.id.bestplayer_pw_song_delete);
		View spDeleteSong = popupView.findViewById(R.id.bestplayer_spDeleteSong);
		layoutDeleteSong.setBackgroundResource(colorMap.backgroundResId);
		// A negative tag hides the delete row and its separator; zero or positive values show
		// them.
		long anchorPlaylistId = (Long) view.getTag();
		if(anchorPlaylistId < 0) {
			layoutDeleteSong.setVisibility(View.GONE);
			spDeleteSong.setVisibility(View.GONE);
		} else {
			layoutDeleteSong.setVisibility(View.VISIBLE);
			spDeleteSong.setVisibility(View.VISIBLE);
			layoutDeleteSong.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					confirmDelete(song);
				}
			});
		}
		
		// Edit tag
		LinearLayout layoutEditSong = (LinearLayout) popupView.findViewById(R.id.bestplayer_pw_edit_tag);
		View spEditSong = popupView.findViewById(R.id.bestplayer_spEditTag);
		// Both the edit row and its separator are hidden when FileUtils reports tag editing
		// disabled for this path; the theme background is set only when the row is shown.
		if(FileUtils.isTagEditDisabled(context, song.getData())) {
			layoutEditSong.setVisibility(View.GONE);
			spEditSong.setVisibility(View.GONE);
		} else {
			layoutEditSong.setVisibility(View.VISIBLE);
			spEditSong.setVisibility(View.VISIBLE);
			layoutEditSong.setBackgroundResource(colorMap.backgroundResId);
			layoutEditSong.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					editTag(song);
				}
			});
		}
		
		// Properties
		LinearLayout layoutProperties = (LinearLayout) popupView.findViewById(R.id.bestplayer_pw_song_properties);
		layoutProperties.setBackgroundResource(colorMap.backgroundResId);
		layoutProperties.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				showProperties(context, song);
			}
		});
	}
	
	/**
	 * Show song properties
	 * @param song
	 */
	public static void showProperties(Context context, Song song) {
		// Fills a properties layout from the song's fields and from the file on disk, then shows
		// it in a dialog with a single OK button. File.length returns 0 for a missing file, so the
		// size shown then is the formatted zero.
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.dlg_song_properties, null);
		
		TextView tvSongName = (TextView) contentView.findViewById(R.id.bestplayer_tv_song_name);
		TextView tvAlbumName = (TextView) contentView.findViewById(R.id.bestplayer_tv_album_name);
		TextView tvArtistName = (TextView) contentView.findViewById(R.id.bestplayer_tv_artist_name);
		TextView tvLocation = (TextView) contentView.findViewById(R.id.bestplayer_tv_location);
		TextView tvFileSize = (TextView) contentView.findViewById(R.id.bestplayer_tv_file_size);
		TextView tvFileType = (TextView) contentView.findViewById(R.id.bestplayer_tv_file_type);
		TextView tvFileModified = (TextView) contentView.findViewById(R.id.bestplayer_tv_file_modified);
		
		tvSongName.setText(song.title);
		tvAlbumName.setText(song.albumName);
		tvArtistName.setText(song.artistName);
		tvLocation.setText(song.data);
		tvFileSize.setText(FileUtils.formatFileSize(new File(song.data).length()));
		tvFileType.setText(FileUtils.getFileType(song.data));
		// The modified date uses the date format that FileUtils derives from the context.
		tvFileModified.setText(FileUtils.getLastModified(song.data, FileUtils.getDateFormat(context)));
		
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		// The true argument asks the dialog library to wrap the custom view in a scroll view, so
		// long paths stay reachable.
		builder.title(R.string.bestplayer_tt_file_properties)
					.customView(contentView, true)
					.positiveText(R.string.bestplayer_ok)
					.show();
		
	}
	
	public void editTag(final Song song) {
		// The fragment gets the song through newInstance and is shown under the tag "EditSongTag"
		// in the fragment manager passed to the constructor.
		DialogEditTagSong newFragment = DialogEditTagSong.newInstance(song);
		newFragment.show(this.fragmentManager, "EditSongTag");
	}
	
	
	/**
	 * Show confirm delete
	 */
	public void confirmDelete(final Song song) {
		// Nothing is deleted until the user presses the positive button; cancel just closes the
		// dialog.
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.content(R.string.bestplayer_confirm_delete_song)
			.negativeText(R.string.bestplayer_msg_cancel)
			.positiveText(R.string.bestplayer_mi_delete)
			.onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					// When FileUtils deletes the file, a DELETE ItemActionRunner and a
					// data-changed notice follow, but only if the context is a ParentActivity. If
					// the direct delete fails, the request goes to
					// PlayerController.requestDeleteSong instead.
					if (FileUtils.deleteSong(context, song)) {
						if (context instanceof ParentActivity) {
							new ItemActionRunner(ItemActionRunner.ActionType.DELETE, song).execute(context);
							FileUtils.notifyDataChanged(context);
						}
					} else {
						PlayerController.requestDeleteSong(context, song);
					}
					
				}
			})
			.build().show();
	}

}
