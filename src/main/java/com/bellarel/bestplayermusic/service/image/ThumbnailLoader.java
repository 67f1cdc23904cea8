package com.bellarel.bestplayermusic.service.image;

import android.graphics.Bitmap;

import com.bumptech.glide.d_2;
import com.bumptech.glide.j;
import com.bumptech.glide.load.c_2;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.artwork.AlbumArtModel;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.myview.glide.SongFileModel;

public class ThumbnailLoader
{
    public static final com.bumptech.glide.load.b.b_2 diskCacheStrategy = com.bumptech.glide.load.b.b_2.NONE;

    public static d_2 loadSongThumbnail(j requestManager, Song song, boolean preferTags)
    {
        // When true, art is read from the song file; otherwise the album art model for the song's
        // album id is used.
        if (preferTags)
        {
            return requestManager.a(new SongFileModel(song.data));
        } else
        {
            return requestManager.a(AlbumArtModel.forAlbum(song.albumId));
        }
    }

    public static c_2 songSignature(Song song)
    {
        return new com.bumptech.glide.h.c("", song.dateModified, 0);
    }


    public static class ThumbnailOptions
    {
        final j glide;
        final Song song;
        boolean fadeIn;

        public static ThumbnailOptions of(j glide, Song song)
        {
            return new ThumbnailOptions(glide, song);
        }

        private ThumbnailOptions(j glide, Song song)
        {
            this.glide = glide;
            this.song = song;
        }

        public ThumbnailRequestBuilder createRequest()
        {
            return new ThumbnailRequestBuilder(this);
        }

        /**
         * This flag chooses the art source in buildRequest.
         */
        public ThumbnailOptions setFadeIn(boolean overrideEnabled)
        {
            this.fadeIn = overrideEnabled;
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

        public com.bumptech.glide.a_2<?, Bitmap> buildRequest()
        {
            // fadeIn is passed as preferTags, so it picks file-tag art over album art.
            return loadSongThumbnail(options.glide, options.song, options.fadeIn)
                    .l()
                    .a(diskCacheStrategy)
                    .a(400, 400)
                    .c(R.drawable.ic_img_song_default)
                    .a(android.R.anim.fade_in)
                    .a(songSignature(options.song));
        }
    }
}
