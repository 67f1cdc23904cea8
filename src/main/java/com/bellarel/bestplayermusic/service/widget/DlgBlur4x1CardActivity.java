/*
 * Configuration dialog for the 4x1 card widget. It previews the card layout on a 350 by 80
 * background with 4 dp corners. Once the service is ready, it asks the widgets to redraw with the
 * saved blur by sending two broadcasts.
 */
package com.bellarel.bestplayermusic.service.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.bellarel.bestplayermusic.R;
import com.utility.DebugLog;

public class DlgBlur4x1CardActivity extends DialogBlurActivity {

    @Override
    protected int[] getBackgroundSizes() {
        return new int[]{350, 80, 4};
    }

    @Override
    protected void onServiceReady() {
        new Handler().postDelayed(this::refreshWidget, 50L);
    }

    private void refreshWidget() {
        try {
            // FLAG_RECEIVER_REGISTERED_ONLY limits this broadcast to receivers registered at
            // runtime. It names the card widget and carries only the id being configured.
            Intent updateIntent4x1 = new Intent("com.bellarel.bestplayermusic.appwidgetupdate");
            updateIntent4x1.putExtra(
                "com.bellarel.bestplayermusicapp_widget_name", "app_widget_4x1_card");
            updateIntent4x1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            updateIntent4x1.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(updateIntent4x1);

            // A second, explicit update to the card provider that carries every placed instance.
            // It is skipped when no instances exist.
            Intent updateIntent = new Intent(context, WidgetUpdate4x1Card.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int [] allWidgetIds = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, WidgetUpdate4x1Card.class));
            if (allWidgetIds != null && allWidgetIds.length > 0) {
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
                context.sendBroadcast(updateIntent);
            }
        } catch (Exception e) {
            // Failures are only logged, so a refresh that fails does not crash the dialog.
            DebugLog.loge(e);
        }
    }

    @Override
    protected int getPreviewLayoutId() {
        return R.layout.widget_type_card;
    }
}
