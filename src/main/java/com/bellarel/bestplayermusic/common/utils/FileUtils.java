/*
 * Answers questions about a song's file on disk: whether its extension allows tag editing, a
 * readable size, its extension, and its last-modified text, with the date helpers passing through
 * to HiddenFileChecker. deleteSong removes the file first and only then its media store row.
 * notifyDataChanged posts SONG_LIST_CHANGED so that listeners reload the song list.
 */
package com.bellarel.bestplayermusic.common.utils;

import android.content.Context;
import android.provider.MediaStore;

import com.bellarel.bestplayermusic.common.files.HiddenFileChecker;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.playeritem.Song;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A song's file: its properties, whether its tags can be edited, and deleting it.
 */
public class FileUtils {

    /** Formats whose tags jaudiotagger can write. */
    private static final List<String> TAG_EDIT_TYPES = Arrays.asList(
            "mp3", "m4a", "m4b", "m4p", "mp4", "ogg", "oga", "flac", "wma", "wav", "aif", "aiff", "dsf");

    /**
     * Disabled when the path is not a regular file (missing, or a folder) or when its lower-cased
     * extension is not in the list; the context is not read.
     */
    public static boolean isTagEditDisabled(Context context, String path) {
        return !new File(path).isFile() || !TAG_EDIT_TYPES.contains(getFileType(path));
    }

    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // Divides by 1024 until the size drops below 1024 or reaches TB. For example, 1536000
        // bytes gives 1500.0 KB, then 1.46 MB, printed as "1.5 MB" with the default locale's
        // decimal mark.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.1f %s", size, units[unit]);
    }

    /** The extension in lower case, e.g. "mp3"; "" when there is none. */
    public static String getFileType(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last name segment is searched, so dots in folder names are ignored; "song.MP3"
        // gives "mp3", and ".mp3" also gives "mp3".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static String getDateFormat(Context context) {
        return HiddenFileChecker.getTimeFormat(context);
    }

    public static String getLastModified(String path, String pattern) {
        return HiddenFileChecker.getCreatedTime(path, pattern);
    }

    /** Deletes the file and its media store row. False when the file could not be deleted. */
    public static boolean deleteSong(Context context, Song song) {
        File file = new File(song.data);
        // A file that is already gone still counts as deleted, so its leftover media store row is
        // removed as well.
        if (file.exists() && !file.delete()) {
            return false;
        }
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.AudioColumns.DATA + "=?", new String[]{song.data});
        return true;
    }

    public static void notifyDataChanged(Context context) {
        EventBus.getDefault().post(new PlayerEvent(EventType.SONG_LIST_CHANGED));
    }
}
