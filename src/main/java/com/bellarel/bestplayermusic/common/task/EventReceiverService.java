/*
 * Runs share-receive work off the main thread: startReceiver queues an intent, and onHandleWork
 * reads a key from it and asks ShareNotifier to receive files for that key.
 */
package com.bellarel.bestplayermusic.common.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.bellarel.bestplayermusic.command.ShareNotifier;

public class EventReceiverService extends JobIntentService {
    private ShareNotifier helper;
    private Context appContext;

    public static void startReceiver(Context context, Intent intent) {
        // JobIntentService expects the same job id every time work is enqueued for one service
        // class.
        enqueueWork(context, EventReceiverService.class, 1000, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String key = intent.getStringExtra("key_extra");
        appContext = getApplicationContext();
        // A fresh ShareNotifier is created for each job, on the application context.
        helper = new ShareNotifier(appContext);
        // A null or empty "key_extra" receives nothing.
        if (!TextUtils.isEmpty(key)) {
            helper.receiveFiles(key);
        }
    }
}
