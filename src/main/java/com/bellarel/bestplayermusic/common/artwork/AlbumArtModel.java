package com.bellarel.bestplayermusic.common.artwork;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.bellarel.bestplayermusic.MyApplication;

import java.io.File;
import java.io.IOException;

/**
 * The media store's album art: the image model of an album, and pointing an album at new art.
 */
public class AlbumArtModel {

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /** The album art Uri, which Glide loads as it is. */
    public static Object forAlbum(long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }

    /** A new empty PNG file for a cover about to be written. */
    public static File getTempArtworkFile() throws IOException {
        File dir = MyApplication.appContext.getExternalFilesDir("albumthumbs");
        if (dir == null) {
            dir = new File(MyApplication.appContext.getFilesDir(), "albumthumbs");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".png");
        if (!file.createNewFile()) {
            throw new IOException("Cannot create " + file);
        }
        return file;
    }

    public static void replaceAlbumArt(Context context, long albumId, String artPath) {
        context.getContentResolver().delete(ContentUris.withAppendedId(ALBUM_ART_URI, albumId), null, null);
        ContentValues values = new ContentValues();
        values.put("album_id", albumId);
        values.put("_data", artPath);
        context.getContentResolver().insert(ALBUM_ART_URI, values);
        context.getContentResolver().notifyChange(ALBUM_ART_URI, null);
    }

    public static void deleteAlbumArt(Context context, long albumId) {
        context.getContentResolver().delete(ContentUris.withAppendedId(ALBUM_ART_URI, albumId), null, null);
        context.getContentResolver().notifyChange(ALBUM_ART_URI, null);
    }
}
