/*
 * Lists the folders returned by getIncludeFolder() and hides chosen ones from the library. The
 * presenter registers itself on the default EventBus in its constructor and leaves it in
 * detachView(); while it is registered, SONG_LIST_CHANGED reloads the list. Loading reads the
 * database on the calling thread and shows the result at once. When song hiding is on, it instead
 * filters on an io thread and shows the result on the main thread. Exclusion is written on an io
 * thread and confirmed with showResult() on the main thread.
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

public class IncludeFoldersPresenter extends Presenter<IncludeFoldersView> {

    private Context context;
    private GreenDAOHelper database;

    public IncludeFoldersPresenter(Context context) {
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
     * Skipped while no view is attached. With hide-song off, showFolders() is called before this
     * method returns.
     */
    public void loadIncludedFolders() {
        if (getView() != null) {
            List<Folder> folders = database.getIncludeFolder();
            if (AppSettings.isOnOffHideSong(context)){
                filterAndShowFolders(folders);
            } else {
                getView().showFolders(folders);
            }
        }
    }
    /**
     * The io thread does the filtering, and observeOn() brings the single emitted list back to the
     * main thread.
     */
    public void filterAndShowFolders(final List<Folder> folders) {
        Observable.<List<Folder>>create(emitter -> {
            filterFolders(folders, emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(filtered -> showFolders(filtered));
    }
    /**
     * The view may have detached during filtering, hence the second check.
     */
    private void showFolders(List<Folder> folders) {
        if (getView() != null) {
            getView().showFolders(folders);
        }
    }
    /**
     * A folder survives if at least one of its songs is longer than getDurationHideSong(), which
     * is read for each song. With a threshold of 60, a folder holding 20 and 90 survives on 90.
     * One holding only 20 and 60, or nothing, is left out.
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
     * Null is ignored. The emitted value is unused: success calls showResult(), and a failure logs
     * the throwable's message.
     */
    public void excludeFolders(List<Folder> folders) {
        if (folders != null) {
            Observable.<Boolean>create(emitter -> persistExclusion(folders, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::notifyResult, IncludeFoldersPresenter::logError);
        }
    }

    /**
     * Runs on the io thread. showResult() follows only after the preference updates and the
     * database write have both returned.
     */
    private void persistExclusion(List<Folder> folders, ObservableEmitter<Boolean> emitter) {
        for (Folder folder : folders) {
            ExcludedFolders.addExcludedFolder(context, folder.getPath());
        }
        database.excludeFolders(folders, true);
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
     * Main-thread delivery lets the reload update views directly; any other event type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerEvent event) {
        if (event.getType() == EventType.SONG_LIST_CHANGED) {
            loadIncludedFolders();
        }
    }
}
