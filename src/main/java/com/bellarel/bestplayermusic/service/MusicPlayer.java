/*
 * Connects screens to the playback service through one static reference, and changes song files
 * and library rows on their behalf. bind starts and binds the service and records each connection
 * under a fresh wrapper of the caller's context. The connection's onServiceConnected fills the
 * static reference, and unbind clears it once no connection is left. Queries and commands take
 * effect only after that callback has run, so calls made right after bind still see the neutral
 * answers. Deleting and renaming change the file first, then the queue and the database, and then
 * post an EventBus event.
 */
package com.bellarel.bestplayermusic.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.common.utils.FileUtils;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.playeritem.Song;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Static facade over the bound PlaySongService. Every getter answers a neutral value while no
 * service is bound, and every command is dropped then.
 */
public class MusicPlayer {

    /**
     * The bound service; null while unbound.
     */
    public static PlaySongService instance;

    /**
     * Maps each bind's wrapper to its connection so unbind can find it again; an empty map means
     * no caller still holds a binding. Keys are weak, so an entry stays only while its wrapper is
     * reachable, which the returned ServiceBinding keeps it.
     */
    private static final WeakHashMap<Context, ServiceBinder> connectionMap = new WeakHashMap<>();

    /**
     * One bind of one caller, handed back to unbind it.
     */
    public static class ServiceBinding {
        /**
         * The same wrapper object is both the map key and the context that bindService was called
         * on, so unbind can pass it back to unbindService.
         */
        final ContextWrapper wrappedContext;

        ServiceBinding(ContextWrapper wrappedContext) {
            this.wrappedContext = wrappedContext;
        }
    }

    /**
     * Starts the service (so playback outlives the screen) and binds to it; the callback gets
     * the connection events after the static fields are set.
     */
    public static ServiceBinding bind(Context context, ServiceConnection callback) {
        // A new wrapper for each call gives every bind its own key, so two binds from the same
        // Context don't overwrite each other's entry.
        ContextWrapper contextWrapper = new ContextWrapper(context);
        Intent intent = new Intent(contextWrapper, PlaySongService.class);
        contextWrapper.startService(intent);
        ServiceBinder binder = new ServiceBinder(callback);
        // When binding fails nothing is recorded and null is returned; unbind accepts that null
        // and does nothing.
        if (contextWrapper.bindService(intent, binder, Context.BIND_AUTO_CREATE)) {
            connectionMap.put(contextWrapper, binder);
            return new ServiceBinding(contextWrapper);
        }
        return null;
    }

    public static ServiceBinding bindToService(Context context, ServiceConnection callback) {
        return bind(context, callback);
    }

    public static ServiceBinding bindService(Context context, ServiceConnection callback) {
        return bind(context, callback);
    }

    public static void unbind(ServiceBinding binding) {
        // The lock screen unbinds a binding that is only made 500 ms after it was created.
        if (binding == null) {
            return;
        }
        ContextWrapper contextWrapper = binding.wrappedContext;
        // Removing the entry first makes a second unbind of the same binding a no-op.
        ServiceBinder binder = connectionMap.remove(contextWrapper);
        if (binder == null) {
            return;
        }
        contextWrapper.unbindService(binder);
        // The reference is cleared only with the last binding; while other bindings remain, the
        // service stays reachable here.
        if (connectionMap.isEmpty()) {
            setService(null);
        }
    }

    public static void unbindFromService(ServiceBinding binding) {
        unbind(binding);
    }

    private static void setService(PlaySongService playSongService) {
        instance = playSongService;
    }

    private static final class ServiceBinder implements ServiceConnection {
        private final ServiceConnection callback;

