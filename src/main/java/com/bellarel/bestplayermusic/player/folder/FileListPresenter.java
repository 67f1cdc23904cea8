/*
 * Lists a folder's entries on an IO thread and hands them to a FileListView on the main thread,
 * keeping the latest listing for getFiles. loadFiles records the requested path as current before
 * the read starts, and publishFiles checks each result against it. The presenter joins the default
 * EventBus in its constructor and leaves it in detachView. While it is registered and a view is
 * attached, change, delete and sort events re-read the current folder. For the path "/", getFiles
 * ignores the cached listing and builds two fixed entries for the root and storage paths.
 */
package com.bellarel.bestplayermusic.player.folder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;

import com.bellarel.bestplayermusic.common.files.HiddenFileChecker;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.playeritem.FileInfo;
import com.bellarel.bestplayermusic.player.atom.Presenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileListPresenter extends Presenter<FileListView> {
    /**
     * Null until the first loadFiles call. It is overwritten before every read, so a result can be
     * matched against the latest request.
     */
    private String currentPath = null;

    private Context context;
    /**
     * Only publishFiles assigns this, and it runs on the main thread.
     */
    private List<FileInfo> fileList;

    public FileListPresenter(Context context) {
        this.context = context;

        EventBus.getDefault().register(this);
    }

    /**
     * A null path still becomes current. Any read still in flight is then dropped, because
     * path.equals(null) is false in publishFiles.
     */
    public void loadFiles(String path) {
        currentPath = path;
        if (path != null) {

            // The read runs on Schedulers.io() and publishFiles runs on the main thread. That is
            // the same thread as onMessageEvent, so the fields are touched from one thread.
            Observable
                    .<List<FileInfo>>create(emitter -> readFilesInBackground(path, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(fileInfos -> publishFiles(path, fileInfos));
        }
    }

    /**
     * Emits one list and then completes. Disposal is checked only before onNext.
     */
    private void readFilesInBackground(String path, ObservableEmitter<List<FileInfo>> emitter) {
        ArrayList<FileInfo> fileList = HiddenFileChecker.listFiles(context, path);
        if (!emitter.isDisposed()) {
            emitter.onNext(fileList);
        }

        emitter.onComplete();
    }

    /**
     * The result is cached even with no view attached, so getFiles returns the latest listing. A
     * result for a folder that is no longer the current one is dropped.
     */
    private void publishFiles(String path, List<FileInfo> data) {
        // Example: loadFiles("/a") and then loadFiles("/b"). If the "/a" listing arrives second,
        // currentPath is "/b" and that listing is discarded.
        if (!path.equals(currentPath)) return;
        fileList = data;
        if (getView() != null) {
            getView().onFilesLoaded(path, data);
        }
    }

    @Override
    public void detachView() {
        super.detachView();

        EventBus.getDefault().unregister(this);
    }

    public List<FileInfo> getFiles() {
        // Builds a new fixed-size two-element list on every call and calls getStoragePath(context)
        // once per entry.
        if(currentPath.equals("/")) {
            return Arrays.asList(
                    new FileInfo(HiddenFileChecker.getRootPath(), HiddenFileChecker.getRootPath()),
                    new FileInfo(HiddenFileChecker.getStoragePath(context), HiddenFileChecker.getStoragePath(context)));
        }

        // Returns a new empty list before any listing arrives. After that it returns the cached
        // list itself, not a copy.
        return fileList == null ? new ArrayList<>() : fileList;
    }

    public void reloadFiles() {
        // Events that arrive while no view is attached start no read.
        if (getView() != null) {
            loadFiles(currentPath);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerEvent event) {
        // Five event types lead to a reload of currentPath.
        if (event.getType() == EventType.FOLDER_LIST_CHANGED
                || event.getType() == EventType.SONG_DELETED
                || event.getType() == EventType.FOLDER_SORT
                || event.getType() == EventType.SONG_LIST_CHANGED
                || event.getType() == EventType.FOLDER_CHANGED) {
            reloadFiles();
        }
    }
}
