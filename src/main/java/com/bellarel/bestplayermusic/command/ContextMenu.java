/*
 * Shows a themed popup of item actions next to a tapped view and routes each choice. show
 * dismisses any popup still open, inflates the menu and places it through positionPopup. It then
 * themes every row and gives it a listener that closes the popup before passing the item and a
 * MenuAction to the shared ItemActionHandler. Which rows appear depends on the item: favourite or
 * negative-id playlists lose some rows, and only folders get the blacklist row, which updates the
 * stored exclusion list and the database itself instead of going through the handler.
 */
package com.bellarel.bestplayermusic.command;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.player.config.LanguagePrefs;
import com.bellarel.bestplayermusic.player.theme.ThemeColors;
import com.bellarel.bestplayermusic.player.theme.ThemeManager;

public class ContextMenu {

	/**
	 * Holds the popup last shown. Listeners read this field when clicked, so they dismiss the
	 * current popup.
	 */
	private PopupWindow popupWindow;
	/**
	 * Must be an Activity, since positionPopup casts it to read the screen size.
	 */
	private final Context context;
	private final ItemActionHandler actions;

	public ContextMenu(Context context) {
		this.context = context;
		this.actions = new ItemActionHandler(context);
	}

	/**
	 * Puts the popup below the anchor with an up arrow when the anchor's top is nearer the screen
	 * top than nine menu rows plus the anchor's height; otherwise it goes above with a down arrow.
	 * Example: a row dimension of 40 px gives 360, and with a 60 px view an anchor top of 300 is
	 * under 420, so the popup opens below.
	 */
	private void positionPopup(View view, View popupView) {
		// The popup is focusable, so it takes touches and the back key. The transparent background
		// plus outside-touchable lets a tap outside close it.
		popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		//the arrows
		ImageView ivArrowUp = (ImageView) popupView.findViewById(R.id.bestplayer_pw_arrow_up);
		ImageView ivArrowDown = (ImageView) popupView.findViewById(R.id.bestplayer_pw_arrow_down);

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());

