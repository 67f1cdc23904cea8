package com.bellarel.bestplayermusic.common.files;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.playeritem.FileInfo;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.myview.IntroView;
import com.utility.SharedPreference;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Files on the removable SD card ("hidden" from a plain file write): finding the card, asking for
 * write access to it through the storage access framework, and listing folders and audio files.
 */
public class HiddenFileChecker {

    private static final String TREE_URI_KEY = "com.bellarel.bestplayermusicTREE_URI";

    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList(
            "mp3", "wav", "m4a", "aac", "ogg", "oga", "flac", "amr", "3gp", "mp4", "wma", "mid", "midi", "opus");

    public static boolean isAudioFile(String nameOrPath) {
        if (nameOrPath == null) {
            return false;
        }
        int dot = nameOrPath.lastIndexOf('.');
        if (dot < 0 || dot < nameOrPath.lastIndexOf('/')) {
            return false;
        }
        return AUDIO_EXTENSIONS.contains(nameOrPath.substring(dot + 1).toLowerCase(Locale.US));
    }

    // ---- storage roots

    public static String getInternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getRootPath() {
        return getInternalStoragePath();
    }

    /** Root of the removable SD card, or null when there is none. */
    public static String findExternalSdCard(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        for (int i = 1; i < dirs.length; i++) {
            File dir = dirs[i];
            if (dir == null) {
                continue;
            }
            String path = dir.getPath();
            int index = path.indexOf("/Android/data/");
            if (index > 0) {
                return path.substring(0, index);
            }
        }
        return null;
    }

    public static String getStoragePath(Context context) {
        return findExternalSdCard(context);
    }

    // ---- write access to the SD card

    /** A usable tree is the root of a removable volume: its document id is "VOLUME:" with no path. */
    public static boolean isSupportedTreeUri(String treeUri) {
        if (TextUtils.isEmpty(treeUri) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        try {
            String documentId = DocumentsContract.getTreeDocumentId(Uri.parse(treeUri));
            int colon = documentId.indexOf(':');
            if (colon <= 0) {
                return false;
            }
            String volume = documentId.substring(0, colon);
            return !"primary".equalsIgnoreCase(volume) && documentId.substring(colon + 1).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /** The SD card root when write access to it was granted, else null. */
    public static String getSavedFolderPath(Context context) {
        String treeUri = SharedPreference.getString(context, TREE_URI_KEY, "");
        if (!isSupportedTreeUri(treeUri)) {
            return null;
        }
        return findExternalSdCard(context);
    }

    /** True when the path lies on the removable SD card. */
    public static boolean isHidden(Context context, String path) {
        String sdCard = findExternalSdCard(context);
        return sdCard != null && path != null && path.startsWith(sdCard + "/");
    }

    public static boolean shouldUseFileName(Context context, String path) {
        return isHidden(context, path);
    }

    /** True when writing the song's file needs SD-card access that has not been granted yet. */
    public static boolean isHidden(Context context, Song song) {
        return isHidden(context, song.data) && getSavedFolderPath(context) == null;
    }

    /**
     * Explains how to grant SD-card access, then opens the folder picker; the answer comes back to
     * the activity with request code 1006.
     */
    public static void handleHidden(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(new IntroView(activity), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Asks again for the storage permission, and for SD-card access where it is missing. */
    public static void checkPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1005);
        } else if (findExternalSdCard(activity) != null && getSavedFolderPath(activity) == null) {
            handleHidden(activity);
        }
    }

    // ---- listing

    /** Visible folders first, then the audio files, each group by name. */
    public static ArrayList<FileInfo> listFiles(Context context, String dirPath) {
        ArrayList<FileInfo> folders = new ArrayList<>();
        ArrayList<FileInfo> files = new ArrayList<>();
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            Arrays.sort(children, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            for (File child : children) {
                if (child.getName().startsWith(".")) {
                    continue;
                }
                if (child.isDirectory()) {
                    FileInfo info = new FileInfo(child.getPath(), child.getName());
                    info.isDirectory = true;
                    folders.add(info);
                } else if (isAudioFile(child.getName())) {
                    FileInfo info = new FileInfo(child.getPath(), child.getName());
                    info.song = DatabaseManager.getInstance().getDaoHelper().getSongByPath(child.getPath());
                    files.add(info);
                }
            }
        }
        folders.addAll(files);
        return folders;
    }

    public static String getTimeFormat(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context) ? "dd/MM/yyyy HH:mm" : "dd/MM/yyyy hh:mm a";
    }

    /** The file's last-modified time in the given pattern. */
    public static String getCreatedTime(String path, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(new File(path).lastModified()));
    }
}
