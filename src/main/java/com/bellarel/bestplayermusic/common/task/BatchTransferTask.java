/*
 * Sends a list of files through the library's upload task, either as an upload or as a direct
 * transfer depending on a flag. It reuses the base start/notification flow and only adds a
 * pass-through for type-2 event 532.
 */
package com.bellarel.bestplayermusic.common.task;

import android.content.Context;

import com.estmob.paprika.transfer.TransferTask;
import com.estmob.paprika.transfer.UploadTask;

import java.util.List;

public class BatchTransferTask extends BaseTransferTask {

    /**
     * isUpload picks Mode.UPLOAD, otherwise Mode.DIRECT.
     */
    public BatchTransferTask(Context context,
                             List<? extends BatchTransferTask.TransferItem> files, boolean isUpload) {
        super(context);
        transfer = new UploadTask(context, files, (isUpload ? TransferTask.Mode.UPLOAD
                : TransferTask.Mode.DIRECT));
    }

    /**
     * Without this override, event 532 would reach the base mapping and be reported as 553. Here
     * it keeps its own code whenever a listener is set.
     */
    @Override
    protected void dispatchEvent(int type, int event, Object data) {
        int notifyType = 0;
        int notifyEvent = 0;

        if (type == 2) {
            if (event == 532) {
                notifyEvent = 532;
            }
            notifyType = 2;
        }

        // Events not handled here are passed on to the base task
        if (listener == null || notifyType == 0 || notifyEvent == 0) {
            super.dispatchEvent(type, event, data);
        } else {
            listener.onNotify(notifyType, notifyEvent, data);
        }
    }

    /**
     * Each file handed to the task must supply the library's file-info fields.
     */
    public static interface TransferItem extends UploadTask.FileInfo {
    }

}
