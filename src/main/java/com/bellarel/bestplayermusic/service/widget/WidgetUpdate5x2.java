/*
 * Keeps a 5x2 home-screen music widget in step with the playback service through one shared
 * instance. performUpdate redraws the widget at once, then starts a Handler loop that redraws it
 * every 250 ms while the service reports playing, and stops rescheduling once it does not. Each
 * tick also hands a cover-art load to the service's task runner. When Glide delivers the bitmap,
 * or fails, a separate RemoteViews holding only the rounded cover or the default cover image is
 * passed to applyToWidgets. Text, buttons and progress come from updateViews, which reads the
 * current song and service state on every call.
 */
package com.bellarel.bestplayermusic.service.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.service.PlaySongService;
import com.bellarel.bestplayermusic.service.image.ThumbnailLoader.ThumbnailOptions;
import com.utility.DebugLog;

public class WidgetUpdate5x2 extends AbstractWidgetProvider {

    /**
     * Lazily created single instance, so the handler, the pending refresh runnable and the cover
     * target carry over from one performUpdate call to the next.
     */
    private static WidgetUpdate5x2 instance = null;

    /**
     * Synchronized so that two concurrent first calls cannot create two instances, each with its
     * own refresh loop.
     */
    public static synchronized WidgetUpdate5x2 getInstance() {
        if (instance == null)
            instance = new WidgetUpdate5x2();
        return instance;
    }

    /**
     * Pixel sizes cached for all calls, with 0 meaning not yet read; they are resolved on the
     * first refresh tick. If a dimension itself resolves to 0, it is read again on every tick.
     */
    private static float cornerRadius = 0.0f;
    private static int iconSize = 0;

    /**
     * Created on the thread that builds the instance, which must have a Looper; every runnable
     * posted here runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable updateRunnable = null;
    /**
     * Glide target of the last cover request, kept so the next tick can clear it before starting a
     * new one.
     */
    private Target<Bitmap> coverTarget;


