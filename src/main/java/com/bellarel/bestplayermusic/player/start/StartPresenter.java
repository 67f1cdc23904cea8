/*
 * Asks for storage permissions on the start screen and, once they are granted, runs a media scan
 * whose completion is announced on the event bus. requestStoragePermission needs a context that is
 * an Activity and an attached view. A granted result starts the scan; a refusal goes to the view's
 * onStoragePermissionDenied. Only one scan runs at a time, and SONG_LIST_CHANGED is posted only
 * while a view is attached.
 */
package com.bellarel.bestplayermusic.player.start;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.bellarel.bestplayermusic.command.MediaScanner;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.Presenter;
import com.utility.DebugLog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class StartPresenter extends Presenter<StoragePermissionCallback> implements MediaScanner.ScanListener {

    private final Context context;
    private final GreenDAOHelper dbHelper;
    private MediaScanner scanner;

    public StartPresenter(Context context) {
        this.context = context;
        dbHelper = DatabaseManager.getInstance().getDaoHelper();
    }

    public void requestStoragePermission() {
        // Both guards return silently, so no permission dialog appears before a view is attached.
        if (context == null) return;
        if (!isViewAttached()) return;
        // request both storage permissions and react to the combined result
        new RxPermissions((Activity) context)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(this::onPermissionResult, StartPresenter::logError);
    }

    /**
     * RxPermissions emits a single combined result for a multi-permission request, true only when
     * every requested permission is granted.
     */
    private void onPermissionResult(Boolean granted) {
        if (granted) {
            startScan();
        } else if (getView() != null) {
            getView().onStoragePermissionDenied();
        }
    }

    private static void logError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }


    void startScan() {
        // A scan still in progress is left to finish; a finished scanner is replaced by a new one
        // on the next call.
        if (scanner != null && scanner.isScanning()) return;
        scanner = new MediaScanner(context, this);
        scanner.startScan();
    }

    @Override
    public void onScanStarted() {

    }

    @Override
    public void onFileScanned(String currentPath) {
    }

    @Override
    public void onSongsScanned(List<Song> addedSongs) {

        // The change event is posted only while the view is present, so a scan finishing after
        // detach announces nothing.
        if (getView() == null) return;
        EventBus.getDefault().post(new PlayerEvent(EventType.SONG_LIST_CHANGED));
    }
}
