/*
 * Renders the one-row "classic" player widget, which adds shuffle and repeat icons to the card
 * widget's titles, play/pause and prev/next controls. performUpdate first builds and applies a
 * RemoteViews object with the text and icons for the current song. It then loads the cover with
 * Glide in a Runnable passed to service.post, writes the result into the same RemoteViews, and
 * applies it again. The single shared instance holds the pending cover target, and each new load
 * clears the previous one. The image size and corner radius are static and are read from resources
 * only once.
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
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.service.PlaySongService;
import com.bellarel.bestplayermusic.service.image.ThumbnailLoader;
import com.utility.DebugLog;

public class WidgetUpdate4x1Classic extends AbstractWidgetProvider {

    /**
     * Target of the latest cover request, kept so the next update can cancel it with Glide.clear.
     */
    private Target<Bitmap> coverTarget;
    /**
     * Read lazily from the same card radius dimension the card widget uses; 0 marks it as not yet
     * loaded.
     */
    private static float cornerRadius;
    /**
     * Read lazily from the classic image size dimension; 0 marks it as not yet loaded, and the
     * value is shared by all instances.
     */
    private static int imageSize;
    private static WidgetUpdate4x1Classic instance;

    /**
     * Lazy, synchronized singleton accessor; the first caller creates the instance and every later
     * caller gets the same one.
     */
    public static synchronized WidgetUpdate4x1Classic getInstance() {

        if (instance == null) {
            instance = new WidgetUpdate4x1Classic();
        }
        return instance;
    }

    @Override
    protected int[] getBackgroundSizes() {
        return new int[]{300, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {

        // All three larger size checks lead to the same large layout, so only a context that fits
        // none of them gets the plain classic layout.
        if (fitsExtraLargeLayout(context) || fitsLargeLayout(context) || fitsCompactLayout(context)) {

            return R.layout.widget_type_classic_large;
        } else {

            return R.layout.widget_type_classic;
        }
    }

    @Override
    public void performUpdate(final PlaySongService service, int[] appWidgetIds) {

        DebugLog.loge("app_widget_4x1_classic");

        // A null service returns before anything is built or applied, so the widgets keep their
        // previous content.
        if (service == null) return;

        // Keeps the ids on the instance as well as passing them on, so the cover callback and
        // later calls can refer to them.
        this.appWidgetIds = appWidgetIds;
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));

        bindClickActions(service, views);

        boolean isPlaying = service.isPlaying();
        Song song = AppSettings.getCurrentSong(service);

        // A cursorId of -1 marks that no song is selected; that branch shows the message, hides
        // the controls and loads no cover.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.bestplayer_msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.bestplayer_rl_control_music, View.VISIBLE);

            // Set the titles, shuffle and repeat
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                // The titles are hidden only when title and artist are both empty, and in that
                // case the shuffle and repeat icons below are not updated either.
                views.setViewVisibility(R.id.bestplayer_media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.bestplayer_media_titles, View.VISIBLE);
                views.setTextViewText(R.id.bestplayer_title, song.title);
                // The artist line is made visible here so it shows up even if an earlier layout
                // state had it hidden.
                views.setViewVisibility(R.id.bestplayer_text, View.VISIBLE);
                views.setTextViewText(R.id.bestplayer_text, getArtistAlbumText(song));


                // Set shuffle drawable
                if (service.getShuffleMode() == PlaySongService.SHUFFLE_MODE_SHUFFLE) {
                    views.setImageViewResource(R.id.bestplayer_ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.bestplayer_ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                // Set repeat drawable
                switch (service.getRepeatMode()) {
                    case PlaySongService.REPEAT_MODE_NONE:
                        views.setImageViewResource(R.id.bestplayer_ib_repeat, R.drawable.ic_repeat_widget);
                        break;
                    case PlaySongService.REPEAT_MODE_ALL:
                        views.setImageViewResource(R.id.bestplayer_ib_repeat, R.drawable.ic_repeatall_widget_active);
                        break;
                    case PlaySongService.REPEAT_MODE_THIS:
                        views.setImageViewResource(R.id.bestplayer_ib_repeat, R.drawable.ic_repeatone_widget_active);
                        break;
                }

            }

            // Set correct drawable for pause state
            views.setImageViewResource(R.id.bestplayer_button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);

            // Set prev/next button drawables
            views.setImageViewResource(R.id.bestplayer_button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.bestplayer_button_prev, R.drawable.ic_previous_widget);

            // The first apply shows text, shuffle, repeat and button state right away, before the
            // slower cover load finishes.
            applyToWidgets(service, views, appWidgetIds);

            // Because the field is static, the dimension is read once per process, taken from
            // whichever service calls first.
            if (imageSize == 0) {
                imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }

            if (cornerRadius == 0) {
                cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            final Context appContext = service.getApplicationContext();

            service.post(new Runnable() {
                @Override
                public void run() {

                    if (coverTarget != null) {
                        // Cancels any unfinished cover request from an earlier update, so an older
                        // bitmap cannot land after a newer one.
                        Glide.clear(coverTarget);
                    }

                    // Loads the current song's cover with tag preference, center-cropped to a
                    // square target of imageSize by imageSize pixels.
                    coverTarget = ThumbnailLoader.ThumbnailOptions.of(Glide.with(appContext), song)
                            .setPreferTags(true).createRequest().buildRequest().centerCrop().into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {

                                    super.onLoadFailed(e, errorDrawable);
                                    updateCover(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                    updateCover(resource);
                                }

                                // Success and failure both end here: a null bitmap gives the
                                // unrounded ic_cover_widget drawable, otherwise a rounded bitmap
                                // is used, and the widgets are re-applied either way.
                                private void updateCover(Bitmap bitmap) {

                                    if (bitmap == null) {
                                        views.setImageViewBitmap(R.id.bestplayer_image, BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget));
                                    }
                                    else {

                                        views.setImageViewBitmap(R.id.bestplayer_image, createRoundedBitmap(getAlbumArtOrDefault(appContext.getResources(), bitmap), imageSize, imageSize, cornerRadius, 0, cornerRadius, 0));
                                    }
                                    applyToWidgets(service, views, appWidgetIds);
                                }
                            });
                }
            });
        }
        else {

            views.setViewVisibility(R.id.bestplayer_msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.bestplayer_rl_control_music, View.GONE);

            // When no song is selected there is a single apply and no cover request.
            applyToWidgets(service, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {

        // This name is the same string that performUpdate logs.
        return "app_widget_4x1_classic";
    }

    @Override
    public int getRowCount() {

        return 1;
    }
}
