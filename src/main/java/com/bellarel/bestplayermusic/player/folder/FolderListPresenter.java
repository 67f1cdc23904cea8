package com.bellarel.bestplayermusic.player.folder;

import a.a.g_2;
import a.a.h_2;
import a.a.i_2;

import android.content.Context;

import com.bellarel.bestplayermusic.event.EventType;
import com.bellarel.bestplayermusic.event.PlayerEvent;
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

/**
 * Supplies the folder list from the database, optionally dropping folders whose songs are all
 * short.
 */
public class FolderListPresenter extends Presenter<FolderListView> {
    private Context context;
    private GreenDAOHelper database;

    public FolderListPresenter(Context context) {
        this.context = context;
        this.database = DatabaseManager.getInstance().getDaoHelper();

        EventBus.getDefault().a(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().b(this);
    }

    public void loadFolders() {
        // With no view attached, the database is not queried at all.
        if (getView() != null) {
            List<Folder> list = database.getFoldersList();
            // With the hide-songs setting on, the list is delivered through filterFolders and
            // publishFolders; otherwise it is passed straight to the view.
            if(AppSettings.isOnOffHideSong(context)){
                filterFolders(list);
            } else {
                getView().onFoldersLoaded(list);
            }
        }
    }

    public void filterFolders(List<Folder> folders) {
        g_2
                .a((i_2<Object>) emitter -> filterFoldersInBackground(folders, emitter))
                .b(a.a.i.a_2.b())
                .a(a.a.a.b.a_2.a())
                .a((a.a.d.d<List>) folders1 -> publishFolders(folders1));
    }

    private void filterFoldersInBackground(List folders, h_2 emitter) {
        List<Folder> folderList = new ArrayList<>();

        // A folder is kept if any song is strictly longer than the threshold. With threshold
        // 30000, songs of 10000 and 45000 keep it; a song of exactly 30000 does not.
        for (Folder folder : (List<Folder>) folders) {
            folder.resetSongList();
            for (Song song : folder.getSongList()) {
                if (song.getDuration() > AppSettings.getDurationHideSong(context)) {
                    folderList.add(folder);
                    break;
                }
            }
        }
        emitter.a(folderList);
        emitter.p_();
    }

    private void publishFolders(List data) {
        getView().onFoldersLoaded(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerEvent event) {
        // Both branches reload the whole list.
        if (event.getType() == EventType.FOLDER_LIST_CHANGED
                || event.getType() == EventType.FOLDER_SORT) {
            loadFolders();
        } else if (event.getType() == EventType.FOLDER_CHANGED
                || event.getType() == EventType.SONG_LIST_CHANGED ) {
            loadFolders();
        }
    }
}
