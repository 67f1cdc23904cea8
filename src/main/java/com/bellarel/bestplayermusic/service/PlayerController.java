package com.bellarel.bestplayermusic.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.command.ItemActionRunner;
import com.bellarel.bestplayermusic.common.files.HiddenFileChecker;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.ParentActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The player facade under the name the song menu uses; it goes through MusicPlayer.
 */
public class PlayerController {

    public static void playSongs(ArrayList<Song> songs, int position, boolean startPlaying) {
        MusicPlayer.playSongs(songs, position, startPlaying);
    }

    public static Song getCurrentSong() {
        return MusicPlayer.getCurrentSong();
    }

    public static boolean isPlaying() {
        return MusicPlayer.isPlaying();
    }

    /**
     * Queues the song right after the current one.
     */
    public static void playNext(Song song) {
        if (MusicPlayer.instance != null) {
            MusicPlayer.instance.playNext(song);
        }
    }

    /**
     * Appends the song to the queue.
     */
    public static void addToQueue(Song song) {
        if (MusicPlayer.instance != null) {
            MusicPlayer.instance.addSong(song);
        }
    }

    public static void removeFromPlaylist(Song song, long playlistId) {
        DatabaseManager.getInstance().getDaoHelper().removeSongOutPlaylist(song.getId(), playlistId);
    }

    public static void addToFavorite(Song song) {
        MusicPlayer.addToFavorites(song);
    }

    /**
     * Asks for the new name (pre-filled with the file name without extension) and renames the
     * file and the song; a file that needs SD-card access is renamed once access is granted.
     */
    public static void renameSong(final Context context, final Song song) {
        final File file = new File(song.data);
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        final String baseName = dot > 0 ? fileName.substring(0, dot) : fileName;
        final String extension = dot > 0 ? fileName.substring(dot) : "";
        new MaterialDialog.Builder(context)
                .input("", baseName, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String newName = input.toString().trim();
                        if (TextUtils.isEmpty(newName) || newName.equals(baseName)) {
                            return;
                        }
                        String newPath = new File(file.getParentFile(), newName + extension).getPath();
                        if (context instanceof ParentActivity && HiddenFileChecker.isHidden(context, song)) {
                            ((ParentActivity) context).setResultListener(
                                    new ItemActionRunner(ItemActionRunner.ActionType.RENAME, song, newName, newPath));
                            HiddenFileChecker.handleHidden((Activity) context);
                        } else {
                            MusicPlayer.renameSong(context, song, newName, newPath);
                        }
                    }
                })
                .positiveText(R.string.bestplayer_ok)
                .negativeText(R.string.bestplayer_msg_cancel)
                .show();
    }

    /**
     * The direct delete failed: ask for write access to the SD card; the song is deleted once it
     * is granted.
     */
    public static void requestDeleteSong(Context context, Song song) {
        if (context instanceof ParentActivity) {
            ((ParentActivity) context).setResultListener(new ItemActionRunner(ItemActionRunner.ActionType.DELETE, song));
            HiddenFileChecker.handleHidden((Activity) context);
        }
    }
}
