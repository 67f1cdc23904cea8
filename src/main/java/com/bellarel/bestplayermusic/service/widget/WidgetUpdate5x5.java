/*
 * Keeps a 5x5 home-screen music widget in step with the playback service through one shared
 * instance. performUpdate redraws it immediately, then runs a Handler loop every 250 ms while the
 * service is playing. Each tick calls updateViews for text, buttons and progress, and starts a
 * Glide cover load through the service's task runner. When the cover arrives, or fails, the target
 * sends a separate RemoteViews holding only the image to applyToWidgets. The image is sized to the
 * screen's shorter side and is neither rounded nor cropped.
 */
package com.bellarel.bestplayermusic.service.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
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
import com.bellarel.bestplayermusic.common.graphics.DrawableTinter;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.service.PlaySongService;
import com.bellarel.bestplayermusic.service.image.ThumbnailLoader.ThumbnailOptions;
import com.utility.DebugLog;

public class WidgetUpdate5x5 extends AbstractWidgetProvider {

    /**
     * Single shared instance, so the handler, the pending refresh runnable and the cover target
     * persist between performUpdate calls.
     */
    private static WidgetUpdate5x5 instance = null;

    /**
     * Synchronized so that racing first calls cannot build two instances with separate loops.
     */
    public static synchronized WidgetUpdate5x5 getInstance() {
        if (instance == null)
            instance = new WidgetUpdate5x5();
        return instance;
    }

    /**
     * Bound to the Looper of the thread that first creates the instance; every refresh tick runs
     * there.
     */
    private Handler handler = new Handler();
    private Runnable updateRunnable = null;
    /**
     * Last cover request target, cleared before each new load.
     */
    private Target<Bitmap> coverTarget;


    @Override
    public void performUpdate(final PlaySongService service, final int[] appWidgetIds) {
        DebugLog.loge("widget_type_5x5");
        if (service == null)
            return;

        this.appWidgetIds = appWidgetIds;
        if (handler == null) {
            handler = new Handler();
        }

        // Immediate redraw; the loop below takes over after 250 ms.
        updateViews(service, appWidgetIds);
        // Stop the previous refresh loop before starting a new one
        if (updateRunnable != null) {
            handler.removeCallbacks(updateRunnable);
        }
        // Each run redraws, requests the cover and reposts itself every 250 ms, but only while
        // playing, so pausing ends the loop until performUpdate is called again.
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (service == null)
                    return;
                updateViews(service, appWidgetIds);
                final Song song = AppSettings.getCurrentSong(service);

                // Recomputed on every tick from the screen size, taking the shorter side: a 1080
                // by 1920 screen gives 1080.
                final Point screenSize = DrawableTinter.getScreenSize(service);
                final int iconSize = Math.min(screenSize.x, screenSize.y);

                final Context applicationContext = service.getApplicationContext();
                service.runTask(new Runnable() {
                    @Override
                    public void run() {
                        // Cancels the previous tick's request, so an older, slower load cannot
                        // replace the current song's cover.
                        if (coverTarget != null)
                            Glide.clear(coverTarget);

                        // There is no centerCrop or rounding here, unlike the 5x2 widget; the
                        // target only fixes the requested size at iconSize by iconSize.
                        coverTarget = ThumbnailOptions.of(Glide.with(applicationContext), song)
                                .setPreferTags(true)
                                .createRequest()
                                .buildRequest()
                                .into(new SimpleTarget<Bitmap>(iconSize, iconSize) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        updateCover(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        // A failure still refreshes the image, with null standing
                                        // for the bundled default cover.
                                        updateCover(null);
                                    }

                                    // Sends a RemoteViews holding only the cover image, so the
                                    // text and buttons from updateViews are not rebuilt here. A
                                    // loaded bitmap is used as delivered.
                                    private void updateCover(Bitmap bitmap) {
                                        final RemoteViews widget
                                                = new RemoteViews(service.getPackageName(), getLayoutId(applicationContext));

                                        if (bitmap == null) {
                                            bitmap = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.ic_cover_widget);
                                        }
                                        widget.setImageViewBitmap(R.id.bestplayer_image, bitmap);
                                        applyToWidgets(service, widget, appWidgetIds);
                                    }
                                });

                    }
                });

                if (service.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };
        handler.removeCallbacks(updateRunnable);
        // The first tick fires 250 ms after the immediate redraw.
        handler.postDelayed(updateRunnable, 250);
    }

    @Override
    protected int[] getBackgroundSizes() {
        return new int[]{350, 550, 4};
    }

    /**
     * Rebuilds the text, icon and progress views from the current service state. A cursorId of -1
     * means no song, so only the no-song message is shown and the controls are hidden.
     */
    private void updateViews(final PlaySongService service, final int[] appWidgetIds) {
        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindClickActions(service, views);
        final boolean playing = service.isPlaying();
        final Song song = AppSettings.getCurrentSong(service);

        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.bestplayer_msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.bestplayer_rl_control_music, View.VISIBLE);

            // Title and artist lines are hidden one by one when both are empty. In that case
            // position, progress, shuffle and repeat are not set either.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.bestplayer_title, View.GONE);
                views.setViewVisibility(R.id.bestplayer_text, View.GONE);
            } else {
                views.setViewVisibility(R.id.bestplayer_title, View.VISIBLE);
                views.setViewVisibility(R.id.bestplayer_text, View.VISIBLE);

                views.setTextViewText(R.id.bestplayer_title, song.title);
                // The service position is zero-based, so index 0 in a 12-song queue shows as 1/12.
                views.setTextViewText(R.id.bestplayer_position, (service.getPosition() + 1) + "/" + service.getPlayingQueue().size());
                // The second line comes from getArtistAlbumText rather than the bare artist name
                // the 5x2 widget shows.
                views.setTextViewText(R.id.bestplayer_text, getArtistAlbumText(song));

                // The progress max is 100, and the helper is given song.duration as the total.
                // This layout sets no time labels.
                views.setProgressBar(R.id.bestplayer_pb_playing_song, 100, CommonUtils.getProgressPercent(service.getSongProgressMillis(), song.duration), false);

                if (service.getShuffleMode() == PlaySongService.SHUFFLE_MODE_SHUFFLE) {
                    views.setImageViewResource(R.id.bestplayer_ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.bestplayer_ib_shuffle, R.drawable.ic_shuffle_widget);
                }
                // Repeat button
                final int mode = service.getRepeatMode();
                // Any repeat mode beyond these three leaves the icon unset.
                if (mode == PlaySongService.REPEAT_MODE_NONE) {
                    views.setImageViewResource(R.id.bestplayer_ib_repeat, R.drawable.ic_repeat_widget);
                } else if (mode == PlaySongService.REPEAT_MODE_ALL) {
                    views.setImageViewResource(R.id.bestplayer_ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (mode == PlaySongService.REPEAT_MODE_THIS) {
                    views.setImageViewResource(R.id.bestplayer_ib_repeat, R.drawable.ic_repeatone_widget_active);
                }
            }

            // The play/pause icon depends on isPlaying; the next and previous icons are set again
            // on each draw.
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
        // Matches the log tag written at the start of performUpdate.
        return "widget_type_5x5";
    }

    @Override
    public int getRowCount() {
        return 5;
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.widget_type_5x5;
    }
}
