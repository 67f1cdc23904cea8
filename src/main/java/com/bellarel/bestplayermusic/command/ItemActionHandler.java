/*
 * Runs a playback, sharing, playlist, favourite, rename or delete action on a playlist, album,
 * artist or folder, first turning the item into its songs with getSongs. Playback and queue
 * actions hand those songs to MusicPlayer and PlayerController. Rename and delete go through a
 * dialog and then needsStorageAccess, which may park the action in an ItemActionRunner on the
 * ParentActivity until storage access is granted. The public rename and delete methods do the work
 * itself, changing files, the media store, the library database and the player, and they post
 * EventBus events so the lists reload.
 */
package com.bellarel.bestplayermusic.command;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.common.files.HiddenFileChecker;
import com.bellarel.bestplayermusic.common.media.SongEditHelper;
import com.bellarel.bestplayermusic.common.utils.FileUtils;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.playeritem.Album;
import com.bellarel.bestplayermusic.object.playeritem.Artist;
import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.ParentActivity;
import com.bellarel.bestplayermusic.player.listsong.add2list.AddSong2PlaylistActivity;
import com.bellarel.bestplayermusic.service.MusicPlayer;
import com.bellarel.bestplayermusic.service.PlayerController;
import com.bellarel.bestplayermusic.service.cursor.MostPlayedSongs;
import com.bellarel.bestplayermusic.service.cursor.RecentlyAddedSongs;

import org.greenrobot.eventbus.EventBus;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a menu action on a whole item: a Playlist, Album, Artist or Folder, through its songs.
 */
public class ItemActionHandler {
    private final Context context;
    /**
     * Fetched once from the DatabaseManager singleton, so DatabaseManager.init must already have
     * run; MyApplication does that in onCreate.
     */
    private final GreenDAOHelper dbHelper;

    public ItemActionHandler(Context context) {
        this.context = context;
        this.dbHelper = DatabaseManager.getInstance().getDaoHelper();
    }

    /**
     * Every branch except ADD_TO_PLAY_LIST, RENAME and DELETE starts by fetching the item's songs;
     * an item of an unknown type yields an empty list, so those branches then do nothing visible.
     * Actions not listed fall to default and are ignored.
     */
    public void handleAction(Object item, MenuAction action) {
        switch (action) {
            case PLAY: {
                ArrayList<Song> songs = getSongs(item);
                if (!songs.isEmpty()) {
                    MusicPlayer.playSongs(songs, 0, true);
                }
                break;
            }
            case SHUFFLE_ALL: {
                ArrayList<Song> songs = getSongs(item);
                if (!songs.isEmpty()) {
                    // Shuffles the fetched songs; as with PLAY, an item with no songs starts
                    // nothing.
                    MusicPlayer.shuffleAll(songs, true);
                }
                break;
            }
            case PLAY_NEXT: {
                // Each song goes right after the current one, so the last is inserted first.
                ArrayList<Song> songs = getSongs(item);
                // Example: for songs A, B, C the loop inserts C, then B, then A, leaving the queue
                // as current, A, B, C.
                for (int i = songs.size() - 1; i >= 0; i--) {
                    PlayerController.playNext(songs.get(i));
                }
                break;
            }
            case ADD_TO_QUEUE:
                for (Song song : getSongs(item)) {
                    PlayerController.addToQueue(song);
                }
                break;
            case SHARE:
                share(getSongs(item));
                break;
            case ADD_TO_PLAY_LIST:
                addToPlaylist(item);
                break;
            case ADD_TO_FAVORITES: {
                ArrayList<Song> songs = getSongs(item);
                for (Song song : songs) {
                    MusicPlayer.addToFavorites(song);
                }
                // One toast for the whole batch rather than one per song, and none when the item
                // had no songs.
                if (!songs.isEmpty()) {
                    CommonUtils.showToast(context, R.string.bestplayer_msg_add_song_to_playlist_ok);
                }
                break;
            }
            case RENAME:
                askNewName(item);
                break;
            case DELETE:
                confirmDelete(item);
                break;
            default:
                break;
        }
    }

