/*
 * Configuration dialog for the small 4x2 widget. It previews the small layout on a 250 by 150
 * background with 4 dp corners. Once the service is ready, it sends two update broadcasts so that
 * placed widgets pick up the stored blur.
 */
package com.bellarel.bestplayermusic.service.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.bellarel.bestplayermusic.R;
import com.utility.DebugLog;

public class DlgBlur4x2Activity extends DialogBlurActivity {

    @Override
    protected int[] getBackgroundSizes() {
        return new int[]{250, 150, 4};
    }

    @Override
    protected void onServiceReady() {
        new Handler().postDelayed(this::refreshWidget, 50L);
    }

    private void refreshWidget() {
        try {
            // Restricted to runtime-registered receivers by FLAG_RECEIVER_REGISTERED_ONLY. It
            // identifies the small 4x2 widget and only the id being configured.
            Intent updateIntent4x2 = new Intent("com.bellarel.bestplayermusic.appwidgetupdate");
            updateIntent4x2.putExtra(
                "com.bellarel.bestplayermusicapp_widget_name", "app_widget_small_4x2");
            updateIntent4x2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            updateIntent4x2.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(updateIntent4x2);

            // An explicit update aimed at the 4x2 provider with all of its placed ids. The check
            // below skips it when the array is empty or null.
            Intent updateIntent = new Intent(context, WidgetUpdate4x2.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int [] allWidgetIds = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, WidgetUpdate4x2.class));
            if (allWidgetIds != null && allWidgetIds.length > 0) {
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
                context.sendBroadcast(updateIntent);
            }
        } catch (Exception e) {
            // Errors are logged rather than rethrown, so a failed refresh does not crash the
            // dialog.
            DebugLog.loge(e);
        }
    }

    @Override
    protected int getPreviewLayoutId() {
        return R.layout.widget_type_small;
    }
}
