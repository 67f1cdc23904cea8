/*
 * Wraps a transfer-library task so that the rest of the app sees filtered, simplified
 * notifications. A subclass constructor creates the library task in `transfer`, then start()
 * registers a listener that feeds every library notification into dispatchEvent. dispatchEvent
 * decides which type/event codes reach the app's NotifyListener and turns the library's per-file
 * state objects into ItemInfo snapshots. Subclasses override dispatchEvent to pass extra codes
 * through and hand everything else back to this version.
 */
package com.bellarel.bestplayermusic.common.task;

import android.content.Context;
import android.net.Uri;

import com.estmob.paprika.transfer.BaseTask;
import com.estmob.paprika.transfer.TransferTask;

public class BaseTransferTask {
    /**
     * May stay null; dispatchEvent then drops every event without error.
     */
    protected NotifyListener listener;

    /**
     * Passed to the library as option 19 in start(), before the task runs.
     */
    private static String sdkName = "Send Anywhere SDK";
    private Context context;
    /**
     * Assigned only by subclass constructors; start() dereferences it, so a subclass must set it
     * first.
     */
    protected TransferTask transfer;

    /**
     * Package-private, so only classes in this package can build a task.
     */
    BaseTransferTask(Context context) {
        this.context = context;
    }

    public void setListener(NotifyListener listener) {
        this.listener = listener;
    }

    /**
     * Only listed codes get through, and a code that stays 0 marks the event as dropped. Known
     * pairs keep their numbers; for example, type 1 with event 260 is dropped, and type 10 with
     * event 2572 is dropped.
     */
    protected void dispatchEvent(int type, int event, Object data) {
        int notifyType = 0;
        int notifyEvent = 0;
        Object notifyData = data;

        if (type == 1) {
            notifyType = 1;
            if (event == 257) {
                notifyEvent = 257;
            } else if (event == 258) {
                notifyEvent = 258;
            } else if (event == 259) {
                notifyEvent = 259;
            }
        } else if (type == 2) {
            notifyType = 2;
            if (event == 513) {
                notifyEvent = 513;
            } else {
                // Any type-2 event other than 513 is reported as 553, so event 532 arriving here
                // comes out as (2, 553).
                notifyEvent = 553;
            }
        } else if (type == 10) {
            notifyType = 10;
            if (event == 2571) {
                notifyEvent = 2571;
            } else if (event == 2574) {
                // Wrap the SDK's item array into ItemInfo objects
                TransferTask.FileState[] items = (TransferTask.FileState[]) data;
                // data must be a FileState array here; anything else throws ClassCastException.
                ItemInfo[] itemInfos = new ItemInfo[items.length];
                // Builds one ItemInfo per FileState in the same order, so the listener gets an
                // array of equal length.
                for (int i = 0; i < items.length; ++i)
                    itemInfos[i] = new ItemInfo(items[i].getUri(), items[i].getFileName(),
                            items[i].getTransferSize(), items[i].getFileSize());

                notifyData = itemInfos;
                notifyEvent = 2574;
            }
        } else if (type == 100) {
            notifyType = 100;
            // For type 100 the incoming event code is ignored: data must be a single FileState,
            // and the result is always event 25600 carrying one ItemInfo.
            TransferTask.FileState item = (TransferTask.FileState) data;
            notifyData = new ItemInfo(item.getUri(), item.getFileName(), item.getTransferSize(),
                    item.getFileSize());
            notifyEvent = 25600;
        }

        // A missing listener or an unmapped code ends the notification here.
        if (listener != null && notifyType != 0 && notifyEvent != 0) {
            listener.onNotify(notifyType, notifyEvent, notifyData);
        }
    }

    /**
     * The option and listener are set before transfer.start(), so notifications raised once the
     * task runs already go through dispatchEvent.
     */
    public void start() {
        transfer.setOption(19, sdkName);

        transfer.setOnTaskListener(new BaseTask.OnTaskListener() {
            @Override
            public void onNotify(int type, int event, Object data) {
                // Virtual call, so a subclass override sees the raw codes first.
                dispatchEvent(type, event, data);
            }
        });
        transfer.start();
    }

    /**
     * Holds the sizes as they were when the event arrived; there are no setters, so it does not
     * change afterwards.
     */
    public static class ItemInfo {
        private Uri uri;
        private String name;
        private long transferSize;
        private long fileSize;

        ItemInfo(Uri uri, String name, long transferSize, long fileSize) {
            this.uri = uri;
            this.name = name;
            this.transferSize = transferSize;
            this.fileSize = fileSize;
        }

        public Uri getUri() {
            return uri;
        }

        public String getName() {
            return name;
        }

        public long getTransferSize() {
            return transferSize;
        }

        public long getFileSize() {
            return fileSize;
        }
    }

    public static interface NotifyListener {
        public void onNotify(int type, int event, Object data);
    }
}