        ServiceBinder(ServiceConnection callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The cast holds because the service's onBind returns its own LocalBinder, so this
            // works only for the in-process service.
            setService(((PlaySongService.LocalBinder) binder).getService());
            if (callback != null) {
                callback.onServiceConnected(className, binder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            if (callback != null) {
                callback.onServiceDisconnected(className);
            }
            // The callback runs first, while instance still points at the service, and only then
            // is the reference cleared.
            setService(null);
        }
    }

    // ---- current song and state

    public static Song getCurrentSong() {
        if (instance != null) {
            return instance.getCurrentSong();
        }
        return getDefaultSong();
    }

    public static Song getPlayingSong() {
        return getCurrentSong();
    }

    /**
     * The "no song" placeholder: cursorId -1 and empty texts and path.
     */
    public static Song getDefaultSong() {
        return new Song(-1, "", -1, -1, 0L, "", 0L, -1, "", -1, "");
    }

    public static boolean isPlaying() {
        return instance != null && instance.isPlaying();
    }

    public static int getRepeatMode() {
        return instance != null ? instance.getRepeatMode() : PlaySongService.REPEAT_MODE_NONE;
    }

    public static int getShuffleMode() {
        return instance != null ? instance.getShuffleMode() : PlaySongService.SHUFFLE_MODE_NONE;
    }

    public static void cycleRepeatMode() {
        if (instance != null) {
            instance.cycleRepeatMode();
        }
    }

    public static void cycleShuffleMode() {
        if (instance != null) {
            instance.toggleShuffle();
        }
    }

    public static int getAudioSessionId() {
        return instance != null ? instance.getAudioSessionId() : -1;
    }

    // ---- position (ms) and queue index

    public static int getCurrentPosition() {
        return instance != null ? instance.getSongProgressMillis() : 0;
    }

    /**
     * The playback position in ms, like getCurrentPosition.
     */
    public static int getPosition() {
        return getCurrentPosition();
    }

    public static int getDuration() {
        return instance != null ? instance.getSongDurationMillis() : 0;
    }

    public static void seekTo(int millis) {
        if (instance != null) {
            instance.seek(millis);
        }
    }

    public static int getQueuePosition() {
        return instance != null ? instance.getPosition() : -1;
    }

    public static int getCurrentIndex() {
        return getQueuePosition();
    }

    public static boolean isFirstSong() {
        // With an empty queue the service's position is -1, and the isEmpty check makes both this
        // and isLastSong false.
        return instance != null && !instance.getPlayingQueue().isEmpty() && instance.getPosition() == 0;
    }

    public static boolean isLastSong() {
        // Example: with 5 songs queued, position 4 is the last song.
        return instance != null && !instance.getPlayingQueue().isEmpty()
                && instance.getPosition() == instance.getPlayingQueue().size() - 1;
    }

    // ---- queue

    public static ArrayList<Song> getQueue() {
        // Returns the service's own list, so changing it changes the live queue; with no service a
        // new empty list is returned.
        return instance != null ? instance.getPlayingQueue() : new ArrayList<Song>();
    }

    public static ArrayList<Song> getPlayingQueue() {
        return getQueue();
    }

    public static ArrayList<Song> getQueueCopy() {
        // A separate list that the caller may keep or edit while the service changes its own.
        return new ArrayList<>(getQueue());
    }

    public static boolean isQueueLoaded() {
        return instance != null && instance.isQueueLoaded();
    }

    public static void removeCurrentSong() {
        if (instance != null) {
            // With an empty queue the position is -1, and removeSong ignores an index out of
            // range.
            instance.removeSong(instance.getPosition());
        }
    }

    public static void updateSongs(List<Song> songs) {
        if (instance != null) {
            instance.updateSongs(songs);
        }
    }

    // ---- transport

    public static void play() {
        if (instance != null) {
            instance.play();
        }
    }

    public static void pause() {
        if (instance != null) {
            instance.pause();
        }
    }

    public static void next() {
        if (instance != null) {
            // true makes this a user skip, which wraps from the last song to the first even with
            // repeat off.
            instance.playNextSong(true);
        }
    }

    public static void previous() {
        if (instance != null) {
            instance.back();
        }
    }

    /**
     * Jumps to the first queue entry with this song's path.
     */
    public static void playSong(Song song) {
        if (instance != null) {
            ArrayList<Song> queue = instance.getPlayingQueue();
            for (int i = 0; i < queue.size(); i++) {
                // Songs are matched by file path, not by object identity; a song missing from the
                // queue changes nothing.
                if (queue.get(i).data.equals(song.data)) {
                    instance.playSongAt(i);
                    return;
                }
            }
        }
    }

    /**
     * Replaces the queue with the list and starts at the index.
     */
    public static void playSongs(ArrayList<Song> songs, int position, boolean startPlaying) {
        if (instance != null) {
            // The service ignores a null or empty list or a position outside it, and then the old
            // queue stays.
            instance.openQueue(songs, position, startPlaying);
        }
    }

    public static void play(ArrayList<Song> songs, int position, boolean startPlaying) {
        playSongs(songs, position, startPlaying);
    }

    public static void playAll(ArrayList<Song> songs, int position, boolean startPlaying) {
        playSongs(songs, position, startPlaying);
    }

    /**
     * Turns shuffle on and plays the whole list in random order.
     */
    public static void shuffleAll(ArrayList<Song> songs, boolean startPlaying) {
        if (instance != null) {
            instance.shuffleQueue(songs, startPlaying);
        }
    }

    public static void shufflePlay(ArrayList<Song> songs, boolean startPlaying) {
        shuffleAll(songs, startPlaying);
    }

    public static void shuffleSongs(ArrayList<Song> songs, boolean startPlaying) {
        shuffleAll(songs, startPlaying);
    }

    /**
     * Unlike the overload that takes a position, this one shuffles.
     */
    public static void play(ArrayList<Song> songs, boolean startPlaying) {
        shuffleAll(songs, startPlaying);
    }

    // ---- library actions

    public static void addToFavorites(Song song) {
        // Works without the service, straight on the database, by the song's database id.
        DatabaseManager.getInstance().getDaoHelper().addSongToFavorite(song.getId());
    }

    public static void toggleFavorite(Song song) {
        GreenDAOHelper daoHelper = DatabaseManager.getInstance().getDaoHelper();
        // Membership is checked first, so the same call adds or removes depending on the current
        // state.
        if (daoHelper.isExistSongInFavorites(song.getId())) {
            daoHelper.removeSongOutFavorite(song.getId());
        } else {
            daoHelper.addSongToFavorite(song.getId());
        }
    }

    /**
     * Runs after the file was deleted, or once write access to it was granted (then the file is
     * deleted here). Drops the song from the queue and the library.
     */
    public static void deleteSong(Context context, Song song) {
        // If the file still exists it is deleted here; a failed delete shows a toast and leaves
        // the queue and library untouched. If the file is already gone, the steps below run at
        // once.
        if (new File(song.data).exists() && !FileUtils.deleteSong(context, song)) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_delete_song_failed);
            return;
        }
        if (instance != null) {
            // Every queue entry with this path is removed, not only the first.
            instance.removeSongsWithPath(song.data);
        }
        DatabaseManager.getInstance().getDaoHelper().deleteMissingSongs();
        // Listeners receive the old path of the deleted file.
        EventBus.getDefault().post(new PlayerEvent(EventType.SONG_DELETED, song.data));
    }

