/*
 * Runs a queued delete, rename or tag edit, sending songs to MusicPlayer and any other item to a
 * new ItemActionHandler.
 */
package com.bellarel.bestplayermusic.command;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.edittag.EditTagDialog;
import com.bellarel.bestplayermusic.player.edittag.SaveTagTask;
import com.bellarel.bestplayermusic.service.MusicPlayer;

import java.util.Collections;
import java.util.Map;

/**
 * Holds one action and its arguments to run later. The layout of args depends on the action, as
 * set out in execute.
 */
public class ItemActionRunner {

	public ActionType action;
	public Object[] args;

	public ItemActionRunner(ActionType action, Object... args) {
		this.action = action;
		this.args = args;
	}

	public void execute(Context context) {

		// Args by action: DELETE takes [item]. RENAME takes [song, String, String] for songs or
		// [item, String] otherwise. EDITAG takes [song, Map of tag data]. Any other layout fails
		// with a cast or index exception.
		switch (action) {
		case DELETE:
			if (args[0] instanceof Song) {
				MusicPlayer.deleteSong(context, (Song) args[0]);
			} else {
				new ItemActionHandler(context).delete(args[0]);
			}
			break;
		case RENAME:
			if (args[0] instanceof Song) {
				MusicPlayer.renameSong(context, (Song) args[0],
						(String) args[1], (String) args[2]);
			} else {
				new ItemActionHandler(context).rename(args[0], (String) args[1]);
			}
			break;
		case EDITAG:
			// EDITAG does nothing for items that are not songs.
			if (args[0] instanceof Song) {
				final Song song = (Song) args[0];
				Map data = (Map) args[1];
				SaveTagTask saveTagTask = new SaveTagTask(context,new EditTagDialog.ResultCallback() {
					@Override
					public void onSuccess() {
						CommonUtils.showToast(context, R.string.bestplayer_edit_tag_success);
					}

					@Override
					public void onFailure() {
						// The failure toast is posted to the main looper, so it shows on the UI
						// thread whichever thread calls onFailure.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								CommonUtils.showToast(context, R.string.bestplayer_edit_tag_fail);
							}
						});
					}
				});
				// Edits one file: the song's data value goes in a one-item list, with the tag map
				// and null as the last argument.
				saveTagTask.execute(new SaveTagTask.TagEdit(song,Collections.singletonList(song.getData()), data, null));
			}
			break;
		}
	}

	public enum ActionType {
		DELETE, RENAME, EDITAG;
	}
}
