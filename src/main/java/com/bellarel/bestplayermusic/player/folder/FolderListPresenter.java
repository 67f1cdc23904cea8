/*
 * Reads the folder list from the GreenDAO helper and delivers it to a FolderListView. With the
 * hide-song setting off, the list goes to the view at once. With it on, folders are filtered on an
 * IO thread and the result is delivered on the main thread. Filtering keeps only folders that have
 * a song longer than the configured duration. EventBus registration lasts from construction until
 * detachView, and folder and song-list events trigger a reload.
 */
package com.bellarel.bestplayermusic.player.folder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;

import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.Presenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderListPresenter extends Presenter<FolderListView> {
    private Context context;
    private GreenDAOHelper database;

    public FolderListPresenter(Context context) {
        this.context = context;
        this.database = DatabaseManager.getInstance().getDaoHelper();

        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadFolders() {
        // With no view attached, the database is not read at all.
        if (getView() != null) {
            List<Folder> list = database.getFoldersList();
            // The hide-song setting chooses between immediate delivery and background filtering.
            if(AppSettings.isOnOffHideSong(context)){
                filterFolders(list);
            } else {
                getView().onFoldersLoaded(list);
            }
        }
    }

    /**
     * Can be called without a view attached. The view is checked only when the result arrives.
     */
    public void filterFolders(List<Folder> folders) {
        Observable
                .<List<Folder>>create(emitter -> filterFoldersInBackground(folders, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filtered -> publishFolders(filtered));
    }

    private void filterFoldersInBackground(List<Folder> folders, ObservableEmitter<List<Folder>> emitter) {
        List<Folder> folderList = new ArrayList<>();

        for (Folder folder : folders) {
            // resetSongList is called on every folder in the input list, including folders that
            // are dropped.
            folder.resetSongList();
            for (Song song : folder.getSongList()) {
                // Example: with a threshold of 30, a folder with songs of 10 and 45 is kept as
                // soon as it reaches 45. Songs of 10 and 30 drop the folder, because the
                // comparison is strict. A folder with no songs is dropped.
                if (song.getDuration() > AppSettings.getDurationHideSong(context)) {
                    folderList.add(folder);
                    break;
                }
            }
        }
        emitter.onNext(folderList);
        emitter.onComplete();
    }

    private void publishFolders(List<Folder> data) {
        // The view may detach while filtering runs, and the result is then dropped.
        if (getView() != null) {
            getView().onFoldersLoaded(data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerEvent event) {
        // Four event types reload the list: folder list change, folder sort, folder change and
        // song list change.
        if (event.getType() == EventType.FOLDER_LIST_CHANGED
                || event.getType() == EventType.FOLDER_SORT) {
            loadFolders();
        } else if (event.getType() == EventType.FOLDER_CHANGED
                || event.getType() == EventType.SONG_LIST_CHANGED ) {
            loadFolders();
        }
    }
}
