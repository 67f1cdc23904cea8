/*
 * Keeps a full-screen player window over the lock screen for as long as the service runs. onCreate
 * first goes foreground with a minimal notification. It then builds PlayerOnLockScreenView,
 * passing this service as the view's unlock listener, and adds the view to the window manager.
 * When the view reports an unlock, onUnlock stops the service. onDestroy then tears down the view,
 * removes the window and drops the notification.
 */
package com.bellarel.bestplayermusic.player.onlock;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.bellarel.bestplayermusic.R;

/**
 * Shows the lock-screen player (PlayerOnLockScreenView) in an overlay window above the keyguard
 * until the user taps it or the screen helper stops the service.
 */
public class PlayMusicOnLockScreenService extends Service implements UnlockListener {

    private static final int NOTIFICATION_ID = 2;
    private static final String CHANNEL_ID = "lock_screen_player";

    private WindowManager windowManager;
    private PlayerOnLockScreenView lockScreenView;

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService on O and later.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_MIN));
        }
        // On O and later the channel must exist before this notification is posted.
        // startForeground must also follow startForegroundService promptly, or the system stops
        // the app.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .build());

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The view's layout needs the app theme, which a service context lacks.
        lockScreenView = new PlayerOnLockScreenView(new ContextThemeWrapper(this, getApplicationInfo().theme), this);
        int type;
        // Overlay windows on O and later must use TYPE_APPLICATION_OVERLAY. Older versions use a
        // system window type that can sit above the keyguard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(lockScreenView, params);
    }

    @Override
    public void onUnlock() {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // The view is told first, while it is still attached. The window must be removed before
        // the service goes away, or the window manager keeps a leaked view.
        lockScreenView.onDestroy();
        windowManager.removeView(lockScreenView);
        stopForeground(true);
        super.onDestroy();
    }
}
