package com.bellarel.bestplayermusic.player.cutmusic;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * Reads the title and artist of an audio file from the media store. A file that is not there
 * gets its file name without the extension as title.
 */
public class TrackInfoLoader {

  public String title;
  public String artist;

  public TrackInfoLoader(Context context, String path) {
    Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        new String[] {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
        MediaStore.Audio.Media.DATA + " = ?", new String[] {path}, null);
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          title = cursor.getString(0);
          artist = cursor.getString(1);
        }
      } finally {
        cursor.close();
      }
    }
    if (title == null || title.length() == 0) {
      String name = new File(path).getName();
      int dot = name.lastIndexOf('.');
      title = dot > 0 ? name.substring(0, dot) : name;
    }
  }
}
