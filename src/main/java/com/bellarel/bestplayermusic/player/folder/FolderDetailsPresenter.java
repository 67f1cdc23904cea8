/*
 * Loads one folder by path from the GreenDAO helper and passes it to a FolderView. The path from
 * the last non-null request is kept, so matching events repeat that load. The lookup runs
 * synchronously on the caller's thread. EventBus registration lasts from construction until
 * detachView.
 */
package com.bellarel.bestplayermusic.player.folder;

import android.content.Context;

import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.player.atom.Presenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderDetailsPresenter extends Presenter<FolderView> {
    private Context context;
    private GreenDAOHelper database;

    /**
     * Null until the first load with a non-null path. An event before that calls
     * loadFolderDetails(null), which does nothing.
     */
    private String folderPath;

    public FolderDetailsPresenter(Context context) {
        this.context = context;
        this.database = DatabaseManager.getInstance().getDaoHelper();

        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();

        EventBus.getDefault().unregister(this);
    }

    public void loadFolderDetails(String path) {
        if (path != null) {

            folderPath = path;
            // The database is queried even when no view is attached, and the result is then
            // unused.
            Folder folder = database.getFolderByPath(folderPath);

            // A missing folder reaches the view as null; a detached view is left alone.
            if (getView() != null) {
                if (folder != null) folder.resetSongList();
                getView().onFolderLoaded(folder);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerEvent event) {
        // Reacts to SONG_SORT, not to FOLDER_SORT, together with deletions and folder or song-list
        // changes.
        if (event.getType() == EventType.SONG_DELETED
                || event.getType() == EventType.FOLDER_CHANGED
                || event.getType() == EventType.SONG_SORT
                || event.getType() == EventType.SONG_LIST_CHANGED
                ) {
            loadFolderDetails(folderPath);
        }
    }
}
