/*
 * Provides the 5x5 widget variant of the blurred-background dialog, handing DialogBlurActivity the
 * 5x5 preview layout and background sizes. Once the service is ready it waits 50 ms, then sends a
 * custom update with the name "widget_type_5x5" and the single inherited appWidgetId to
 * runtime-registered receivers. It follows this with ACTION_APPWIDGET_UPDATE to WidgetUpdate5x5
 * for every id placed for that provider.
 */
package com.bellarel.bestplayermusic.service.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.bellarel.bestplayermusic.R;
import com.utility.DebugLog;

public class DlgBlur5x5Activity extends DialogBlurActivity {

    @Override
    protected void onServiceReady() {
        // Delaying by 50 ms on this thread's looper lets onServiceReady return before any
        // broadcast goes out.
        new Handler().postDelayed(this::sendWidgetBroadcast, 50);
    }

    private void sendWidgetBroadcast() {
        try {

            Intent anotherWidgetIntent = new Intent("com.bellarel.bestplayermusic.appwidgetupdate");
            anotherWidgetIntent.putExtra("com.bellarel.bestplayermusicapp_widget_name", "widget_type_5x5");
            anotherWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            // Only runtime-registered receivers get the custom action; receivers declared in the
            // manifest are skipped.
            anotherWidgetIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(anotherWidgetIntent);

            Intent wIntent = new Intent(context, WidgetUpdate5x5.class);

            wIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
                    new ComponentName(context, WidgetUpdate5x5.class));

            // Skips the provider update when no 5x5 widget is placed, because the lookup then
            // returns no ids.
            if (ids != null && ids.length > 0) {

                wIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(wIntent);
            }

        } catch (Exception e) {

            // Failures are logged and swallowed, so the dialog carries on.
            DebugLog.loge(e);
        }
    }

    @Override
    protected int getPreviewLayoutId() {

        return R.layout.widget_type_5x5;
    }

    @Override
    protected int[] getBackgroundSizes() {

        return new int[]{350, 550, 4};
    }
}
