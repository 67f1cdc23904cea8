/*
 * Drives the player's home-screen widgets. It rebuilds their RemoteViews, binds their buttons to
 * service commands, paints a themed background for each widget and records how tall the host lets
 * each widget grow. The host callbacks onUpdate and onReceive call updateWidgetState, which either
 * shows the no-song message or hands the ids to the subclass's performUpdate, and PlaySongService
 * reaches performUpdate through refreshOnAction. Size handling happens in two steps:
 * onAppWidgetOptionsChanged stores the maximum height for each row count in shared preferences,
 * and the fits*Layout checks read it back later. Subclasses supply the name, layout, row count and
 * rendering, and the static bitmap helpers serve them.
 */
package com.bellarel.bestplayermusic.service.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.kabouzeid.appthemehelper.util.MaterialValueHelper;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.graphics.DrawableTinter;
import com.bellarel.bestplayermusic.common.graphics.BitmapUtils;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.object.playeritem.WidgetBlur;
import com.bellarel.bestplayermusic.player.config.LanguagePrefs;
import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.bellarel.bestplayermusic.player.theme.ThemeColors;
import com.bellarel.bestplayermusic.player.theme.ThemeManager;
import com.bellarel.bestplayermusic.service.MusicPlayer;
import com.bellarel.bestplayermusic.service.PlaySongService;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

/**
 * Base class that handles refreshing app widgets
 */
public abstract class AbstractWidgetProvider extends AppWidgetProvider {

    protected int[] appWidgetIds;


    /**
     * Runs when a widget's size options change. The max height is stored under a key chosen by
     * this class's row count. One shared large-resolution flag is set using the same thresholds as
     * fitsLargeLayout, so the widget whose options changed last decides that flag. Example: a
     * two-row widget given 230 stores 230 and sets the flag true, since 230 >= 224; at 200 it
     * stores 200 and sets it false. Row counts outside 1 to 4 store nothing and leave the flag
     * alone.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        if (newOptions == null)
            return;

        Context localizedContext = LanguagePrefs.wrapWithSavedLocale(context);

        // Bundle.get returns an Object, so the cast unboxes it to int; the width is only logged
        // below.
        int maxWidth = (int) newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int maxHeight = (int) newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        if (getRowCount() == 1) {
            SharedPreference.setInt(localizedContext, "bestplayer_pref_key_appwidget_max_height_one_row", maxHeight);
            if (maxHeight >= 100)
                setLargeResolution(localizedContext, true);
            else
                setLargeResolution(localizedContext, false);
        } else if (getRowCount() == 2) {
            SharedPreference.setInt(localizedContext, "bestplayer_pref_key_appwidget_max_height_two_row", maxHeight);
            if (maxHeight >= 224)
                setLargeResolution(localizedContext, true);
            else
                setLargeResolution(localizedContext, false);
        } else if (getRowCount() == 3) {
            SharedPreference.setInt(localizedContext, "bestplayer_pref_key_appwidget_max_height_three_row", maxHeight);
            if (maxHeight >= 345)
                setLargeResolution(localizedContext, true);
            else
                setLargeResolution(localizedContext, false);
        } else if (getRowCount() == 4) {
            SharedPreference.setInt(localizedContext, "bestplayer_pref_key_appwidget_max_height_four_row", maxHeight);
            if (maxHeight >= 468)
                setLargeResolution(localizedContext, true);
            else
                setLargeResolution(localizedContext, false);
        }

        CommonUtils.applyLanguage(localizedContext);

        DebugLog.loge("---------------");
        DebugLog.loge("appWidgetId: " + appWidgetId);
        DebugLog.loge("row: " + getRowCount());
        DebugLog.loge("maxWidth: " + maxWidth);
        DebugLog.loge("maxHeight: " + maxHeight);
        DebugLog.loge("---------------");

    }


    /**
     * True when the stored max height for this row count reaches the compact threshold: 89, 198,
     * 308 or 417 for one to four rows. For one and two rows, a device whose model string starts
     * with the fixed prefix counts as fitting whatever its height. The default of 1 makes a widget
     * whose options never changed fail every threshold, and row counts outside 1 to 4 give false.
     */
    protected boolean fitsCompactLayout(Context context) {
        boolean result = false;

        String phone = android.os.Build.MODEL;

        if (getRowCount() == 1) {
            if (SharedPreference.getInt(context, "bestplayer_pref_key_appwidget_max_height_one_row", 1) >= 89 || phone.startsWith("SM-G950F"))
                result = true;
            else
                result = false;
        } else if (getRowCount() == 2) {
            if (SharedPreference.getInt(context, "bestplayer_pref_key_appwidget_max_height_two_row", 1) >= 198 || phone.startsWith("SM-G950F"))
                result = true;
            else
                result = false;
        } else if (getRowCount() == 3) {
            if (SharedPreference.getInt(context, "bestplayer_pref_key_appwidget_max_height_three_row", 1) >= 308)
                result = true;
            else
                result = false;
        } else if (getRowCount() == 4) {
            if (SharedPreference.getInt(context, "bestplayer_pref_key_appwidget_max_height_four_row", 1) >= 417)
                result = true;
            else
                result = false;
        }
        return result;
    }

