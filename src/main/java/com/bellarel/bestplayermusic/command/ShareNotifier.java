/*
 * Sends a local file and receives files by key through the transfer tasks, turning their (type,
 * extra, result) events into dialogs, toasts and status-bar notifications. Sending requires the
 * context to be a ParentActivity, whose progress indicator is shown at start and dismissed when a
 * link, type 1 or type 2 event arrives. Receiving uses notification ID 10 for every state, so
 * processing, progress, success and error notifications replace one another in a single slot.
 * transferInfo and fileUri carry state from progress events to the later completion event.
 */
package com.bellarel.bestplayermusic.command;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.task.BaseTransferTask.ItemInfo;
import com.bellarel.bestplayermusic.common.task.BatchTransferTask;
import com.bellarel.bestplayermusic.common.task.FileTransferItem;
import com.bellarel.bestplayermusic.common.task.ReceiveTask;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.common.media.SongEditHelper;
import com.bellarel.bestplayermusic.player.atom.ParentActivity;
import com.bellarel.bestplayermusic.player.config.LanguagePrefs;
import com.utility.UtilsLib;

import java.io.File;
import java.util.Arrays;

public class ShareNotifier
{
    private Context              context;

    private ItemInfo             transferInfo             = null;

    /**
     * Holds the Uri from the first progress event that carries info; later events do not replace
     * it, and code 257 reads it to register the received file.
     */
    private Uri                  fileUri                  = null;

    private NotificationManager  notificationManager;

    public ShareNotifier(Context ctx)
    {
        // Cast and kept once, so each show method can post without looking up the service again.
        this.notificationManager = ((NotificationManager) ctx.getSystemService(
                Context.NOTIFICATION_SERVICE));
        this.context = ctx;
    }

    /**
     * The context is cast to ParentActivity here and in onSendEvent, so a plain Context fails with
     * a ClassCastException.
     */
    public void shareFile(File file)
    {
        ((ParentActivity) context).showProgress();
        BatchTransferTask task = new BatchTransferTask(context,
                Arrays.asList(new FileTransferItem(file)), true);
        task.setListener((type, extra, result) -> onSendEvent(type, extra, result));
        task.start();
    }

    private void onSendEvent(int type, int extra, Object result)
    {
        // Type 10 with extra 2571 carries the link as a String; a null link leaves the progress
        // indicator showing.
        if (type == 10) {
            if (extra == 2571) {
                String link = (String) result;
                if (link != null) {
                    ((ParentActivity) context).dismissProgress();
                    new MaterialDialog.Builder(context)
                            .title(context.getResources()
                                    .getString(R.string.bestplayer_message_sendanywhere_key) + " " + link)
                            .positiveText(R.string.bestplayer_button_copy_key)
                            .negativeText(R.string.bestplayer_button_share_key)
                            .neutralText(R.string.cancel)
                            .onPositive((dialog, which) -> copyLinkToClipboard(link, dialog, which))
                            .onNeutral((dialog, which) -> dismissDialog(dialog, which))
                            .onNegative((dialog, which) -> shareLink(link, dialog, which))
                            .show();
                }
            }
        } else if (type == 100) {
            // Progress events are read into a local and not used while sending.
            ItemInfo result2 = (ItemInfo) result;
        } else if (type == 1) {
            ((ParentActivity) context).dismissProgress();
            // Extras 258 and 259 each show their own message; any other extra only dismisses the
            // progress indicator.
            switch (extra) {
                case 258:
                    CommonUtils.showMessage(context, R.string.bestplayer_smartshare_cancel);
                    return;
                case 259:
                    CommonUtils.showMessage(context, R.string.bestplayer_smartshare_invalid_download_path);
                    return;
                default:
                    return;
            }
        } else if (type == 2) {
            ((ParentActivity) context).dismissProgress();
            // 532 shows the no-request message and 553 the network error; other extras show
            // nothing beyond dismissing progress.
            if (extra != 532) {
                if (extra == 553) {
                    CommonUtils.showMessage(context, R.string.bestplayer_smartshare_error_network);
                }
            } else {
                CommonUtils.showMessage(context, R.string.bestplayer_smartshare_no_request);
            }
        }
    }

    private void copyLinkToClipboard(String link, MaterialDialog dialog, DialogAction action)
    {
        UtilsLib.copyTextToCLipBoard(context, link);
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction action)
    {
        dialog.dismiss();
    }

    private void shareLink(String link, MaterialDialog dialog, DialogAction action)
    {
        CommonUtils.shareText(context, link);
    }

    /**
     * The processing notification is posted before the task starts, so events that arrive later
     * replace it in slot 10.
     */
    public void receiveFiles(String key)
    {
        ReceiveTask task = new ReceiveTask(context, key);
        task.setListener((type, extra, result) -> onReceiveEvent(type, extra, result));
        showProcessingNotification(10);
        task.start();
    }

