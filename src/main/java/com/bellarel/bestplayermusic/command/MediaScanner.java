/*
 * Loads the device's songs into the app database and reports them to a ScanListener. startScan
 * reads the media store and removes missing songs on an io thread, then hands the song list to
 * finishScan on the main thread. rescan first walks external storage (plus a saved hidden folder)
 * for audio paths and asks the media scanner about any path the media store lacks; when the counts
 * still differ it falls back to startScan. The volatile scanning flag is set by startScan and
 * cleared by finishScan, so callers on other threads can poll isScanning.
 */
package com.bellarel.bestplayermusic.command;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.common.files.HiddenFileChecker;
import com.bellarel.bestplayermusic.common.media.SongEditHelper;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.utility.DebugLog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;

public class MediaScanner
{
    private final Context        context;

    private final ScanListener   listener;

    /**
     * Set only by startScan and cleared by finishScan; rescan leaves it untouched unless it falls
     * back to startScan.
     */
    private volatile boolean     scanning   = false;

    public MediaScanner(Context context, ScanListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    public boolean isScanning()
    {
        return scanning;
    }

    public void startScan()
    {
        scanning = true;
        DebugLog.loge("Start");
        if (listener != null) {
            listener.onScanStarted();
        }
        // zip waits for both sources and emits once; the delete result is thrown away by
        // passThrough, so it only sequences the cleanup with the read. Both sources are subscribed
        // on the same io thread, and delivery switches to the main thread.
        Observable.zip(songsObservable(), deleteMissingSongsObservable(),
                (songs, t2) -> passThrough(songs, t2)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(songs -> deliverSongs(songs), e -> onScanError(e));
    }

    /**
     * Drops zip's second value so subscribers see only the song list.
     */
    private static List passThrough(List songs, Boolean ignore)
    {
        return songs;
    }

    private void deliverSongs(List songs)
    {
        finishScan(songs);
    }

    private void onScanError(Throwable e)
    {
        try {
            CommonUtils.showMessage(context, e.getMessage());
            finishScan(new ArrayList());
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    public void rescan()
    {
        DebugLog.loge("Start");
        if (listener != null) {
            listener.onScanStarted();
        }
        // Pairs the media store songs with the paths found on disk; mergeScanResults decides
        // whether the songs are good enough to deliver or a full scan is needed.
        Observable.zip(songsObservable(), filePathsObservable(),
                (songs, paths) -> mergeScanResults(songs, paths)).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(songs -> onRescanResult(songs), e -> onRescanError(e));
    }

    /**
     * Runs on the io thread. Every disk path not already held by a Song is sent to the media
     * scanner, so a later startScan can see it. For example, 12 songs and 14 disk paths trigger
     * two scanMediaFile calls and an empty result.
     */
    private List mergeScanResults(List songs, List paths)
    {
        if (songs != null) {
            List existingPaths = new ArrayList();
            for (int i = 0; i < songs.size(); ++i) {
                existingPaths.add(((Song) songs.get(i)).getData());
            }
            for (int i = 0; i < paths.size(); ++i) {
                if (!existingPaths.contains(paths.get(i))) {
                    DebugLog.logd("tellAndroidAboutFile:\n" + paths.get(i));
                    SongEditHelper.scanMediaFile(context, (String) paths.get(i));
                }
            }
        }
        // An empty result makes the caller run a full scan
        if (songs == null || paths.size() != songs.size()) {
            songs = new ArrayList();
        }
        return songs;
    }

    private void onRescanResult(List songs)
    {
        // Only logged; the empty check below is what picks the branch.
        boolean shouldRescanMusic = songs == null;
        DebugLog.loge("End Scan - shouldRescanMusic: " + shouldRescanMusic);
        if (songs.isEmpty()) {
            // An empty list means the disk and the media store disagreed, so a full scan with
            // database cleanup runs.
            startScan();
        } else {
            finishScan(songs);
        }
    }

    private void onRescanError(Throwable e)
    {
        try {
            CommonUtils.showMessage(context, e.getMessage());
            finishScan(new ArrayList());
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    private Observable<List<Song>> songsObservable()
    {
        return Observable.create(emitter -> emitSongs(emitter));
    }

    /**
     * readSongsFromMediaStore returns null when context is null. The result is passed on only when
     * emitter.isDisposed() returns false.
     */
    private void emitSongs(ObservableEmitter emitter)
    {
        List songs = readSongsFromMediaStore();
        if (!emitter.isDisposed()) {
            emitter.onNext(songs);
            emitter.onComplete();
        }
    }

    private Observable<Boolean> deleteMissingSongsObservable()
    {
        return Observable.create(emitter -> deleteMissingSongs(emitter));
    }

    private static void deleteMissingSongs(ObservableEmitter emitter)
    {
        DatabaseManager.getInstance().getDaoHelper().deleteMissingSongs();
        if (!emitter.isDisposed()) {
            emitter.onNext(Boolean.valueOf(true));
            emitter.onComplete();
        }
    }

    private Observable<List<String>> filePathsObservable()
    {
        return Observable.create(emitter -> collectFilePaths(emitter));
    }

    /**
     * Any exception during the walk is logged, and the paths collected up to that point are still
     * emitted.
     */
    private void collectFilePaths(ObservableEmitter emitter)
    {
        ArrayList paths = new ArrayList();
        try {
            File externalFolder = Environment.getExternalStorageDirectory();
            String savedHiddenFolder = HiddenFileChecker.getSavedFolderPath(context);
            scanDirectory(externalFolder, paths);
            // The saved hidden folder is walked as a second root, with the same filters as
            // external storage.
            if (savedHiddenFolder != null && !savedHiddenFolder.isEmpty()) {
                scanDirectory(new File(savedHiddenFolder), paths);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        if (!emitter.isDisposed()) {
            emitter.onNext(paths);
            emitter.onComplete();
        }
    }

    /**
     * Recursion happens inside the filter: listFiles calls acceptScanEntry once per entry, which
     * walks subdirectories and appends audio paths, so the array listFiles returns is not used.
     * The listener is told about each directory on the UI thread, and only when context is an
     * Activity.
     */
    public void scanDirectory(final File directory, final List<String> paths)
    {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> notifyDirectoryScanned(directory));
        }
        FilenameFilter fileNameFilter = (dir, filename) -> acceptScanEntry(paths, dir, filename);
        try {
            directory.listFiles(fileNameFilter);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    private void notifyDirectoryScanned(File dir)
    {
        if (listener != null) {
            listener.onFileScanned(dir.getAbsolutePath());
        }
    }

    /**
     * Entries are rejected by looking at the parent and the joined path. For example,
     * "/storage/emulated/0/Android/data/a.mp3" contains "/Android/" and "/sdcard/.cache/a.mp3"
     * contains "/.", so both are skipped, as is anything under an unreadable or hidden parent or
     * one holding a .nomedia file.
     */
    private boolean acceptScanEntry(List paths, File parent, String name)
    {
        StringBuilder mainPath = new StringBuilder();
        mainPath.append(parent.getAbsolutePath());
        mainPath.append("/");
        mainPath.append(name);
        if (!parent.canRead() || parent.isHidden() || mainPath.toString().contains("/.") || mainPath
                .toString().contains("/Android/") || mainPath.toString().endsWith("/Android") || isHiddenOrNoMedia(
                parent)) {
            return false;
        }
        File file = new File(parent, name);
        if (file.isDirectory()) {
            scanDirectory(file, paths);
        } else if (HiddenFileChecker.isAudioFile(name.toLowerCase())) {
            paths.add(file.getPath());
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(() -> notifyFileFound(file));
            }
        }
        return true;
    }

    private void notifyFileFound(File file)
    {
        if (listener != null) {
            listener.onFileScanned(file.getPath());
        }
    }

    /**
     * True when the directory name starts with a dot or it contains a .nomedia file; any exception
     * while checking counts as false.
     */
    public boolean isHiddenOrNoMedia(File dir)
    {
        try {
            if (dir.getName().startsWith(".")) {
                return true;
            }
            File noMediaFile = new File(dir, ".nomedia");
            return noMediaFile.exists();
        } catch (Exception e) {}
        return false;
    }

    /**
     * If the listener throws on the real list, it is called once more with an empty list; an
     * exception from that second call is not caught here.
     */
    protected void finishScan(List<Song> songs)
    {
        DebugLog.loge("End");
        scanning = false;
        try {
            if (listener != null) {
                listener.onSongsScanned(songs);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
            if (listener != null) {
                listener.onSongsScanned(new ArrayList<>());
            }
        }
    }

    /**
     * Rebuilds folders from scratch: all folders are deleted first, and each song is linked to a
     * folder created during this pass. Only songs whose file still exists on disk are kept, and
     * the whole list is saved to the database before it is returned.
     */
    private List<Song> readSongsFromMediaStore()
    {
        if (context == null) {
            return null;
        }
        ContentResolver musicResolver = context.getContentResolver();
        List<Song> songs = new ArrayList<>();
        List<Folder> newFolders = new ArrayList<>();
        DatabaseManager.getInstance().getDaoHelper().deleteAllFolders();
        try {
            String[] projection = new String[]{android.provider.MediaStore.Audio.Media._ID,
                    android.provider.MediaStore.Audio.Media.TITLE,
                    android.provider.MediaStore.Audio.Media.TRACK,
                    android.provider.MediaStore.Audio.Media.YEAR,
                    android.provider.MediaStore.Audio.Media.DURATION,
                    android.provider.MediaStore.Audio.Media.DATA,
                    android.provider.MediaStore.Audio.Media.DATE_MODIFIED,
                    android.provider.MediaStore.Audio.Media.ALBUM_ID,
                    android.provider.MediaStore.Audio.Media.ALBUM,
                    android.provider.MediaStore.Audio.Media.ARTIST_ID,
                    android.provider.MediaStore.Audio.Media.ARTIST};
            Cursor musicCursor = musicResolver.query(
                    android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null,
                    null, null);
            DebugLog.loge("Start");
            if (musicCursor != null) {
                List<String> excludedFolders = ExcludedFolders.getExcludedFolders(context);
                musicCursor.moveToFirst();
                for (; !musicCursor.isAfterLast(); musicCursor.moveToNext()) {
                    try {
                        // Column indexes follow the projection order above, e.g. index 5 is DATA,
                        // the file path.
                        int id = musicCursor.getInt(0);
                        String title = musicCursor.getString(1);
                        int track = musicCursor.getInt(2);
                        int year = musicCursor.getInt(3);
                        long duration = musicCursor.getLong(4);
                        String path = musicCursor.getString(5);
                        long date_modified = musicCursor.getLong(6);
                        int album_id = musicCursor.getInt(7);
                        String album_name = musicCursor.getString(8);
                        int artist_id = musicCursor.getInt(9);
                        String artist_name = musicCursor.getString(10);
                        File originalFile = new File(path);
                        if (originalFile.exists()) {
                            try {
                                // For "track01.mp3" the title becomes "track01". A name with no
                                // dot makes substring throw, which the catch below absorbs, so the
                                // media store title and duration both stay.
                                if (HiddenFileChecker.shouldUseFileName(context, path)) {
                                    title = originalFile.getName()
                                            .substring(0, originalFile.getName()
                                                    .lastIndexOf("."));
                                }
                                // The tag library reports track length in seconds, so it is scaled
                                // to milliseconds; a 215 s track gives 215000.
                                AudioFile audioFileForDuration = AudioFileIO.read(originalFile);
                                duration = audioFileForDuration.getAudioHeader().getTrackLength()
                                        * 1000;
                            } catch (Exception e2) {
                                // Keep the media store values when the file can't be read
                            }
                            Song song = new Song(id, title, track, year, duration, path,
                                    date_modified, album_id, album_name == null ? "<unknown>"
                                    : album_name,
                                    artist_id, artist_name == null ? "<unknown>" : artist_name);
                            try {
                                File songFile = new File(path);
                                File folder = songFile.getParentFile();
                                // Exclusion is matched on the exact parent folder path, so a song
                                // in a subfolder of an excluded folder is not flagged by this
                                // check.
                                if (excludedFolders.contains(folder.getPath())) {
                                    song.setExclude(true);
                                }
                                // A new Folder is saved only when assignExistingFolder returns
                                // false; newFolders lets later songs from the same directory find
                                // it without another save.
                                if (folder.exists() && !CommonUtils.assignExistingFolder(folder.getPath(), newFolders,
                                        song)) {
                                    Folder f = new Folder(folder.getName(), folder.getPath(),
                                            folder.lastModified());
                                    DatabaseManager.getInstance().getDaoHelper().saveFolder(f);
                                    song.setFolderId(f.getId());
                                    newFolders.add(f);
                                }
                            } catch (Exception e) {
                                // A folder failure still keeps the song, just without a folder
                                // link.
                                e.printStackTrace();
                            }
                            songs.add(song);
                        } else {
                            DebugLog.loge("Path not exist: " + path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                musicCursor.close();
            }
            DatabaseManager.getInstance().getDaoHelper().saveSongs(songs);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return songs;
    }

    /**
     * onFileScanned receives both directory paths and audio file paths during a rescan, always on
     * the UI thread.
     */
    public interface ScanListener
    {
        void onSongsScanned(List<Song> songs);

        void onFileScanned(String path);

        void onScanStarted();
    }
}
