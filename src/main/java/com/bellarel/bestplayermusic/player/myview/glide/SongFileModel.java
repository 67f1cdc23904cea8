/*
 * Lets Glide load the cover picture embedded in an audio file named by its path. Module registers
 * Factory for SongFileModel to InputStream, Factory builds a Loader, and Loader wraps each model
 * in a new Fetcher. The Fetcher reads the file's tags with jaudiotagger and returns the first
 * artwork's bytes as a stream. Models are equal by path, and the fetcher's id adds the file's
 * modification time, so the id changes when the file is rewritten.
 */
package com.bellarel.bestplayermusic.player.myview.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Glide model for the cover picture embedded in a song file. Glide learns to load it through
 * {@link Module}, declared as a GlideModule in the manifest.
 */
public class SongFileModel {
    private final String path;

    public SongFileModel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash depend on the path alone, so two models built separately for the same
        // file are equal.
        return o instanceof SongFileModel && path != null && path.equals(((SongFileModel) o).path);
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    /** Registers the loader. */
    public static class Module implements com.bumptech.glide.module.GlideModule {
        @Override
        public void applyOptions(Context context, GlideBuilder builder) {
        }

        @Override
        public void registerComponents(Context context, Glide glide) {
            // This maps the model type to InputStream data, so a Glide load of a SongFileModel
            // goes through Factory.
            glide.register(SongFileModel.class, InputStream.class, new Factory());
        }
    }

    public static class Factory implements ModelLoaderFactory<SongFileModel, InputStream> {
        @Override
        public ModelLoader<SongFileModel, InputStream> build(Context context, GenericLoaderFactory factories) {
            // Loader keeps no state, so a fresh one per build needs nothing from the factories.
            return new Loader();
        }

        @Override
        public void teardown() {
        }
    }

    public static class Loader implements StreamModelLoader<SongFileModel> {
        @Override
        public DataFetcher<InputStream> getResourceFetcher(SongFileModel model, int width, int height) {
            // The requested width and height are not used; the picture bytes are returned at their
            // stored size.
            return new Fetcher(model);
        }
    }

    /** Reads the first embedded picture of the file; fails when there is none. */
    static class Fetcher implements DataFetcher<InputStream> {
        private final SongFileModel model;

        Fetcher(SongFileModel model) {
            this.model = model;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            File file = new File(model.path);
            // Any exception from reading the file, such as an unreadable or unsupported file,
            // leaves loadData and so ends the load as failed.
            Tag tag = AudioFileIO.read(file).getTag();
            Artwork artwork = tag == null ? null : tag.getFirstArtwork();
            if (artwork == null || artwork.getBinaryData() == null) {
                // A missing picture is reported as a failed load rather than as an empty stream.
                throw new FileNotFoundException("No embedded picture in " + model.path);
            }
            // The bytes are already in memory, which is why cleanup has nothing to release.
            return new ByteArrayInputStream(artwork.getBinaryData());
        }

        @Override
        public void cleanup() {
        }

        @Override
        public String getId() {
            // The modification time makes a new cover written into the file load afresh.
            return model.path + "@" + new File(model.path).lastModified();
        }

        @Override
        public void cancel() {
        }
    }
}