    /**
     * Gives the text used as the dialog title and as the old name when renaming; any other type
     * gives an empty string.
     */
    private String getName(Object item) {
        if (item instanceof Playlist) {
            return ((Playlist) item).getShowedPlaylistName();
        } else if (item instanceof Album) {
            return ((Album) item).getAlbumName();
        } else if (item instanceof Artist) {
            return ((Artist) item).getArtistName();
        } else if (item instanceof Folder) {
            return ((Folder) item).getName();
        }
        return "";
    }

    /** The item's songs in the user's song order. */
    private ArrayList<Song> getSongs(Object item) {
        List<Song> songs = null;
        if (item instanceof Playlist) {
            long id = ((Playlist) item).getId();
            // The ids -1, -2 and -3 are special playlists: -1 reads the history list with the
            // user's sort, while -2 and -3 come from MostPlayedSongs and RecentlyAddedSongs, which
            // take no sort settings and so keep their own order.
            if (id == -1L) {
                songs = dbHelper.getSongListInHistory(AppSettings.getSongSort(context), AppSettings.isSongSortAscending(context));
            } else if (id == -2L) {
                songs = MostPlayedSongs.getMostPlayedSongs(context);
            } else if (id == -3L) {
                songs = RecentlyAddedSongs.getRecentlyAddedSongs(context);
            } else {
                songs = dbHelper.getSongListOfPlaylist(id, AppSettings.getSongSort(context), AppSettings.isSongSortAscending(context));
            }
        } else if (item instanceof Album) {
            songs = dbHelper.getSongListInAlbum(((Album) item).getAlbumName(), AppSettings.getSongSort(context), AppSettings.isSongSortAscending(context));
        } else if (item instanceof Artist) {
            songs = dbHelper.getSongListOfArtist(((Artist) item).getArtistName(), AppSettings.getSongSort(context), AppSettings.isSongSortAscending(context));
        } else if (item instanceof Folder) {
            ((Folder) item).resetSongList();
            // Folder songs come from the Folder object itself rather than the database helper,
            // with its list reset just before the read.
            songs = ((Folder) item).getSongList();
        }
        // The result is always a new list: null becomes empty, and callers can change the copy
        // without touching the source's list.
        return songs == null ? new ArrayList<>() : new ArrayList<>(songs);
    }

