/*
 * Static helpers that register a single screen-state receiver and start or stop the lock-screen
 * music service. The receiver is kept in a static field so registerReceiver can replace an earlier
 * registration and unregisterReceiver can find it; errors in both are printed and swallowed.
 * startLockScreenService always stops a running instance before starting a new one.
 */
package com.bellarel.bestplayermusic.player.onlock;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.utility.DebugLog;
import com.utility.UtilsLib;

public class ScreenLockHelper {
    // The registered receiver, kept so that it can be unregistered later
    private static ScreenLockReceiver screenLockReceiver;

    public static void registerReceiver(Context context){
        // Unregistering first keeps at most one receiver registered through this helper.
        unregisterReceiver(context);
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.setPriority(989);
            screenLockReceiver = new ScreenLockReceiver();
            context.registerReceiver(screenLockReceiver, filter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void unregisterReceiver(Context context){
        try {
            if (screenLockReceiver != null) {
                context.unregisterReceiver(screenLockReceiver);
                screenLockReceiver = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void startLockScreenService(Context context){
        stopLockScreenService(context);
        // From API level O a start from the background must use startForegroundService, after
        // which the service has to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, PlayMusicOnLockScreenService.class));
        } else {
            context.startService(new Intent(context, PlayMusicOnLockScreenService.class));
        }
    }

    public static void stopLockScreenService(Context context){
        try {
            if (UtilsLib.isServiceRunning(context, PlayMusicOnLockScreenService.class)) {
                context.stopService(new Intent(context, PlayMusicOnLockScreenService.class));
            }
        }catch (Exception e){
            DebugLog.loge(e);
        }
    }
}
