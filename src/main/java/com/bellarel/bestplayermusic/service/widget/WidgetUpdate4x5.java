/*
 * Drives the large five-row player widget from PlaySongService. performUpdate pushes text and
 * controls at once through updateViews, then posts a 250 ms Handler task. That task refreshes the
 * views, loads the cover through Glide via service.runTask, and re-posts itself only while the
 * service is playing. Because the cover request sits inside the loop, each tick clears the
 * previous Glide target and starts a new load sized to the screen's shorter side. Each result, or
 * the bundled cover on failure, is pushed in its own RemoteViews update.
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
import com.bellarel.bestplayermusic.service.image.ThumbnailLoader;
import com.utility.DebugLog;

public class WidgetUpdate4x5 extends AbstractWidgetProvider {
    private static WidgetUpdate4x5 instance = null;
    /**
     * The no-argument constructor binds this to the looper of the thread that first builds the
     * singleton. performUpdate recreates it if it is null.
     */
    private Handler handler = new Handler();
    /**
     * The loop currently posted on handler, kept so the next performUpdate can remove it first.
     */
    private Runnable updateTask = null;
    /**
     * Glide target of the pending or last cover load. It is cleared before each new load so an
     * older request cannot deliver its bitmap after a newer one.
     */
    private Target<Bitmap> imageTarget;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized WidgetUpdate4x5 getInstance() {
        if (instance == null) {
            instance = new WidgetUpdate4x5();
        }
        return instance;
    }

    @Override
    public void performUpdate(final PlaySongService service, final int[] appWidgetIds) {
        // Logged once per performUpdate, not on each loop tick.
        DebugLog.loge("app_widget_big_4x5");
        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;
        if (handler == null) {
            handler = new Handler();
        }
        // Text and controls appear right away. The cover is not requested until the loop's first
        // run, 250 ms later.
        updateViews(service, appWidgetIds);
        // Stop the previously scheduled refresh loop before starting a new one
        handler.removeCallbacks(updateTask);
        // The first run always occurs. Later runs follow only while isPlaying is true at the end
        // of the previous run.
        updateTask = new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    return;
                }
                updateViews(service, appWidgetIds);
                // The song is read again on each tick, so the cover request follows track changes
                // made while the loop runs.
                final Song song = AppSettings.getCurrentSong(service);

                Point point = DrawableTinter.getScreenSize(service);
                // The target is a square whose side is the screen's shorter side. On a 1080 by
                // 1920 screen, this asks Glide for 1080 by 1080.
                final int width = Math.min(point.x, point.y);
                final Context applicationContext = service.getApplicationContext();
                service.runTask(new Runnable() {
                    @Override
                    public void run() {
                        if (imageTarget != null) {
                            Glide.clear(imageTarget);
                        }
                        // No centerCrop and no rounding are applied here; the loaded bitmap is
                        // placed as delivered.
                        imageTarget = ThumbnailLoader.ThumbnailOptions.of(Glide.with(applicationContext), song)
                                .setPreferTags(true)
                                .createRequest()
                                .buildRequest()
                                .into(new SimpleTarget<Bitmap>(width, width) {

                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        applyBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        applyBitmap(null);
                                    }

                                    private void applyBitmap(Bitmap bitmap) {
                                        // A new RemoteViews on which only the cover is set. The
                                        // layout comes from getLayoutId.
                                        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
                                        if (bitmap == null) {
                                            views.setImageViewBitmap(R.id.bestplayer_image, BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.ic_cover_widget));
                                        } else {
                                            views.setImageViewBitmap(R.id.bestplayer_image, bitmap);
                                        }
                                        applyToWidgets(service, views, appWidgetIds);
                                    }
                                });
                    }
                });
                // The playing check comes after the load is queued, so the last tick before a
                // pause still requests a cover.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };
        handler.postDelayed(updateTask, 250);
    }

    @Override
    protected int[] getBackgroundSizes() {
        return new int[]{250, 350, 4};
    }

    /**
     * Builds a new RemoteViews from the service's current song, play state, modes, queue position
     * and progress, then pushes it. It has no null check of its own; both callers return early on
     * a null service first.
     */
    private void updateViews(PlaySongService service, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindClickActions(service, views);
        boolean isPlaying = service.isPlaying();

        Song song = AppSettings.getCurrentSong(service);

        // A cursorId of -1 means no song is selected. Only the message is shown, and the controls
        // are hidden.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.bestplayer_msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.bestplayer_rl_control_music, View.VISIBLE);

            // With both title and artist empty, only the title and text views are hidden.
            // Position, times, progress, shuffle and repeat are then left as the layout defines
            // them.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.bestplayer_title, View.GONE);
                views.setViewVisibility(R.id.bestplayer_text, View.GONE);
            } else {
                views.setViewVisibility(R.id.bestplayer_title, View.VISIBLE);
                views.setViewVisibility(R.id.bestplayer_text, View.VISIBLE);

                views.setTextViewText(R.id.bestplayer_title, song.title);
                // The label adds one to getCurrentIndex. An index of 0 with 12 songs in
                // getPlayingList shows 1/12.
                int shownPosition = service.getCurrentIndex() + 1;
                views.setTextViewText(R.id.bestplayer_position, shownPosition + "/" + service.getPlayingList().size());
                // The second line shows getArtistAlbumText rather than the bare artist name.
                views.setTextViewText(R.id.bestplayer_text, getArtistAlbumText(song));

                int songProgressMillis = service.getCurrentPosition();
                views.setTextViewText(R.id.bestplayer_endTime, CommonUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.bestplayer_startTime, CommonUtils.formatDuration(songProgressMillis));
                // Progress is computed against the song's stored duration, the same value shown as
                // the end time.
                views.setProgressBar(R.id.bestplayer_pb_playing_song, 100, CommonUtils.getProgress(songProgressMillis, song.duration), false);

                if (service.getShuffleMode() == PlaySongService.SHUFFLE_MODE_SHUFFLE) {
                    views.setImageViewResource(R.id.bestplayer_ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.bestplayer_ib_shuffle, R.drawable.ic_shuffle_widget);
                }
                int repeat = service.getRepeatMode();
                // A repeat mode other than these three leaves the repeat icon as the layout
                // defines it.
                if (repeat == PlaySongService.REPEAT_MODE_NONE) {
                    views.setImageViewResource(R.id.bestplayer_ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeat == PlaySongService.REPEAT_MODE_ALL) {
                    views.setImageViewResource(R.id.bestplayer_ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeat == PlaySongService.REPEAT_MODE_THIS) {
                    views.setImageViewResource(R.id.bestplayer_ib_repeat, R.drawable.ic_repeatone_widget_active);
                }
            }
            // These three icons are set whenever a song is selected, even when the title views are
            // hidden.
            views.setImageViewResource(R.id.bestplayer_button_toggle_play_pause, (isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active));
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
        return "app_widget_big_4x5";
    }

    @Override
    public int getRowCount() {
        return 5;
    }

    /**
     * Uses one layout for every widget size.
     */
    @Override
    public int getLayoutId(final Context context) {
        return R.layout.widget_type_big;
    }

}
