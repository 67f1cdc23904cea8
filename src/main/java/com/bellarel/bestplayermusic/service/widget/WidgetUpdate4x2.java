/*
 * Keeps a resizable two-row player widget in sync with PlaySongService. performUpdate first pushes
 * text and controls through updateViews. It then hands a Glide request to service.runTask for a
 * square cover, which is rounded and pushed in a second RemoteViews update, or replaced by a
 * bundled cover if the load fails. Last, it starts a 250 ms Handler loop that calls updateViews
 * again and re-posts itself only while the service reports playback. The singleton owns the
 * handler, the running task and the current Glide target, so each new performUpdate cancels the
 * previous loop and image request before starting its own.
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
import com.bellarel.bestplayermusic.service.image.ThumbnailLoader;
import com.utility.DebugLog;

public class WidgetUpdate4x2 extends AbstractWidgetProvider {
    private static WidgetUpdate4x2 instance = null;
    /**
     * Cover size in pixels and corner radius, read from resources on the first performUpdate and
     * shared through statics. Zero counts as unread, so a dimension that resolves to zero is read
     * again on every update.
     */
    private static int imageSize;
    private static float cornerRadius;
    /**
     * The no-argument constructor binds this to the looper of the thread that first builds the
     * singleton. performUpdate recreates it if it is null.
     */
    private Handler handler = new Handler();
    /**
     * The refresh loop currently posted on handler, kept so the next performUpdate can remove it
     * before posting a replacement.
     */
    private Runnable updateTask = null;
    /**
     * Glide target of the pending or last cover load. It is cleared before each new load so an
     * earlier song's request cannot deliver its bitmap after a newer one.
     */
    private Target<Bitmap> imageTarget;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized WidgetUpdate4x2 getInstance() {
        if (instance == null) {
            instance = new WidgetUpdate4x2();
        }
        return instance;
    }


    @Override
    public int getLayoutId(final Context context) {
        // The three size checks run in order and stop at the first that passes. Any pass selects
        // the medium layout; if none passes, the small layout is used.
        if (fitsExtraLargeLayout(context) || fitsLargeLayout(context) || fitsCompactLayout(context)) {
            return R.layout.widget_type_medium;
        }
        return R.layout.widget_type_small;
    }

    @Override
    public void performUpdate(final PlaySongService service, final int[] appWidgetIds) {
        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;
        if (handler == null) {
            handler = new Handler();
        }
        // Text, controls and progress go out at once. The cover follows later in a separate update
        // when Glide answers.
        updateViews(service, appWidgetIds);

        // The song is read once here and captured by the image request, so the cover matches the
        // song that was current at this call even if playback moves on before the load ends.
        final Song song = AppSettings.getCurrentSong(service);
        if (imageSize == 0) {
            imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
        }
        if (cornerRadius == 0) {
            cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
        }

        final Context applicationContext = service.getApplicationContext();
        // imageSize and cornerRadius are already filled in when this Runnable is built, because
        // the resource lookups above run first.
        service.runTask(new Runnable() {
            @Override
            public void run() {
                if (imageTarget != null) {
                    Glide.clear(imageTarget);
                }
                // Requests a centre-cropped imageSize by imageSize bitmap, preferring tag artwork.
                // The returned target is stored so the next call can clear it.
                imageTarget = ThumbnailLoader.ThumbnailOptions.of(Glide.with(applicationContext), song)
                        .setPreferTags(true)
                        .createRequest()
                        .buildRequest()
                        .centerCrop()
                        .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                applyBitmap(null);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                applyBitmap(resource);
                            }

                            private void applyBitmap(Bitmap bitmap) {
                                // A new RemoteViews on which only the cover is set. The layout is
                                // chosen again through getLayoutId.
                                RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
                                if (bitmap == null) {
                                    views.setImageViewBitmap(R.id.bestplayer_image, BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.ic_cover_widget));
                                } else {
                                    // The bitmap passes through getAlbumArtOrDefault and is
                                    // rounded to an imageSize square, with cornerRadius in the
                                    // first radius argument and zero in the other three.
                                    views.setImageViewBitmap(R.id.bestplayer_image, createRoundedBitmap(getAlbumArtOrDefault(service.getResources(), bitmap), imageSize, imageSize, cornerRadius, 0, 0, 0));
                                }
                                applyToWidgets(service, views, appWidgetIds);
                            }
                        });
            }
        });
        // Stop the previously scheduled refresh loop before starting a new one
        handler.removeCallbacks(updateTask);
        // Each run rebuilds the whole widget through updateViews and re-posts itself 250 ms later
        // only if the service is playing. The first run always happens, so a paused widget gets
        // one more refresh and then the loop stops until the next performUpdate.
        updateTask = new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    return;
                }
                updateViews(service, appWidgetIds);
                if (service.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };
        handler.postDelayed(updateTask, 250);
    }

    @Override
    protected int[] getBackgroundSizes() {
        return new int[]{250, 200, 4};
    }


    /**
     * Builds a new RemoteViews from the service's current song, play state, modes and position,
     * and pushes it with applyToWidgets. It never sets the cover image.
     */
    private void updateViews(PlaySongService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_small_4x2");
        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindClickActions(service, views);

        final Song song = AppSettings.getCurrentSong(service);
        boolean isPlaying = service.isPlaying();
        // A cursorId of -1 means no song is selected. In that case the message is shown, the
        // control block is hidden, and nothing else is filled in.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.bestplayer_msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.bestplayer_rl_control_music, View.VISIBLE);

            // When both title and artist are empty, the title block is hidden. Shuffle, repeat,
            // times and progress are then skipped, so those views keep what the layout defines.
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
                int songProgressMillis = service.getCurrentPosition();
                views.setTextViewText(R.id.bestplayer_endTime, CommonUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.bestplayer_startTime, CommonUtils.formatDuration(songProgressMillis));
                // The bar's maximum is 100. Its value comes from CommonUtils.getProgress using the
                // live position and the service's duration, while the end-time label uses the
                // song's stored duration.
                views.setProgressBar(R.id.bestplayer_pb_playing_song, 100, CommonUtils.getProgress(songProgressMillis, service.getDuration()), false);
            }
            // The play/pause, next and previous icons are set whenever a song is selected, even
            // when the title block is hidden.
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
        return "app_widget_small_4x2";
    }

    @Override
    public int getRowCount() {
        return 2;
    }
}
