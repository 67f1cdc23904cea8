// Host part: stands in for the system media store (the "media" content provider), which
// Robolectric does not have. It answers content://media/<volume>/audio/media by SQL over an
// in-memory SQLite table of the audio files found on the emulated external storage: before each
// query the storage is walked (as the platform's scanner would), new or changed files are read with
// jaudiotagger, and rows of files that are gone are dropped. content://media/<volume>/audio/albumart/<album id>
// opens the album's embedded cover. Registered by the host with
// Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY).
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {

    public static final String AUTHORITY = "media";

    private static final String AUDIO = "audio";
    private static final String ALBUMS = "albums";
    private static final String ARTISTS = "artists";
    private static final String UNKNOWN = "<unknown>";
    private static final Set<String> AUDIO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp3", "m4a", "m4b", "mp4", "aac", "ogg", "oga", "opus", "flac", "wav", "wma",
            "aif", "aiff", "aifc", "amr", "mid", "midi"));

    private static final int MATCH_AUDIO = 1;
    private static final int MATCH_AUDIO_ID = 2;
    private static final int MATCH_ALBUMART_ID = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Any volume segment matches, and each volume, "internal" included, is served from the
        // external storage. The platform keeps its volumes apart and also answers album, artist
        // and other media URIs, which this stub rejects with IllegalArgumentException.
        MATCHER.addURI(AUTHORITY, "*/audio/media", MATCH_AUDIO);
        MATCHER.addURI(AUTHORITY, "*/audio/media/#", MATCH_AUDIO_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/albumart/#", MATCH_ALBUMART_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + AUDIO + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_data TEXT UNIQUE NOT NULL, "
                + "_display_name TEXT, "
                + "_size INTEGER, "
                + "mime_type TEXT, "
                + "title TEXT, "
                + "artist TEXT, "
                + "artist_id INTEGER, "
                + "album TEXT, "
                + "album_id INTEGER, "
                + "track INTEGER DEFAULT 0, "
                + "year INTEGER DEFAULT 0, "
                + "duration INTEGER DEFAULT 0, "
                + "date_added INTEGER, "
                + "date_modified INTEGER, "
                + "is_music INTEGER DEFAULT 0, "
                + "is_ringtone INTEGER DEFAULT 0, "
                + "is_notification INTEGER DEFAULT 0, "
                + "is_alarm INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + ALBUMS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE)");
        db.execSQL("CREATE TABLE " + ARTISTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        int match = MATCHER.match(uri);
        if (match != MATCH_AUDIO && match != MATCH_AUDIO_ID) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Storage is scanned synchronously before each query, so a file copied onto storage shows
        // up at once. On a device the media scanner runs on its own, and a new file can be missing
        // from results until it has been scanned.
        scanStorage();
        if (match == MATCH_AUDIO_ID) {
            selection = withId(selection);
            selectionArgs = withIdArg(uri, selectionArgs);
        }
        Cursor cursor = db.query(AUDIO, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != MATCH_AUDIO) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String path = values.getAsString("_data");
        if (path == null) {
            throw new IllegalArgumentException("_data is required");
        }
        File file = new File(path);
        ContentValues row = file.isFile() ? readFile(file) : new ContentValues();
        row.put("_data", path);
        row.putAll(values);
        assignIds(row);
        long id = idOf(path);
        if (id >= 0) {
            db.update(AUDIO, row, "_id=?", new String[]{String.valueOf(id)});
        } else {
            row.put("date_added", System.currentTimeMillis() / 1000);
            id = db.insertOrThrow(AUDIO, null, row);
        }
        Uri itemUri = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(uri, null);
        return itemUri;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match != MATCH_AUDIO && match != MATCH_AUDIO_ID) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (match == MATCH_AUDIO_ID) {
            selection = withId(selection);
            selectionArgs = withIdArg(uri, selectionArgs);
        }
        int count = db.update(AUDIO, values, selection, selectionArgs);
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** Deletes the rows and, as the platform's media store does, their files. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match != MATCH_AUDIO && match != MATCH_AUDIO_ID) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (match == MATCH_AUDIO_ID) {
            selection = withId(selection);
            selectionArgs = withIdArg(uri, selectionArgs);
        }
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = db.query(AUDIO, new String[]{"_data"}, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        int count = db.delete(AUDIO, selection, selectionArgs);
        for (String path : paths) {
            new File(path).delete();
        }
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case MATCH_AUDIO:
                return "vnd.android.cursor.dir/audio";
            case MATCH_AUDIO_ID:
                return "vnd.android.cursor.item/audio";
            case MATCH_ALBUMART_ID:
                return "image/*";
            default:
                return null;
        }
    }

    /** The cover embedded in the first file of the album that has one. */
    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != MATCH_ALBUMART_ID) {
            throw new FileNotFoundException("No file for " + uri);
        }
        scanStorage();
        String albumId = uri.getLastPathSegment();
        try (Cursor cursor = db.query(AUDIO, new String[]{"_data"}, "album_id=?", new String[]{albumId},
                null, null, "_id")) {
            while (cursor.moveToNext()) {
                byte[] cover = readCover(new File(cursor.getString(0)));
                if (cover != null) {
                    File cached = new File(new File(getContext().getCacheDir(), "albumart"), albumId);
                    cached.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(cached)) {
                        out.write(cover);
                    } catch (IOException e) {
                        throw new FileNotFoundException("Cannot write cover: " + e.getMessage());
                    }
                    return ParcelFileDescriptor.open(cached, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
        }
        throw new FileNotFoundException("No album art for album " + albumId);
    }

    private static String withId(String selection) {
        return selection == null || selection.trim().isEmpty() ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] withIdArg(Uri uri, String[] selectionArgs) {
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = uri.getLastPathSegment();
        if (n > 0) System.arraycopy(selectionArgs, 0, args, 1, n);
        return args;
    }

    /** Brings the table in line with the audio files on the external storage. */
    private void scanStorage() {
        Map<String, Long> known = new HashMap<>();
        try (Cursor cursor = db.query(AUDIO, new String[]{"_data", "date_modified"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                known.put(cursor.getString(0), cursor.getLong(1));
            }
        }
        List<File> files = new ArrayList<>();
        collectAudio(Environment.getExternalStorageDirectory(), files);
        for (File file : files) {
            Long modified = known.remove(file.getPath());
            if (modified == null) {
                ContentValues row = readFile(file);
                // Each newly found file gets is_music=1, and the ringtone, notification and alarm
                // flags stay 0 whatever folder it is in. The platform's scanner sets these flags
                // from the file's folder, such as Ringtones, Notifications or Alarms.
                row.put("is_music", 1);
                row.put("date_added", System.currentTimeMillis() / 1000);
                assignIds(row);
                db.insertOrThrow(AUDIO, null, row);
            } else if (modified != file.lastModified() / 1000) {
                ContentValues row = readFile(file);
                assignIds(row);
                db.update(AUDIO, row, "_data=?", new String[]{file.getPath()});
            }
        }
        for (String path : known.keySet()) {
            if (!new File(path).exists()) {
                db.delete(AUDIO, "_data=?", new String[]{path});
            }
        }
    }

    private static void collectAudio(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null || new File(dir, ".nomedia").exists()) return;
        Arrays.sort(children);
        for (File child : children) {
            if (child.getName().startsWith(".")) continue;
            if (child.isDirectory()) {
                collectAudio(child, out);
            } else if (AUDIO_EXTENSIONS.contains(extension(child.getName()))) {
                out.add(child);
            }
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** The columns a scan reads from a file: its tags and length, with the platform's fallbacks. */
    private static ContentValues readFile(File file) {
        String title = null;
        String artist = null;
        String album = null;
        int track = 0;
        int year = 0;
        long duration = 0;
        try {
            AudioFile audioFile = AudioFileIO.read(file);
            AudioHeader header = audioFile.getAudioHeader();
            if (header != null) {
                duration = Math.round(header.getPreciseTrackLength() * 1000);
            }
            Tag tag = audioFile.getTag();
            if (tag != null) {
                title = tag.getFirst(FieldKey.TITLE);
                artist = tag.getFirst(FieldKey.ARTIST);
                album = tag.getFirst(FieldKey.ALBUM);
                track = leadingNumber(tag.getFirst(FieldKey.TRACK));
                year = leadingNumber(tag.getFirst(FieldKey.YEAR));
            }
        } catch (Exception e) {
            // Unreadable or untagged files keep the fallbacks below.
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_display_name", name);
        row.put("_size", file.length());
        row.put("mime_type", MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(name)));
        row.put("title", isEmpty(title) ? (dot > 0 ? name.substring(0, dot) : name) : title);
        row.put("artist", isEmpty(artist) ? UNKNOWN : artist);
        File parent = file.getParentFile();
        row.put("album", !isEmpty(album) ? album : parent != null ? parent.getName() : UNKNOWN);
        row.put("track", track);
        row.put("year", year);
        row.put("duration", duration);
        row.put("date_modified", file.lastModified() / 1000);
        return row;
    }

    private static byte[] readCover(File file) {
        try {
            Tag tag = AudioFileIO.read(file).getTag();
            Artwork artwork = tag != null ? tag.getFirstArtwork() : null;
            return artwork != null ? artwork.getBinaryData() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int leadingNumber(String s) {
        int n = 0;
        if (s == null) return 0;
        for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)) && i < 9; i++) {
            n = n * 10 + (s.charAt(i) - '0');
        }
        return n;
    }

    /** Album and artist ids, one per distinct name. */
    private void assignIds(ContentValues row) {
        if (row.getAsString("album") != null) {
            row.put("album_id", nameId(ALBUMS, "album", row.getAsString("album")));
        }
        if (row.getAsString("artist") != null) {
            row.put("artist_id", nameId(ARTISTS, "artist", row.getAsString("artist")));
        }
    }

    private long nameId(String table, String column, String name) {
        ContentValues values = new ContentValues();
        values.put(column, name);
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        try (Cursor cursor = db.query(table, new String[]{"_id"}, column + "=?", new String[]{name},
                null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    private long idOf(String path) {
        try (Cursor cursor = db.query(AUDIO, new String[]{"_id"}, "_data=?", new String[]{path},
                null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }
}