    @Override
    public void performUpdate(final PlaySongService service, final int[] appWidgetIds) {
        DebugLog.loge("widget_type_5x2");
        if (service == null)
            return;

        // Stored in the inherited field; the runnable below captures the ids passed to this call.
        this.appWidgetIds = appWidgetIds;
        if (handler == null) {
            handler = new Handler();
        }
        // Draws immediately, so the widget shows the new state without waiting for the first 250
        // ms tick.
        updateViews(service, appWidgetIds);
        // Stop the previous refresh loop before starting a new one
        if (updateRunnable != null) {
            handler.removeCallbacks(updateRunnable);
        }
        // Each run redraws the views, starts a cover load and reposts itself, giving about four
        // redraws a second while playing, so the start time and progress bar advance.
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (service == null)
                    return;
                updateViews(service, appWidgetIds);
                // Read after updateViews and captured by the cover task, so the requested art
                // belongs to this tick's song.
                final Song song = AppSettings.getCurrentSong(service);

                if (iconSize == 0) {
                    iconSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
                }

                if (cornerRadius == 0f) {
                    cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
                }

                // Load the cover art and apply it to the widget image
                final Context applicationContext = service.getApplicationContext();
                service.runTask(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the previous target cancels its request, so a slow load from an
                        // earlier tick cannot overwrite a newer cover.
                        if (coverTarget != null)
                            Glide.clear(coverTarget);

                        // Requests a center-cropped bitmap of iconSize by iconSize with
                        // setPreferTags(true); the returned target is kept for the next clear.
                        coverTarget = ThumbnailOptions.of(Glide.with(applicationContext), song)
                                .setPreferTags(true)
                                .createRequest()
                                .buildRequest()
                                .centerCrop()
                                .into(new SimpleTarget<Bitmap>(iconSize, iconSize) {

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        // A failed load still refreshes the widget, and null
                                        // selects the bundled default cover below.
                                        updateCover(null);
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        updateCover(resource);
                                    }

                                    // Builds a fresh RemoteViews carrying only the image, separate
                                    // from the one updateViews fills. Loaded art goes through
                                    // getAlbumArtOrDefault and createRoundedBitmap at iconSize
                                    // with cornerRadius, while the fallback resource is used
                                    // without rounding.
                                    private void updateCover(Bitmap bitmap) {
                                        final RemoteViews widget
                                                = new RemoteViews(service.getPackageName(), getLayoutId(applicationContext));

                                        if (bitmap == null) {
                                            bitmap = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.ic_cover_widget);
                                        } else {
                                            bitmap = createRoundedBitmap(getAlbumArtOrDefault(service.getResources(), bitmap), iconSize, iconSize, cornerRadius, 0, 0, 0);
                                        }

                                        widget.setImageViewBitmap(R.id.bestplayer_image, bitmap);
                                        applyToWidgets(service, widget, appWidgetIds);
                                    }
                                });

                    }
                });

                // Rescheduling only while playing ends the loop on pause; a later performUpdate
                // call starts it again.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };

        handler.removeCallbacks(updateRunnable);
        // The first tick runs 250 ms after the immediate redraw above.
        handler.postDelayed(updateRunnable, 250);
    }

    @Override
    protected int[] getBackgroundSizes() {
        return new int[]{350, 200, 4};
    }

    /**
     * Builds a full RemoteViews from the current service state and pushes it. A cursorId of -1
     * marks no current song, so only the no-song message is shown and the control area is hidden.
     */
    private void updateViews(final PlaySongService service, final int[] appWidgetIds) {
        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindClickActions(service, views);
        final boolean playing = service.isPlaying();
        final Song song = AppSettings.getCurrentSong(service);

        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.bestplayer_msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.bestplayer_rl_control_music, View.VISIBLE);

            // With both title and artist empty, the titles block is hidden. The shuffle, repeat,
            // time and progress updates in the else branch are then not set either.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.bestplayer_media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.bestplayer_media_titles, View.VISIBLE);

                views.setTextViewText(R.id.bestplayer_title, song.title);
                views.setTextViewText(R.id.bestplayer_text, song.artistName);

                if (service.getShuffleMode() == PlaySongService.SHUFFLE_MODE_SHUFFLE) {
                    views.setImageViewResource(R.id.bestplayer_ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.bestplayer_ib_shuffle, R.drawable.ic_shuffle_widget);
                }
                // Repeat button
                final int mode = service.getRepeatMode();
                // A repeat mode other than these three leaves the repeat icon unset.
                if (mode == PlaySongService.REPEAT_MODE_NONE) {
                    views.setImageViewResource(R.id.bestplayer_ib_repeat, R.drawable.ic_repeat_widget);
                } else if (mode == PlaySongService.REPEAT_MODE_ALL) {
                    views.setImageViewResource(R.id.bestplayer_ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (mode == PlaySongService.REPEAT_MODE_THIS) {
                    views.setImageViewResource(R.id.bestplayer_ib_repeat, R.drawable.ic_repeatone_widget_active);
                }

                // Read once, so the start-time text and the progress bar use the same position.
                final int songProgressMillis = service.getSongProgressMillis();

                views.setTextViewText(R.id.bestplayer_endTime, CommonUtils.formatDuration(song.duration));   // endTime
                views.setTextViewText(R.id.bestplayer_startTime, CommonUtils.formatDuration(songProgressMillis)); // startTime
                // The bar's max is 100, so the helper's result is taken as a percentage of
                // getSongDurationMillis(). The end-time label above uses song.duration instead.
                views.setProgressBar(R.id.bestplayer_pb_playing_song, 100, CommonUtils.getProgressPercent(songProgressMillis, service.getSongDurationMillis()), false);
            }

            // The play/pause icon follows isPlaying; the next and previous icons are set again on
            // every draw.
            views.setImageViewResource(R.id.bestplayer_button_toggle_play_pause, playing ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.bestplayer_button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.bestplayer_button_prev, R.drawable.ic_previous_widget);

            applyToWidgets(service, views, appWidgetIds);
        } else {
            views.setViewVisibility(R.id.bestplayer_msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.bestplayer_rl_control_music, View.GONE);

            applyToWidgets(service, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        // Same string as the log tag written at the start of performUpdate.
        return "widget_type_5x2";
    }

    @Override
    public int getRowCount() {
        return 2;
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.widget_type_5x2;
    }
}
