/*
 * Configuration dialog for the 4x1 classic widget. It previews the classic layout on a 300 by 80
 * background with 4 dp corners. Once the service is ready, it broadcasts updates so the widgets
 * redraw with the saved blur.
 */
package com.bellarel.bestplayermusic.service.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.bellarel.bestplayermusic.R;
import com.utility.DebugLog;

public class DlgBlur4x1ClassicActivity extends DialogBlurActivity {

    @Override
    protected int[] getBackgroundSizes() {
        return new int[]{300, 80, 4};
    }

    @Override
    protected void onServiceReady() {
        new Handler().postDelayed(this::refreshWidget, 50L);
    }

    private void refreshWidget() {
        try {
            // Reaches only receivers registered at runtime, because of
            // FLAG_RECEIVER_REGISTERED_ONLY. It carries the classic widget name and the single
            // configured id.
            Intent updateIntent4x1 = new Intent("com.bellarel.bestplayermusic.appwidgetupdate");
            updateIntent4x1.putExtra(
                "com.bellarel.bestplayermusicapp_widget_name", "app_widget_4x1_classic");
            updateIntent4x1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            updateIntent4x1.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(updateIntent4x1);

            // An explicit provider update that lists every WidgetUpdate4x1Classic instance on the
            // home screen. It is not sent when there are none.
            Intent updateIntent = new Intent(context, WidgetUpdate4x1Classic.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int [] allWidgetIds = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, WidgetUpdate4x1Classic.class));
            if (allWidgetIds != null && allWidgetIds.length > 0) {
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
                context.sendBroadcast(updateIntent);
            }
        } catch (Exception e) {
            // Any exception from either broadcast is logged and swallowed, so the dialog still
            // closes normally.
            DebugLog.loge(e);
        }
    }

    @Override
    protected int getPreviewLayoutId() {
        return R.layout.widget_type_classic;
    }
}