    /**
     * Same check as fitsCompactLayout with the thresholds 100, 224, 345 and 468, which are the
     * ones onAppWidgetOptionsChanged uses for the large-resolution flag. Example for two rows: a
     * stored 230 passes here and in the compact check, but fails fitsExtraLargeLayout's 270.
     */
    protected boolean fitsLargeLayout(Context context) {
        boolean result = false;

        if (getRowCount() == 1) {

            if (SharedPreference.getInt(context, "bestplayer_pref_key_appwidget_max_height_one_row", 1) >= 100)
                result = true;
            else
                result = false;

        } else if (getRowCount() == 2) {

            if (SharedPreference.getInt(context, "bestplayer_pref_key_appwidget_max_height_two_row", 1) >= 224)
                result = true;
            else
                result = false;

        } else if (getRowCount() == 3) {

            if (SharedPreference.getInt(context, "bestplayer_pref_key_appwidget_max_height_three_row", 1) >= 345)
                result = true;
            else
                result = false;

        } else if (getRowCount() == 4) {

            if (SharedPreference.getInt(context, "bestplayer_pref_key_appwidget_max_height_four_row", 1) >= 468)
                result = true;
            else
                result = false;

        }
        return result;
    }

    /**
     * Highest tier, with thresholds 125, 270, 415 and 560 for one to four rows. For each row count
     * every tier's threshold sits above the one before, so true here implies true from the large
     * and compact checks.
     */
    protected boolean fitsExtraLargeLayout(Context context) {
        boolean result = false;

        if (getRowCount() == 1) {
            if (SharedPreference.getInt(context, "bestplayer_pref_key_appwidget_max_height_one_row", 1) >= 125)
                result = true;
            else
                result = false;
        } else if (getRowCount() == 2) {
            if (SharedPreference.getInt(context, "bestplayer_pref_key_appwidget_max_height_two_row", 1) >= 270)
                result = true;
            else
                result = false;
        } else if (getRowCount() == 3) {
            if (SharedPreference.getInt(context, "bestplayer_pref_key_appwidget_max_height_three_row", 1) >= 415)
                result = true;
            else
                result = false;
        } else if (getRowCount() == 4) {
            if (SharedPreference.getInt(context, "bestplayer_pref_key_appwidget_max_height_four_row", 1) >= 560)
                result = true;
            else
                result = false;
        }
        return result;
    }


    /**
     * super dispatches the standard widget broadcasts first. Then any intent carrying a single
     * widget id, such as an options change after a resize, gets that widget rebuilt whole, as
     * onUpdate rebuilds it. The check on hasExtra keeps id 0 from ever being used.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        int idWidget = 0;

        if (intent != null && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            idWidget = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            DebugLog.loge(getWidgetName() + " - idWidget: " + idWidget);

            updateWidgetState(context, new int[]{idWidget});
        }
    }

    /**
     * Queries by getClass(), so each widget subclass counts only its own placed instances; this is
     * the same query getWidgetIds runs.
     */
    public boolean hasWidgetInstances(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
        if (widgetIds.length > 0)
            return true;
        else
            return false;
    }

