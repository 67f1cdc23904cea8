/*
 * Builds Glide bitmap requests for song thumbnails. ThumbnailOptions collects the request manager,
 * the song and a tag preference. ThumbnailRequestBuilder turns them into a request, and
 * loadSongThumbnail picks the image source. songSignature ties cache entries to the song's
 * modification date.
 */
package com.bellarel.bestplayermusic.service.image;

import android.graphics.Bitmap;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.artwork.AlbumArtModel;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.myview.glide.SongFileModel;

public class ThumbnailLoader
{
    /**
     * DiskCacheStrategy.NONE means thumbnails are never written to Glide's disk cache.
     */
    public static final com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.NONE;

    /**
     * preferTags true loads from the song's file path. Otherwise the album art is loaded by
     * albumId.
     */
    public static DrawableTypeRequest loadSongThumbnail(RequestManager requestManager, Song song, boolean preferTags)
    {
        if (preferTags)
        {
            return requestManager.load(new SongFileModel(song.data));
        } else
        {
            return requestManager.load(AlbumArtModel.forAlbum(song.albumId));
        }
    }

    public static Key songSignature(Song song)
    {
        // Only dateModified varies, so a modified file gets a new cache key. The mime type and
        // orientation are constants.
        return new com.bumptech.glide.signature.MediaStoreSignature("", song.dateModified, 0);
    }


    public static class ThumbnailOptions
    {
        final RequestManager glide;
        final Song song;
        /**
         * Defaults to false, meaning album art is used.
         */
        boolean preferTags;

        public static ThumbnailOptions of(RequestManager glide, Song song)
        {
            return new ThumbnailOptions(glide, song);
        }

        private ThumbnailOptions(RequestManager glide, Song song)
        {
            this.glide = glide;
            this.song = song;
        }

        public ThumbnailRequestBuilder createRequest()
        {
            return new ThumbnailRequestBuilder(this);
        }

        public ThumbnailOptions setPreferTags(boolean preferTags)
        {
            this.preferTags = preferTags;
            // Returns this so calls can be chained after of().
            return this;
        }
    }

    public static class ThumbnailRequestBuilder
    {
        private final ThumbnailOptions options;

        public ThumbnailRequestBuilder(ThumbnailOptions options)
        {
            this.options = options;
        }

        /**
         * Decodes to a 400x400 bitmap, shows the default song image on error and fades in.
         */
        public com.bumptech.glide.BitmapRequestBuilder<?, Bitmap> buildRequest()
        {
            // preferTags picks file-tag art over album art.
            return loadSongThumbnail(options.glide, options.song, options.preferTags)
                    .asBitmap()
                    .diskCacheStrategy(diskCacheStrategy)
                    .override(400, 400)
                    .error(R.drawable.ic_img_song_default)
                    .animate(android.R.anim.fade_in)
                    .signature(songSignature(options.song));
        }
    }
}
