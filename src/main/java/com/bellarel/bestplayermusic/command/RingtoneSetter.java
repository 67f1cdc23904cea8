/*
 * Sets a song as the ringtone, first asking for write-settings permission when it is missing. The
 * song waits in the static field until onActivityResult sees request code 10. If permission now
 * exists, setRingtone is called again; a refusal shows a toast.
 */
package com.bellarel.bestplayermusic.command;

import android.content.Context;
import android.content.Intent;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.playeritem.Song;

public class RingtoneSetter {
	private final Context context;
	/** Kept across setters: the activity that gets the permission result makes a setter of its own. */
	private static Song song;
	
	public RingtoneSetter(Context context) {
		this.context = context;
	}

	public void setRingtone(Song song) {
		if (!CommonUtils.canWriteSettings(context)) {
			RingtoneSetter.song = song;
			CommonUtils.requestWriteSettings(context);
		} else {
			CommonUtils.setRingtone(context, song);
		}
	}

	/**
	 * Only request code 10 is handled; any other code is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10) {
			if (CommonUtils.canWriteSettings(context)) {
				if (song != null) {
					setRingtone(song);
				}
			} else {
				CommonUtils.showToast(context, R.string.bestplayer_lbl_alert_write_settings_has_been_denied);
			}
		}
	}
}