    /**
     * Rebuilds the given widgets first, then broadcasts this widget's name and the ids.
     * FLAG_RECEIVER_REGISTERED_ONLY keeps receivers declared in the manifest from being woken, so
     * only receivers registered at runtime get it.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        DebugLog.loge(getWidgetName());

        updateWidgetState(context, appWidgetIds);

        // Broadcast the update request to registered receivers only.
        Intent updateIntent = new Intent("com.bellarel.bestplayermusic.appwidgetupdate");
        updateIntent.putExtra("com.bellarel.bestplayermusicapp_widget_name", getWidgetName());
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(updateIntent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Handle a change notification coming over from {@link PlaySongService}
     */
    public void refreshOnAction(PlaySongService service, String what) {
        // Does no work when no instance of this widget type is placed. Only the six listed change
        // actions trigger performUpdate; any other string is ignored.
        final int[] widgetIds = getWidgetIds(service);
        if (widgetIds.length > 0) {
            if ("com.bellarel.bestplayermusic.themechanged".equals(what) || "com.bellarel.bestplayermusic.mediastorechanged".equals(what) ||
                    "com.bellarel.bestplayermusic.metachanged".equals(what) ||
                    "com.bellarel.bestplayermusic.playstatechanged".equals(what) ||
                    "com.bellarel.bestplayermusic.shufflemodechanged".equals(what) ||
                    "com.bellarel.bestplayermusic.repeatmodechanged".equals(what)) {
                performUpdate(service, widgetIds);
            }
        }
    }

