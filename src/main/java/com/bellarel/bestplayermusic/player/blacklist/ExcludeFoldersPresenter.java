/*
 * Lists the folders returned by getExcludeFolder() and puts chosen folders back into the library.
 * The constructor registers on the default EventBus and detachView() unregisters it, so a
 * SONG_LIST_CHANGED event reloads the list only while the presenter is registered. Loading reads
 * the database on the caller's thread. It then shows the list directly or, with song hiding on,
 * filters it on an io thread and shows it on the main thread. Inclusion also runs on an io thread
 * and reports back through showResult().
 */
package com.bellarel.bestplayermusic.player.blacklist;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;

import com.bellarel.bestplayermusic.command.ExcludedFolders;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.Presenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExcludeFoldersPresenter extends Presenter<ExcludeFoldersView> {

    private Context context;
    private GreenDAOHelper database;

    public ExcludeFoldersPresenter(Context context) {
        this.context = context;
        this.database = DatabaseManager.getInstance().getDaoHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing without an attached view; the hide-song setting picks either the synchronous
     * path or the filtered path.
     */
    public void loadExcludedFolders() {
        if (getView() != null) {
            List<Folder> folders = database.getExcludeFolder();
            if (AppSettings.isOnOffHideSong(context)){
                filterAndShowFolders(folders);
            } else {
                getView().showFolders(folders);
            }
        }
    }
    /**
     * The filter runs on Schedulers.io(), and observeOn() delivers its single list on the main
     * thread, where views may be touched.
     */
    public void filterAndShowFolders(final List<Folder> folders) {
        Observable.<List<Folder>>create(emitter -> {
            filterFolders(folders, emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(filtered -> showFolders(filtered));
    }
    /**
     * Re-checks the view, which may have been detached while the filter ran.
     */
    private void showFolders(List<Folder> folders) {
        if (getView() != null) {
            getView().showFolders(folders);
        }
    }
    /**
     * Keeps a folder as soon as any of its songs exceeds the hide threshold, which is read again
     * for each song. With a threshold of 30, durations 10 and 45 keep the folder. A folder with no
     * songs, or only songs at or under 30, is dropped.
     */
    private void filterFolders(List<Folder> folders, ObservableEmitter<List<Folder>> emitter) {
        List<Folder> kept = new ArrayList<>();
        for (Folder folder : folders) {
            for (Song song : folder.getSongList()) {
                if (song.getDuration() > AppSettings.getDurationHideSong(context)) {
                    kept.add(folder);
                    break;
                }
            }
        }
        emitter.onNext(kept);
        emitter.onComplete();
    }
    /**
     * A null list is ignored. The emitted boolean is never read: success only triggers
     * showResult(), and an error is logged by its message.
     */
    public void includeFolders(List<Folder> folders) {
        if (folders != null) {
            Observable.<Boolean>create(emitter -> persistInclusion(folders, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::notifyResult, ExcludeFoldersPresenter::logError);
        }
    }

    /**
     * Runs on the io thread, so both the ExcludedFolders updates and the database write stay off
     * the main thread.
     */
    private void persistInclusion(List<Folder> folders, ObservableEmitter<Boolean> emitter) {
        for (Folder folder : folders) {
            ExcludedFolders.removeExcludedFolder(context, folder.getPath());
        }
        database.excludeFolders(folders, false);
        emitter.onNext(true);
    }

    private void notifyResult(Boolean result) {
        if (getView() != null) {
            getView().showResult();
        }
    }

    private static void logError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * Delivered on the main thread, so the reload's synchronous showFolders() path can touch
     * views; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerEvent event) {
        if (event.getType() == EventType.SONG_LIST_CHANGED) {
            loadExcludedFolders();
        }
    }
}