		DisplayMetrics metrics = new DisplayMetrics();
		Activity activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int popupThreshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 9;
		int dpArrow = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
		if (anchorRect.top < popupThreshold + view.getHeight()) {
			ivArrowDown.setVisibility(View.GONE);
			ivArrowUp.setVisibility(View.VISIBLE);
			// With TOP gravity the y offset counts from the screen top, so the popup's top lands
			// dpArrow above the anchor's bottom and the arrow overlaps the anchor. The x offset of
			// half the view width counts from the right edge.
			popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, view.getWidth() / 2, anchorRect.bottom - dpArrow);
		} else {
			ivArrowDown.setVisibility(View.VISIBLE);
			ivArrowUp.setVisibility(View.GONE);
			// With BOTTOM gravity the y offset counts from the screen bottom. Screen height minus
			// the anchor top, less dpArrow, sets the popup's bottom dpArrow below the anchor's
			// top.
			popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, view.getWidth() / 2, metrics.heightPixels - anchorRect.top - dpArrow);
		}
	}

	public void show(View view, final Object item) {
		// Only one menu is kept open, so a second show closes the first.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.ctx_menu_more, null);

		positionPopup(view, popupView);
		final ThemeColors themeColor = ThemeManager.getInstance().getCurrentTheme();

		View llContainer = popupView.findViewById(R.id.bestplayer_container);
		llContainer.setBackgroundResource(themeColor.backgroundRes);

		LinearLayout llPlay = (LinearLayout) popupView
				.findViewById(R.id.bestplayer_pw_play);
		llPlay.setBackgroundResource(themeColor.backgroundRes);
		llPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				actions.handleAction(item, MenuAction.PLAY);
			}
		});

		LinearLayout llShuffle = (LinearLayout) popupView
				.findViewById(R.id.bestplayer_pw_shuffle_all);
		llShuffle.setBackgroundResource(themeColor.backgroundRes);
		llShuffle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				actions.handleAction(item, MenuAction.SHUFFLE_ALL);
			}
		});

		LinearLayout llPlayNext = (LinearLayout) popupView
				.findViewById(R.id.bestplayer_pw_play_next);
		llPlayNext.setBackgroundResource(themeColor.backgroundRes);
		llPlayNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				actions.handleAction(item, MenuAction.PLAY_NEXT);
			}
		});

		
		LinearLayout llAddToQueue = (LinearLayout) popupView
				.findViewById(R.id.bestplayer_pw_add_to_queue);
		llAddToQueue.setBackgroundResource(themeColor.backgroundRes);
		llAddToQueue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				actions.handleAction(item, MenuAction.ADD_TO_QUEUE);
			}
		});
		
		
		
		LinearLayout llShare = (LinearLayout) popupView
				.findViewById(R.id.bestplayer_pw_share);
		llShare.setBackgroundResource(themeColor.backgroundRes);
		llShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				actions.handleAction(item, MenuAction.SHARE);
			}
		});
		
		
		


		LinearLayout llAddToPlaylist = (LinearLayout) popupView
				.findViewById(R.id.bestplayer_pw_add_playlist);
		llAddToPlaylist.setBackgroundResource(themeColor.backgroundRes);
		llAddToPlaylist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				actions.handleAction(item, MenuAction.ADD_TO_PLAY_LIST);
			}
		});

		LinearLayout favoriteContainer = (LinearLayout) popupView
				.findViewById(R.id.bestplayer_pw_add_favorite);
		View spAddPlaylist = popupView
				.findViewById(R.id.bestplayer_spAddPlaylist);
		favoriteContainer.setBackgroundResource(themeColor.backgroundRes);
		// A favourite playlist hides the add-to-favourites row and its separator, and that row
		// gets no listener.
		if (item instanceof Playlist
				&& ((Playlist) item).getFavorite()) {
			favoriteContainer.setVisibility(View.GONE);
			spAddPlaylist.setVisibility(View.GONE);
		} else {
			favoriteContainer.setVisibility(View.VISIBLE);
			spAddPlaylist.setVisibility(View.VISIBLE);
			favoriteContainer
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							popupWindow.dismiss();
							actions.handleAction(item, MenuAction.ADD_TO_FAVORITES);
						}
					});
		}

		LinearLayout exclude = (LinearLayout) popupView.findViewById(R.id.bestplayer_pw_add_blacklist);
		View spBlacklist = popupView.findViewById(R.id.bestplayer_sp_blacklist);
		TextView tvBlacklist = popupView.findViewById(R.id.bestplayer_tv_blacklist);
		ImageButton ibBlacklist = popupView.findViewById(R.id.bestplayer_ib_blacklist);
		exclude.setBackgroundResource(themeColor.backgroundRes);
		if (item instanceof Folder) {
			exclude.setVisibility(View.VISIBLE);
			spBlacklist.setVisibility(View.VISIBLE);
			final Folder folder = (Folder) item;
			// The label, icon and action come from the database flag as read now. They stay as
			// they are until the menu is shown again.
			boolean isBlacklist = DatabaseManager.getInstance().getDaoHelper().isExcludeFolder(folder.getId());
			if (!isBlacklist) {
				ibBlacklist.setImageResource(R.drawable.ic_blacklist);
				tvBlacklist.setText(R.string.bestplayer_s_add_to_blacklist);
				exclude.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// Updates both the shared-preference path list and the database flag. It
						// then reports with a toast built from the folder name and a string in the
						// saved language.
						ExcludedFolders.addExcludedFolder(context, folder.getPath());
						DatabaseManager.getInstance().getDaoHelper().excludeFolder(folder, true);
						CommonUtils.showToastMessage(context, "'" + folder.getName() + "' " + LanguagePrefs.wrapWithSavedLocale(context).getString(R.string.bestplayer_txt_hidden_folder));
					}
				});
			} else {
				ibBlacklist.setImageResource(R.drawable.ic_remove_blacklist);
				tvBlacklist.setText(R.string.bestplayer_s_remove_from_blacklist);
				exclude.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						ExcludedFolders.removeExcludedFolder(context, folder.getPath());
						DatabaseManager.getInstance().getDaoHelper().excludeFolder(folder, false);
						CommonUtils.showToastMessage(context, "'" + folder.getName() + "' " + LanguagePrefs.wrapWithSavedLocale(context).getString(R.string.bestplayer_txt_show_folder));
					}
				});
			}
		} else {
			exclude.setVisibility(View.GONE);
			spBlacklist.setVisibility(View.GONE);
		}

		LinearLayout llRename = (LinearLayout) popupView
				.findViewById(R.id.bestplayer_pw_rename);
		llRename.setBackgroundResource(themeColor.backgroundRes);
		View spRename = popupView.findViewById(R.id.bestplayer_sp_rename);
		// Rename is hidden for a favourite playlist and for any playlist with a negative id.
		if ((item instanceof Playlist && (((Playlist) item).getFavorite() || ((Playlist) item).getId() < 0))) {
			llRename.setVisibility(View.GONE);
			spRename.setVisibility(View.GONE);
		} else {
			llRename.setVisibility(View.VISIBLE);
			spRename.setVisibility(View.VISIBLE);
			llRename.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					// A folder whose path equals, ignoring case, a fixed folder under external
					// storage is refused with a toast and not renamed.
					if ((item instanceof Folder) && ((Folder) item).getPath().equalsIgnoreCase(Environment.getExternalStorageDirectory().toString() + "/SendAnywhere")) {
						CommonUtils.showToast(context, R.string.bestplayer_s_cannot_rename_smartshare_folder);
						return;
					}
					actions.handleAction(item, MenuAction.RENAME);
				}
			});
		}

		
		LinearLayout llDelete = (LinearLayout) popupView
				.findViewById(R.id.bestplayer_pw_delete);
		llDelete.setBackgroundResource(themeColor.backgroundRes);
		// Playlists with a negative id hide Delete; every other item shows it.
		if (item instanceof Playlist && ((Playlist) item).getId() < 0) {
			llDelete.setVisibility(View.GONE);
		} else {
			llDelete.setVisibility(View.VISIBLE);
		}
		llDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				actions.handleAction(item, MenuAction.DELETE);
			}
		});
	}
}