    /**
     * A null id array updates every instance of this provider class instead of a chosen list.
     */
    protected void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
        // Update specific list of appWidgetIds if given, otherwise default to all
        final AppWidgetManager gm = AppWidgetManager.getInstance(context);
        try {
            if (appWidgetIds != null) {
                gm.updateAppWidget(appWidgetIds, views);
            } else {
                gm.updateAppWidget(new ComponentName(context, getClass()), views);
            }
        } catch (Exception e) {
            // A failed widget update is ignored.
        }
    }

    protected int[] getWidgetIds(Context context) {
        final AppWidgetManager gm = AppWidgetManager.getInstance(context);
        return gm.getAppWidgetIds(new ComponentName(context, getClass()));
    }

    /**
     * Every command uses request code 0, yet the PendingIntents stay distinct because Intent
     * equality compares the action string, which differs per command. From Android O onward the
     * service is started as a foreground service, because background apps may not start plain
     * services there.
     */
    protected PendingIntent createActionIntent(Context context, String command, ComponentName componentName) {
        final Intent intent = new Intent(command);
        intent.setComponent(componentName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, 0, intent, 0);
        } else {
            return PendingIntent.getService(context, 0, intent, 0);
        }
    }

    /**
     * Renders the drawable at its intrinsic size times scale, truncated to whole pixels: a 24 by
     * 24 icon gives 24 by 24 at 1.0 and 36 by 36 at 1.5. The drawable needs a positive intrinsic
     * size, because createBitmap rejects a width or height below 1. setBounds also changes the
     * passed drawable's bounds.
     */
    protected static Bitmap drawableToBitmap(Drawable drawable, float scale) {
        int width = (int) (drawable.getIntrinsicWidth() * scale);
        int height = (int) (drawable.getIntrinsicHeight() * scale);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Returns null for a null drawable. Otherwise it draws the drawable stretched to width by
     * height, then paints that image through a BitmapShader only inside the rounded path. Pixels
     * outside the corners therefore stay transparent in the returned ARGB_8888 bitmap. The first
     * bitmap serves only as the shader's source.
     */
    protected static Bitmap createRoundedBitmap(Drawable drawable, int width, int height, float topLeft, float topRight, float bottomLeft, float bottomRight) {
        if (drawable == null) {
            return null;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        Bitmap roundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvasRound = new Canvas(roundBitmap);

        Paint paint = new Paint();
        Shader shader = new BitmapShader(output, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        Path path = createRoundedRectPath(new RectF(0, 0, width, height), topLeft, topRight, bottomLeft, bottomRight);
        canvasRound.drawPath(path, paint);

        return roundBitmap;
    }

    /**
     * Traces the outline clockwise, starting where the top-left curve ends. Each corner is a
     * quadratic curve whose control point is the rectangle's corner, which approximates a quarter
     * circle. Negative radii become 0, giving a square corner. Example: rect 0,0,100,50 with
     * topLeft 10 starts at (10,0), and the last curve ends at that same point before close.
     */
    protected static Path createRoundedRectPath(RectF rect, float topLeft, float topRight, float bottomLeft, float bottomRight) {
        Path path = new Path();

        if (topLeft < 0) {
            topLeft = 0;
        }
        if (topRight < 0) {
            topRight = 0;
        }
        if (bottomLeft < 0) {
            bottomLeft = 0;
        }
        if (bottomRight < 0) {
            bottomRight = 0;
        }

        // Top Edge
        path.moveTo(rect.left + topLeft, rect.top);
        path.lineTo(rect.right - topRight, rect.top);

        // Top-Right Corner
        path.quadTo(rect.right, rect.top, rect.right, rect.top + topRight);

        // Right Edge
        path.lineTo(rect.right, rect.bottom - bottomRight);

        // Bottom-Right Corner
        path.quadTo(rect.right, rect.bottom, rect.right - bottomRight, rect.bottom);

        // Bottom Edge
        path.lineTo(rect.left + bottomLeft, rect.bottom);

        // Bottom-Left Corner
        path.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - bottomLeft);

        // Left Edge
        path.lineTo(rect.left, rect.top + topLeft);

        // Top-Left Corner
        path.quadTo(rect.left, rect.top, rect.left + topLeft, rect.top);

        path.close();
        return path;
    }

    /**
     * A null bitmap selects the bundled default album image; otherwise the bitmap is wrapped for
     * the given resources.
     */
    protected Drawable getAlbumArtOrDefault(Resources res, Bitmap albumArt) {
        return albumArt == null ? res.getDrawable(R.drawable.ic_img_album_default) :
                new BitmapDrawable(res, albumArt);
    }

    /**
     * The bullet separator appears only when both names are non-empty: artist A with album B gives
     * "A • B", and artist A with an empty album gives "A". StringBuilder appends a null name as
     * the text null.
     */
    protected String getArtistAlbumText(Song currentData) {
        StringBuilder str = new StringBuilder();
        str.append(currentData.artistName);
        if (!TextUtils.isEmpty(currentData.artistName)
                && !TextUtils.isEmpty(currentData.albumName)) {
            str.append(" \u2022 ");
        }
        str.append(currentData.albumName);
        return str.toString();
    }

    /**
     * Publicly exposed name of this widget.
     */
    public abstract String getWidgetName();

    /**
     * Layout resource used by this widget.
     */
    public abstract int getLayoutId(Context context);

    /**
     * Number of rows in the widget specified by this class.
     */
    public abstract int getRowCount();

    /**
     * {@code int}s that correspond to {0} the background width, {1} the background
     * height, and {2} the corner radius of the background in dp.
     */
    protected int[] getBackgroundSizes() {
        // Used by subclasses that don't override it: 200 by 50 with a 4 dp radius. applyBackground
        // reads index 0 and 1 as the bitmap size and index 2 as the radius.
        return new int[]{200, 50, 4};
    }

    public abstract void performUpdate(PlaySongService service, int[] appWidgetIds);

    /**
     * Gives each widget id its own background and its own push. The single RemoteViews object is
     * overwritten for each id, so each push carries that widget's own blur settings.
     */
    protected void applyToWidgets(PlaySongService service, RemoteViews views, int[] appWidgetIds) {

        for (int i = 0; i < appWidgetIds.length; i++) {
            applyBackground(service, views, appWidgetIds[i]);
        }
    }

    /**
     * Looks up this widget's saved blur settings, which default to fully opaque with square
     * corners. It builds a gradient from the current theme's start and end colours, rounds it when
     * asked, and sets its alpha from the opacity: 0.5 gives Math.round(127.5) = 128, and 1.0 gives
     * 255. The gradient is rasterised at the background size and pushed to this one widget only.
     */
    protected void applyBackground(final Context context, final RemoteViews views, final int idWidget) {
        final WidgetBlur widgetBlur = WidgetBlurStore.getInstance().loadBlur(context, idWidget);


        ThemeColors themeColors = ThemeManager.getInstance().getCurrentTheme();


        GradientDrawable gradientDrawable = CommonUtils.createGradientDrawable(context, themeColors.startColor, themeColors.endColor);
        if (widgetBlur.isRound)
            gradientDrawable.setCornerRadius(UtilsLib.convertDPtoPixel(context, getBackgroundSizes()[2]));
        gradientDrawable.setAlpha(Math.round(widgetBlur.opacity * 255));

        views.setImageViewBitmap(R.id.bestplayer_iv_background, BitmapUtils.drawableToBitmap(context, getBackgroundSizes()[0], getBackgroundSizes()[1], gradientDrawable));


        pushUpdate(context, new int[]{idWidget}, views);

        DebugLog.loge("\n---\nName: " + getWidgetName() + "\nOpacity: " + widgetBlur.opacity + "\n---");
    }

    /**
     * Builds fresh RemoteViews from the subclass layout and binds every click target first, so
     * both branches get working buttons. A cursorId of -1 shows the message and hides the
     * controls, then pushes at once.
     */
    protected void updateWidgetState(final Context context, final int[] appWidgetIds) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));
        bindClickActions(context, views);

        Song currentSong = AppSettings.getCurrentSong(context);
        // Update the parts of the remote views.
        if (currentSong.cursorId == -1) {// No song is selected to play
            views.setViewVisibility(R.id.bestplayer_msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.bestplayer_rl_control_music, View.GONE);
            pushUpdate(context, appWidgetIds, views);
        } else {
            views.setViewVisibility(R.id.bestplayer_msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.bestplayer_rl_control_music, View.VISIBLE);

            // Resets the titles, the album art and the three transport icons to a neutral state,
            // tinted with MaterialValueHelper's secondary text colour.
            views.setViewVisibility(R.id.bestplayer_media_titles, View.GONE);
            views.setImageViewResource(R.id.bestplayer_image, R.drawable.ic_img_album_default);
            views.setImageViewBitmap(R.id.bestplayer_button_next, drawableToBitmap(DrawableTinter.tint(context, R.drawable.ic_skip_next_white_24dp, MaterialValueHelper.getSecondaryTextColor(context, false)), 1.0f));
            views.setImageViewBitmap(R.id.bestplayer_button_prev, drawableToBitmap(DrawableTinter.tint(context, R.drawable.ic_skip_previous_white_24dp, MaterialValueHelper.getSecondaryTextColor(context, false)), 1.0f));
            views.setImageViewBitmap(R.id.bestplayer_button_toggle_play_pause, drawableToBitmap(DrawableTinter.tint(context, R.drawable.ic_play_arrow_white_24dp, MaterialValueHelper.getSecondaryTextColor(context, false)), 1.0f));

            // This branch pushes nothing itself; the ids go to performUpdate along with the player
            // service held in MusicPlayer.instance.
            performUpdate(MusicPlayer.instance, appWidgetIds);
        }
    }

    /**
     * The content area and the no-song message share one activity PendingIntent. NEW_TASK is
     * required to start an activity from outside one, and CLEAR_TOP is set with it. The five
     * control buttons each send their own command action to PlaySongService through
     * createActionIntent.
     */
    protected void bindClickActions(Context context, RemoteViews views) {

        ComponentName serviceName = new ComponentName(context, PlaySongService.class);

        // Tapping on the widget opens the start activity
        Intent intent = new Intent(context, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.bestplayer_fr_content_widget, pendingIntent);
        views.setOnClickPendingIntent(R.id.bestplayer_msg_no_selected_song, pendingIntent);

        // previous button
        views.setOnClickPendingIntent(R.id.bestplayer_button_prev,
                createActionIntent(context, "com.bellarel.bestplayermusic.rewind", serviceName));
        // play and pause button
        views.setOnClickPendingIntent(R.id.bestplayer_button_toggle_play_pause,
                createActionIntent(context, "com.bellarel.bestplayermusic.togglepause", serviceName));
        // next button
        views.setOnClickPendingIntent(R.id.bestplayer_button_next,
                createActionIntent(context, "com.bellarel.bestplayermusic.skip", serviceName));

        views.setOnClickPendingIntent(R.id.bestplayer_ib_shuffle,
                createActionIntent(context, "com.bellarel.bestplayermusic.shuffle", serviceName));
        views.setOnClickPendingIntent(R.id.bestplayer_ib_repeat,
                createActionIntent(context, "com.bellarel.bestplayermusic.repeat", serviceName));
    }

    /**
     * A single flag for the whole app, not one per widget or per row count.
     */
    public static void setLargeResolution(Context context, boolean largeResolution) {
        SharedPreference.setBoolean(context, "bestplayer_pref_key_large_resolution", largeResolution);
    }
}