    /**
     * Shares every song as its media store content URI built from cursorId, in one multi-item
     * send; an item with no songs opens nothing.
     */
    private void share(List<Song> songs) {
        if (songs.isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (Song song : songs) {
            uris.add(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.cursorId));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("audio/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /** Opens the playlist picker with the extra that names the item. */
    private void addToPlaylist(Object item) {
        Intent intent = new Intent(context, AddSong2PlaylistActivity.class);
        // At most one extra is set; an item of another type starts the picker with no extra.
        if (item instanceof Playlist) {
            intent.putExtra("PLAYLIST_ID", ((Playlist) item).getId().longValue());
        } else if (item instanceof Album) {
            intent.putExtra("ALBUM_NAME", ((Album) item).getAlbumName());
        } else if (item instanceof Artist) {
            intent.putExtra("ARTIST_NAME", ((Artist) item).getArtistName());
        } else if (item instanceof Folder) {
            intent.putExtra("FOLDER_ID", ((Folder) item).getId().longValue());
        }
        context.startActivity(intent);
    }

    private void askNewName(final Object item) {
        final String oldName = getName(item);
        // The input is prefilled with the old name and the dialog does not accept empty input; a
        // name of spaces still reaches the callback, is trimmed to empty and is handled in
        // onNewName.
        new MaterialDialog.Builder(context)
                .title(oldName)
                .input("", oldName, false, (dialog, input) -> onNewName(item, oldName, input.toString().trim()))
                .positiveText(R.string.bestplayer_ok)
                .negativeText(R.string.bestplayer_msg_cancel)
                .show();
    }

    /** An empty name, or a playlist name in use, is refused with a message; the same name does nothing. */
    private void onNewName(Object item, String oldName, String newName) {
        // The unchanged check comes first so that keeping a playlist's own name is not reported as
        // a name in use. The name arrives trimmed, so " Road " typed for a playlist named "Road"
        // does nothing.
        if (newName.equals(oldName)) {
            return;
        }
        // Playlists get their own empty-name message; albums, artists and folders get their
        // rename-failure message.
        if (newName.isEmpty()) {
            if (item instanceof Playlist) {
                CommonUtils.showToast(context, R.string.bestplayer_msg_playlist_name_empty);
            } else {
                showRenameFailure(item);
            }
            return;
        }
        // Only playlist names must be unique; albums, artists and folders skip this check.
        if (item instanceof Playlist && dbHelper.getPlaylistByName(newName) != null) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_playlist_name_exist);
            return;
        }
        // The runner carries the new name so the rename can be repeated once access is granted;
        // when this returns true the call stops here.
        if (needsStorageAccess(item, new ItemActionRunner(ItemActionRunner.ActionType.RENAME, item, newName))) {
            return;
        }
        rename(item, newName);
    }

    private void confirmDelete(final Object item) {
        // Nothing happens unless the positive button is pressed; the storage check runs inside
        // that click, after confirmation.
        new MaterialDialog.Builder(context)
                .title(getName(item))
                .positiveText(R.string.bestplayer_mi_delete)
                .negativeText(R.string.bestplayer_msg_cancel)
                .onPositive((dialog, which) -> {
                    if (!needsStorageAccess(item, new ItemActionRunner(ItemActionRunner.ActionType.DELETE, item))) {
                        delete(item);
                    }
                })
                .show();
    }

    /**
     * When a song file of the item is on the SD card without write access, access is asked for and
     * the runner is kept to repeat the action once it is granted.
     */
    private boolean needsStorageAccess(Object item, ItemActionRunner runner) {
        // Playlists are skipped because renaming or deleting one touches only the database, and a
        // context that is not a ParentActivity cannot hold the runner, so in both cases the action
        // goes ahead at once.
        if (item instanceof Playlist || !(context instanceof ParentActivity)) {
            return false;
        }
        // The first song that HiddenFileChecker.isHidden reports stops the scan, so one access
        // request covers the whole item.
        for (Song song : getSongs(item)) {
            if (HiddenFileChecker.isHidden(context, song)) {
                ((ParentActivity) context).setResultListener(runner);
                HiddenFileChecker.handleHidden((Activity) context);
                return true;
            }
        }
        return false;
    }

    /**
     * None of the checks in onNewName or needsStorageAccess are repeated here; this runs the
     * change directly.
     */
    public void rename(Object item, String newName) {
        if (item instanceof Playlist) {
            Playlist playlist = (Playlist) item;
            // The modified time is set to now, in milliseconds, before the row is saved.
            playlist.setPlaylistName(newName);
            playlist.setModified(System.currentTimeMillis());
            dbHelper.savePlayList(playlist);
        } else if (item instanceof Album || item instanceof Artist) {
            boolean album = item instanceof Album;
            ArrayList<Song> songs = getSongs(item);
            // One try spans the whole loop: a failing song stops it, songs before it keep the new
            // name in file, media store and database, later ones keep the old name, and a single
            // failure toast is shown.
            try {
                for (Song song : songs) {
                    AudioFile audioFile = AudioFileIO.read(new File(song.data));
                    // getTagOrCreateAndSetDefault gives a file with no tag a new one so the field
                    // can be written; commit writes the tag to the file before the song model is
                    // changed.
                    audioFile.getTagOrCreateAndSetDefault().setField(album ? FieldKey.ALBUM : FieldKey.ARTIST, newName);
                    audioFile.commit();
                    if (album) {
                        song.setAlbumName(newName);
                    } else {
                        song.setArtistName(newName);
                    }
                    SongEditHelper.updateSong(context, song);
                    dbHelper.updateSong(song);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showRenameFailure(item);
            }
            // Runs whether or not the loop finished, so the player and the lists reload from the
            // songs as they now stand.
            MusicPlayer.updateSongs(songs);
            EventBus.getDefault().post(new PlayerEvent(album ? EventType.ALBUM_LIST_CHANGED : EventType.ARTIST_LIST_CHANGED));
            EventBus.getDefault().post(new PlayerEvent(EventType.SONG_LIST_CHANGED));
        } else if (item instanceof Folder) {
            renameFolder((Folder) item, newName);
        }
    }

    /** Renames the directory and moves its songs' paths along in the media store and the library. */
    private void renameFolder(Folder folder, String newName) {
        // The new directory sits beside the old one: renaming /music/Old to New gives /music/New.
        File oldDir = new File(folder.getPath());
        File newDir = new File(oldDir.getParentFile(), newName);
        // An existing target is refused before renameTo runs, and a refused or failed rename
        // leaves every song and the folder untouched.
        if (newDir.exists() || !oldDir.renameTo(newDir)) {
            showRenameFailure(folder);
            return;
        }
        ArrayList<Song> songs = getSongs(folder);
        for (Song song : songs) {
            // Only each song's file name is kept from its old path: /music/Old/a.mp3 becomes
            // /music/New/a.mp3.
            String newPath = new File(newDir, new File(song.data).getName()).getPath();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.AudioColumns.DATA, newPath);
            // The media store row is matched by _ID equal to the song's cursorId, so only that
            // song's DATA column changes.
            context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                    MediaStore.Audio.AudioColumns._ID + "=?", new String[]{String.valueOf(song.cursorId)});
            song.setData(newPath);
            dbHelper.updateSong(song);
        }
        // The Folder object is updated only after all its songs, so from here on its name and path
        // point at the new directory.
        folder.setName(newName);
        folder.setPath(newDir.getPath());
        MusicPlayer.updateSongs(songs);
        EventBus.getDefault().post(new PlayerEvent(EventType.FOLDER_LIST_CHANGED));
        EventBus.getDefault().post(new PlayerEvent(EventType.SONG_LIST_CHANGED));
    }

