/*
 * Turns media store audio rows into Song objects and reconciles each one with the app database.
 * The query methods always add a non-empty title filter and return null when the query is refused
 * with a SecurityException. toSongList walks the cursor, calls toSong for each row and then closes
 * the cursor. toSong reads columns by fixed position, so projection and toSong must change
 * together.
 */
package com.bellarel.bestplayermusic.service.cursor;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.bellarel.bestplayermusic.MyApplication;
import com.bellarel.bestplayermusic.common.files.HiddenFileChecker;
import com.bellarel.bestplayermusic.common.util.AppSettings;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.playeritem.Song;

import java.io.File;
import java.util.ArrayList;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;

public class MediaStoreHelper
{
    /**
     * toSong reads these columns by index, so their order is fixed: 0 is _ID, 5 is DATA, 10 is
     * ARTIST.
     */
    protected static final String[] projection = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.YEAR,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ARTIST
    };

    public static ArrayList<Song> toSongList(Cursor cursor)
    {
        ArrayList<Song> songs = new ArrayList<>();
        // A null or empty cursor yields an empty list. The cursor is closed below in every case,
        // so callers must not use it afterwards.
        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                Song song = toSong(cursor);
                if (song != null) songs.add(song);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return songs;
    }

    /**
     * Returns null when no file exists at the DATA path, and toSongList then skips the row.
     */
    private static Song toSong(Cursor cursor)
    {
        Song song = null;
        int id = cursor.getInt(0);
        String title = cursor.getString(1);
        int trackNumber = cursor.getInt(2);
        int year = cursor.getInt(3);
        long dur = cursor.getLong(4);
        String data = cursor.getString(5);
        long dateModified = cursor.getLong(6);
        int albumId = cursor.getInt(7);
        String albumName = cursor.getString(8);
        int artistId = cursor.getInt(9);
        String artistName = cursor.getString(10);
        File file = new File(data);
        if (file.exists())
        {
            try
            {
                if (HiddenFileChecker.isHidden(MyApplication.appContext, data))
                {
                    // A hidden file takes its title from its file name without the extension, so
                    // "track.mp3" becomes "track". A name with no dot makes substring throw, and
                    // the catch below keeps the media store title. That exception also skips the
                    // duration read.
                    title = file.getName().substring(0, file.getName().lastIndexOf("."));
                }
                // Read the duration from the file tags when the media store has none
                if (dur == 0)
                {
                    AudioFile f = AudioFileIO.read(file);
                    // The tag track length is in seconds, so it is converted to milliseconds: 215
                    // becomes 215000.
                    dur = f.getAudioHeader().getTrackLength() * 1000;
                }
            } catch (Exception e)
            {
                // A failed tag read leaves dur at 0, and the song is still built.
                e.printStackTrace();
            }
            song = new Song(id, title, trackNumber, year, dur,
                    data, dateModified, albumId, albumName, artistId, artistName);
            // If a song with the same path is already stored, its database id replaces the media
            // store id. Otherwise the new song is inserted under the media store id.
            Song storedSong = DatabaseManager.getInstance().getDaoHelper().getSongByPath(data);
            if (storedSong != null)
            {
                song.setId(storedSong.getId());
            } else
            {
                DatabaseManager.getInstance().getDaoHelper().insertOrReplaceSong(song);
            }
        }
        return song;
    }

    public static Cursor queryWithSelection(Context context, String selection, String[] selectionValues)
    {
        String sortOrder = AppSettings.getInstance(context).getSongSortOrder();
        return queryWithSortOrder(context, selection, selectionValues, sortOrder);
    }

    public static Cursor queryWithSortOrder(Context context, String selection, String[] selectionValues, String sortOrder)
    {
        Cursor result;
        String baseSelection = "title != ''";
        // For example, "artist_id=?" becomes "title != '' AND artist_id=?". A null or blank
        // selection keeps only the title filter.
        selection = selection == null || selection.trim().equals("") ? baseSelection : baseSelection + " AND " + selection;
        try
        {
            result = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, selection, selectionValues, sortOrder);
        } catch (SecurityException e)
        {
            // Null here means the query was denied, and toSongList turns a null cursor into an
            // empty list.
            return null;
        }
        return result;
    }
}
