/*
 * Shows a seek bar from 0 to MAX_MINUTES minutes, starting at the time left on the running timer
 * as the listener reports it. OK turns the choice into an absolute end time. It passes that time
 * to setTimer, which schedules or cancels the alarm, and stores it back through the listener.
 * Without a listener the dialog opens at 0, and OK still sets or cancels the alarm.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.service.PlaySongService;

/**
 * Picks how many minutes are left until playback pauses (0 turns the timer off). The end time is
 * kept by the listener; an alarm sends the pause command to the music service at that time.
 */
public class SleepTimerDialog extends DialogFragment {

    private static final int MAX_MINUTES = 180;

    public interface TimerListener {
        long getEndTime();

        void setEndTime(long endTime);
    }

    /**
     * May be null; both the read and the write check for it.
     */
    private TimerListener timerListener;

    public void setTimerListener(TimerListener timerListener) {
        this.timerListener = timerListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        final TextView tvTime = new TextView(context);
        tvTime.setGravity(Gravity.CENTER);
        final SeekBar sbMinutes = new SeekBar(context);
        sbMinutes.setMax(MAX_MINUTES);
        sbMinutes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in whole minutes, so 5 becomes 300000 ms for formatDuration.
                tvTime.setText(CommonUtils.formatDuration(progress * 60000L));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // A running timer shows its remaining minutes, rounded up.
        long remaining = timerListener != null ? timerListener.getEndTime() - System.currentTimeMillis() : 0;
        // Adding 59999 rounds up: 90000 ms left gives (90000 + 59999) / 60000 = 2. An end time of
        // 0 or in the past gives 0. Anything past three hours is capped at 180.
        int minutes = remaining > 0 ? (int) Math.min(MAX_MINUTES, (remaining + 59999) / 60000) : 0;
        sbMinutes.setProgress(minutes);
        tvTime.setText(CommonUtils.formatDuration(minutes * 60000L));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(tvTime);
        content.addView(sbMinutes);

        return new MaterialDialog.Builder(context)
                .customView(content, false)
                .positiveText(R.string.bestplayer_ok)
                .negativeText(R.string.bestplayer_msg_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Zero minutes gives an end time of 0, which setTimer treats as a cancel.
                        long endTime = sbMinutes.getProgress() > 0
                                ? System.currentTimeMillis() + sbMinutes.getProgress() * 60000L : 0;
                        setTimer(context, endTime);
                        if (timerListener != null) {
                            timerListener.setEndTime(endTime);
                        }
                    }
                })
                .build();
    }

    /**
     * Schedules the pause command at endTime, or cancels it for 0.
     */
    private static void setTimer(Context context, long endTime) {
        // The same intent and request code yield the same PendingIntent each time. So
        // FLAG_UPDATE_CURRENT replaces any earlier alarm, and cancel finds it.
        Intent intent = new Intent("com.bellarel.bestplayermusic.pause");
        intent.setComponent(new ComponentName(context, PlaySongService.class));
        PendingIntent pendingIntent;
        // The service is started from the background when the alarm goes off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, a service started this way must call startForeground soon after starting,
            // or the system stops it.
            pendingIntent = PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (endTime > 0) {
            // RTC_WAKEUP reads endTime as wall-clock time and wakes the device if it is asleep. On
            // newer versions, set may deliver the alarm a little late.
            alarmManager.set(AlarmManager.RTC_WAKEUP, endTime, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }
}