    public void delete(Object item) {
        // A playlist is only removed from the database; no files are touched and no event is
        // posted here.
        if (item instanceof Playlist) {
            dbHelper.deletePlaylist(((Playlist) item).getId());
            return;
        }
        boolean failed = false;
        // A song is removed from the player only when its file was deleted; one failure does not
        // stop the others, and the message is shown once after the loop.
        for (Song song : getSongs(item)) {
            if (FileUtils.deleteSong(context, song)) {
                MusicPlayer.deleteSong(context, song);
            } else {
                failed = true;
            }
        }
        if (item instanceof Folder) {
            // Only an emptied directory goes away.
            new File(((Folder) item).getPath()).delete();
        }
        if (failed) {
            showDeleteFailure(item);
        }
        // Album and artist events carry the deleted item, while folders post a plain list change;
        // the events are posted even when some files could not be deleted.
        if (item instanceof Album) {
            EventBus.getDefault().post(new PlayerEvent(EventType.ALBUM_DELETED, item));
        } else if (item instanceof Artist) {
            EventBus.getDefault().post(new PlayerEvent(EventType.ARTIST_DELETED, item));
        } else if (item instanceof Folder) {
            EventBus.getDefault().post(new PlayerEvent(EventType.FOLDER_LIST_CHANGED));
        }
    }

    /**
     * Types other than these four show nothing.
     */
    private void showRenameFailure(Object item) {
        if (item instanceof Album) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_rename_album_failure);
        } else if (item instanceof Artist) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_rename_artist_failure);
        } else if (item instanceof Playlist) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_rename_playlist_failure);
        } else if (item instanceof Folder) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_rename_folder_failure);
        }
    }

    /**
     * Playlists need no message here because delete returns for them before any file work.
     */
    private void showDeleteFailure(Object item) {
        if (item instanceof Album) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_delete_album_failed);
        } else if (item instanceof Artist) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_delete_artist_failed);
        } else if (item instanceof Folder) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_delete_folder_failed);
        }
    }
}
