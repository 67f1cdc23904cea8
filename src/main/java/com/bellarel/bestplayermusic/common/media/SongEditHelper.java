package com.bellarel.bestplayermusic.common.media;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import org.greenrobot.eventbus.EventBus;

import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.service.cursor.MediaStoreHelper;

/**
 * Keeps the system media store and the song library in step with files the app wrote or received.
 */
public class SongEditHelper {

    /** Asks the system to index a file that is on disk but missing from the media store. */
    public static void scanMediaFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /** Adds a received file to the song library once the media store knows it. */
    public static void addReceivedFile(Context context, String path) {
        DatabaseManager.getInstance().getDaoHelper().saveSongs(MediaStoreHelper.toSongList(MediaStoreHelper.queryWithSelection(context,
                MediaStore.Audio.AudioColumns.DATA + "=?", new String[]{path})));
        EventBus.getDefault().post(new PlayerEvent(EventType.SONG_LIST_CHANGED));
    }

    /** Indexes a received file; when the scan is done the file joins the song library. */
    public static void scanReceivedFile(Context context, String path) {
        final Context appContext = context.getApplicationContext();
        MediaScannerConnection.scanFile(appContext, new String[]{path}, null,
                (scannedPath, uri) -> addReceivedFile(appContext, scannedPath));
    }

    /** Writes the edited tags of the song into its media store row. False when that fails. */
    public static boolean updateSong(Context context, Song song) {
        if (context == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.AudioColumns.TITLE, song.getTitle());
        values.put(MediaStore.Audio.AudioColumns.ALBUM, song.getAlbumName());
        values.put(MediaStore.Audio.AudioColumns.ARTIST, song.getArtistName());
        values.put(MediaStore.Audio.AudioColumns.YEAR, song.getYear());
        values.put(MediaStore.Audio.AudioColumns.TRACK, song.getTrackNumber());
        try {
            context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                    MediaStore.Audio.AudioColumns.DATA + "=?", new String[]{song.getData()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
