/*
 * Starts or stops the lock-screen service in response to screen broadcasts. When the lock-screen
 * setting is off it stops the service and returns. If phone-state permission is granted, it reads
 * the call state into two flags and stops the service whenever a call is ringing or active. Only
 * screen-on and user-present start the service, and only when it is not already running.
 */
package com.bellarel.bestplayermusic.player.onlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

public class ScreenLockReceiver extends BroadcastReceiver {
    /**
     * Instance flags: they persist between broadcasts to this receiver object and keep their last
     * values when the permission check fails.
     */
    public volatile boolean isRinging = false;
    public volatile boolean isOffHook = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppSettings.isOnOffPlayLockscreen(context)) {
            ScreenLockHelper.stopLockScreenService(context);
            return;
        }

        if (RuntimePermissions.checkAccessPhoneStatePermission(context)) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (telephony.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    DebugLog.loge("CALL_STATE_RINGING");
                    isRinging = true;
                    break;
                // Answering a call moves from ringing to off-hook, so ringing is cleared; an idle
                // state clears both.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    DebugLog.loge("CALL_STATE_OFFHOOK");
                    isOffHook = true;
                    isRinging = false;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    DebugLog.loge("CALL_STATE_IDLE");
                    isRinging = false;
                    isOffHook = false;
                    break;
            }
        }

        if(isOffHook || isRinging) {
            //Neu co cuoc goi thi dont play
            ScreenLockHelper.stopLockScreenService(context);
            return;
        }

                // ACTION_SCREEN_OFF matches neither branch, so it only passes through the checks
                // above.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    if (AppSettings.isOnOffPlayLockscreen(context)) {
                        if (!UtilsLib.isServiceRunning(context, PlayMusicOnLockScreenService.class)) {
                            ScreenLockHelper.startLockScreenService(context);
                        }
                    }

                } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    if (AppSettings.isOnOffPlayLockscreen(context)) {
                        if (!UtilsLib.isServiceRunning(context, PlayMusicOnLockScreenService.class)) {
                            ScreenLockHelper.startLockScreenService(context);
                        }
                    }
                }


    }
}