    private void onReceiveEvent(int type, int extra, Object result)
    {
        // Type 10 events are ignored while receiving, unlike when sending.
        if (type != 10) {
            if (type == 100) {
                transferInfo = (ItemInfo) result;
                if (transferInfo != null) {
                    if (fileUri == null) {
                        fileUri = transferInfo.getUri();
                    }
                    showProgressNotification(transferInfo, 10);
                }
            } else if (type == 1) {
                switch (extra) {
                    case 257:
                        // Uses the Uri captured from progress events, so completion relies on at
                        // least one progress event having carried info.
                        SongEditHelper.addReceivedFile(context, fileUri.getPath());
                        SongEditHelper.scanReceivedFile(context, fileUri.getPath());
                        // The success text adds the fixed folder external storage +
                        // "/SendAnywhere", the same path the success notification shows.
                        CommonUtils.showMessage(context, LanguagePrefs.wrapWithSavedLocale(context)
                                .getString(R.string.bestplayer_smartshare_success)
                                + Environment.getExternalStorageDirectory()
                                .toString() + "/SendAnywhere");
                        showSuccessNotification(10);
                        break;
                    case 258:
                        CommonUtils.showMessage(context, R.string.bestplayer_smartshare_cancel);
                        showMessageNotification(10,
                                context.getResources().getString(R.string.bestplayer_smartshare_cancel));
                        break;
                    case 259:
                        showMessageNotification(10,
                                context.getResources().getString(R.string.bestplayer_smartshare_error));
                        break;
                }
            } else if (type == 2) {
                // 553 skips the switch and reaches the network error below; 532 and 533 show their
                // own message and return, and any other extra returns silently.
                if (extra != 553) {
                    switch (extra) {
                        case 532:
                            CommonUtils.showMessage(context,
                                    context.getResources().getString(R.string.bestplayer_smartshare_invalid_key));
                            showMessageNotification(10,
                                    context.getResources().getString(R.string.bestplayer_smartshare_invalid_key));
                            return;
                        case 533:
                            CommonUtils.showMessage(context,
                                    R.string.bestplayer_smartshare_invalid_download_path);
                            showMessageNotification(10,
                                    context.getResources().getString(R.string.bestplayer_smartshare_invalid_download_path));
                            return;
                        default:
                            return;
                    }
                }
                CommonUtils.showMessage(context, R.string.bestplayer_smartshare_error_network);
                showMessageNotification(10,
                        context.getResources().getString(R.string.bestplayer_smartshare_error_network));
            }
        }
    }

    /**
     * Not auto-cancelled, so it stays until a later notification with the same ID replaces it.
     */
    private void showProcessingNotification(int notifyID)
    {
        String NOTIFICATION_CHANNEL_ID = "send_anywhere";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle("SendAnyWhere");
        builder.setContentText(context.getResources()
                .getString(R.string.bestplayer_message_processing));
        builder.setAutoCancel(false);
        // On Android O and above a notification needs its channel, so the channel is created again
        // before each notify; all four show methods use the same "send_anywhere" ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "SendAnyWhere",
                    NotificationManager.IMPORTANCE_DEFAULT);
            this.notificationManager.createNotificationChannel(notificationChannel);
        }
        this.notificationManager.notify(notifyID, builder.build());
    }

    /**
     * Auto-cancelled, so a tap removes it, unlike the processing and progress notifications.
     */
    private void showSuccessNotification(int notifyID)
    {
        String NOTIFICATION_CHANNEL_ID = "send_anywhere";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle("SendAnyWhere");
        builder.setContentText(context.getResources()
                .getString(R.string.bestplayer_smartshare_success)
                + Environment.getExternalStorageDirectory()
                .toString() + "/SendAnywhere");
        builder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "SendAnyWhere",
                    NotificationManager.IMPORTANCE_DEFAULT);
            this.notificationManager.createNotificationChannel(notificationChannel);
        }
        this.notificationManager.notify(notifyID, builder.build());
    }

    /**
     * Shared by every cancel and error path, with only the message text changing.
     */
    private void showMessageNotification(int notifyID, String message)
    {
        String NOTIFICATION_CHANNEL_ID = "send_anywhere";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle("SendAnyWhere");
        builder.setContentText(message);
        builder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "SendAnyWhere",
                    NotificationManager.IMPORTANCE_DEFAULT);
            this.notificationManager.createNotificationChannel(notificationChannel);
        }
        this.notificationManager.notify(notifyID, builder.build());
    }

    /**
     * Reposted on every progress event with the same ID, so the bar updates in place instead of
     * stacking notifications.
     */
    private void showProgressNotification(ItemInfo info, int notifyID)
    {
        String NOTIFICATION_CHANNEL_ID = "send_anywhere";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle("SendAnyWhere");
        builder.setContentText("File : " + info.getName());
        // When getFileSize() is 0, progress shows 0, which avoids dividing by zero. Otherwise the
        // percent is getTransferSize()*100/getFileSize(), with integer truncation. For example, 50
        // and 200 give 25, and the result is not capped at 100.
        if (info.getFileSize() == 0) {
            builder.setProgress(100, 0, false);
        } else {
            builder.setProgress(100, (int) ((info.getTransferSize() * 100) / info.getFileSize()), false);
        }
        builder.setAutoCancel(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "SendAnyWhere",
                    NotificationManager.IMPORTANCE_DEFAULT);
            this.notificationManager.createNotificationChannel(notificationChannel);
        }
        this.notificationManager.notify(notifyID, builder.build());
    }
}
