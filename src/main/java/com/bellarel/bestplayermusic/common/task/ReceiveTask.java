/*
 * Downloads the files shared under a key through the library's download task. It also lets type-2
 * events 532 to 535 through unchanged.
 */
package com.bellarel.bestplayermusic.common.task;

import android.content.Context;

import com.estmob.paprika.transfer.DownloadTask;

public class ReceiveTask extends BaseTransferTask {

    public ReceiveTask(Context context, String key) {
        super(context);
        transfer = new DownloadTask(context, key);
    }

    @Override
    protected void dispatchEvent(int type, int event, Object data) {
        int notifyType = 0;
        int notifyEvent = 0;

        if (type == 2) {
            if (event == 532) {
                notifyEvent = 532;
            } else if (event == 533) {
                notifyEvent = 533;
            } else if (event == 534) {
                notifyEvent = 534;
            } else if (event == 535) {
                notifyEvent = 535;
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
}