    /**
     * Renames the song's file to newPath and its title to newName, in the file system, the
     * MediaStore, the library and the queue.
     */
    public static void renameSong(Context context, Song song, String newName, String newPath) {
        // The file is moved first; if the move fails, nothing else is changed.
        if (!new File(song.data).renameTo(new File(newPath))) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_rename_song_failed);
            return;
        }
        android.content.ContentValues values = new android.content.ContentValues(3);
        values.put(android.provider.MediaStore.Audio.Media.DATA, newPath);
        values.put(android.provider.MediaStore.Audio.Media.TITLE, newName);
        values.put(android.provider.MediaStore.Audio.Media.DISPLAY_NAME, new File(newPath).getName());
        // The MediaStore row is found by the song's cursorId; the display name is the last part of
        // newPath, so "/music/b.mp3" gives "b.mp3".
        context.getContentResolver().update(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                android.provider.MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(song.cursorId)});
        // The same Song object is changed in place before the database and queue updates, so the
        // queue match below uses its id, or its new path when it has no id.
        song.setData(newPath);
        song.setTitle(newName);
        song.setNameFile(new File(newPath).getName());
        DatabaseManager.getInstance().getDaoHelper().updateSong(song);
        if (instance != null) {
            instance.updateSongs(Collections.singletonList(song));
        }
        // A list-changed event rather than a deletion, since the song remains in the library.
        EventBus.getDefault().post(new PlayerEvent(EventType.SONG_LIST_CHANGED));
    }

    public static void setShakeEnabled(boolean enabled) {
        if (instance != null) {
            instance.setShakeEnabled(enabled);
        }
    }
}
