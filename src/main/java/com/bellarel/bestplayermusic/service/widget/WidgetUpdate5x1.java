/*
 * Renders a one-row player widget from PlaySongService in one performUpdate pass, with no refresh
 * loop, so its contents change only when performUpdate is called again. It fills a RemoteViews
 * with text and control icons and pushes it. When a song is selected, it also asks Glide, via
 * service.runTask, for a square cover. The load callback writes the cover, or a bundled fallback,
 * into that same RemoteViews and pushes it again, so the second update repeats all the text and
 * icons along with the image. The current Glide target is kept on the singleton and cleared before
 * each new load.
 */
package com.bellarel.bestplayermusic.service.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.service.PlaySongService;
import com.bellarel.bestplayermusic.service.image.ThumbnailLoader;
import com.utility.DebugLog;

/**
 * App widget that only occupies a single line on the home screen
 */
public class WidgetUpdate5x1 extends AbstractWidgetProvider {
    private static WidgetUpdate5x1 instance = null;
    /**
     * Cover size in pixels and corner radius, read from resources the first time a selected song
     * is rendered. Zero counts as unread, so a dimension that resolves to zero is read again on
     * every such update.
     */
    private static int imageSize;
    private static float cornerRadius;
    /**
     * Glide target of the pending or last cover load. It is cleared before each new load so an
     * earlier request cannot deliver its bitmap after a later one.
     */
    private Target<Bitmap> imageTarget;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized WidgetUpdate5x1 getInstance() {
        if (instance == null) {
            instance = new WidgetUpdate5x1();
        }
        return instance;
    }

    @Override
    protected int[] getBackgroundSizes() {
        return new int[]{350, 80, 4};
    }

    @Override
    public int getLayoutId(final Context context) {
        if (fitsExtraLargeLayout(context) || fitsLargeLayout(context) || fitsCompactLayout(context)) {
            return R.layout.widget_type_classic_5x1;
        }
        return R.layout.widget_type_classic_5x1;
    }

    @Override
    public void performUpdate(final PlaySongService service, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_5x1_classic");
        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;
        // This RemoteViews is shared with the image callback below, which adds the cover to it and
        // pushes it a second time.
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindClickActions(service, views);
        boolean isPlaying = service.isPlaying();

        final Song song = AppSettings.getCurrentSong(service);

        // A cursorId of -1 means no song is selected. Only the message and hidden controls are
        // pushed, and no cover is requested.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.bestplayer_msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.bestplayer_rl_control_music, View.VISIBLE);

            // When both title and artist are empty, the title block is hidden. Shuffle and repeat
            // icons are then left as the layout defines them.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.bestplayer_media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.bestplayer_media_titles, View.VISIBLE);
                views.setTextViewText(R.id.bestplayer_title, song.title);
                // The second line shows getArtistAlbumText rather than the bare artist name.
                views.setTextViewText(R.id.bestplayer_text, getArtistAlbumText(song));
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
            views.setImageViewResource(R.id.bestplayer_button_toggle_play_pause, (isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active));
            views.setImageViewResource(R.id.bestplayer_button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.bestplayer_button_prev, R.drawable.ic_previous_widget);
            // First push, without the cover. The cover follows once Glide answers.
            applyToWidgets(service, views, appWidgetIds);

            // The size and radius lookups run before the Runnable is built, so the request and the
            // rounding both see filled-in values.
            if (imageSize == 0) {
                imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }
            if (cornerRadius == 0) {
                cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            final Context applicationContext = service.getApplicationContext();
            service.runTask(new Runnable() {

                @Override
                public void run() {
                    if (imageTarget != null) {
                        Glide.clear(imageTarget);
                    }
                    // Requests a centre-cropped imageSize by imageSize bitmap, preferring tag
                    // artwork. The returned target is stored so the next call can clear it.
                    imageTarget = ThumbnailLoader.ThumbnailOptions.of(Glide.with(applicationContext), song)
                            .setPreferTags(true).createRequest()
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

                                // Writes into the outer views rather than a new RemoteViews. As a
                                // result, each push after a load also re-sends every text and icon
                                // set above.
                                private void applyBitmap(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        views.setImageViewBitmap(R.id.bestplayer_image, BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.ic_cover_widget));
                                    } else {
                                        // Rounded to an imageSize square, with cornerRadius in the
                                        // first and third radius arguments and zero in the second
                                        // and fourth.
                                        views.setImageViewBitmap(R.id.bestplayer_image, createRoundedBitmap(getAlbumArtOrDefault(service.getResources(), bitmap), imageSize, imageSize, cornerRadius, 0, cornerRadius, 0));
                                    }
                                    applyToWidgets(service, views, appWidgetIds);
                                }
                            });
                }
            });
        } else {
            views.setViewVisibility(R.id.bestplayer_msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.bestplayer_rl_control_music, View.GONE);
            applyToWidgets(service, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x1_classic";
    }

    @Override
    public int getRowCount() {
        return 1;
    }
}
