/*
 * Sets up process-wide state once at start: appContext for code with no context at hand, the
 * DatabaseManager singleton that later code such as ItemActionHandler reads, and the lock-screen
 * receiver when that setting is on.
 */
package com.bellarel.bestplayermusic;

import android.app.Application;
import android.content.Context;

import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.player.onlock.ScreenLockHelper;

public class MyApplication extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        DatabaseManager.getInstance().init(this);
        // The lock-screen player listens for the screen going off from the start.
        if (AppSettings.isOnOffPlayLockscreen(this)) {
            ScreenLockHelper.registerReceiver(this);
        }
    }
}
