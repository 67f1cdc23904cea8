/*
 * Writes edited tag fields and album art into one or more audio files on a background thread while
 * a dialog shows how many files are done. It then reports the outcome on the main thread.
 * doInBackground first turns any new artwork bitmap into a temporary PNG. It then reads each path
 * with jaudiotagger, applies the field map and the artwork change, and commits. After all files
 * succeed it replaces or deletes the stored album art for the album. onPostExecute and onCancelled
 * both pass the TagEdit, or null on failure, to updateSongLibrary, which updates the library for
 * edits tied to a Song and then calls the callback.
 */
package com.bellarel.bestplayermusic.player.edittag;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.artwork.AlbumArtModel;
import com.bellarel.bestplayermusic.common.media.SongEditHelper;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.playeritem.ArtworkInfo;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.service.MusicPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

/**
 * The task takes a TagEdit as input and publishes Integer pairs as progress: the current file
 * number and the file count. Its result is the same TagEdit, or null on failure.
 */
public class SaveTagTask extends ProgressDialogTask<SaveTagTask.TagEdit, Integer, SaveTagTask.TagEdit> {
    Context context;
    EditTagDialog.ResultCallback callback;
    public SaveTagTask(Context context, EditTagDialog.ResultCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected TagEdit doInBackground(SaveTagTask.TagEdit... params) {
        try {
            // Only the first TagEdit is used; any further params are ignored.
            final TagEdit edit = params[0];
            File newArtwork = null;
            Artwork artwork = null;
            // An ArtworkInfo with a bitmap means replace the art, an ArtworkInfo without one means
            // remove it, and a null ArtworkInfo leaves artwork untouched.
            if (edit.artworkInfo != null && edit.artworkInfo.artwork != null) {
                try {
                    // replace album art
                    final File artworkFile = AlbumArtModel.getTempArtworkFile().getCanonicalFile();
                    FileOutputStream out = new FileOutputStream(artworkFile);
                    // PNG is lossless, so Bitmap.compress ignores the quality argument 0.
                    edit.artworkInfo.artwork.compress(Bitmap.CompressFormat.PNG, 0, out);
                    out.close();
                    newArtwork = artworkFile;
                    artwork = ArtworkFactory.createArtworkFromFile(newArtwork);
                } catch (IOException e) {
                    // If the temp file cannot be written, artwork stays null, so the loop below
                    // neither sets art nor marks save, and the other tag fields are still written.
                    e.printStackTrace();
                }
            }

            // i numbers files for the progress dialog. save and delete record whether any file
            // really had its art replaced or removed, so the album art store is changed only in
            // that case.
            int i = 0;
            boolean save = false;
            boolean delete = false;
            for (final String src : edit.paths) {
                // The pre-increment makes progress start at 1: with 3 paths the dialog shows 1/3,
                // then 2/3, then 3/3.
                publishProgress(++i, edit.paths.size());
                try {
                    File input = new File(src);
                    final AudioFile f = AudioFileIO.read(input);
                    // Files with no tag get a default one, so edits also apply to untagged files.
                    final Tag tag = f.getTagOrCreateAndSetDefault();
                    // set generic tags
                    if (edit.tags != null)
                        for (final Map.Entry<FieldKey, String> tagEntry : edit.tags.entrySet()) {
                            try {
                                // A field that the file's tag format rejects is skipped on its
                                // own, and the remaining fields are still set.
                                tag.setField(tagEntry.getKey(), tagEntry.getValue());
                            }catch (Exception e){e.printStackTrace();}
                        }

                    // set album art

                    if (edit.artworkInfo != null) {
                        if (edit.artworkInfo.artwork == null) {
                            tag.deleteArtworkField();
                            delete = true;
                        } else if (artwork != null) {
                            // Old pictures are removed before adding the new one, so the file ends
                            // up with only the new artwork rather than an extra picture.
                            tag.deleteArtworkField();
                            tag.setField(artwork);
                            save = true;
                        }
                    }
                    // Nothing reaches the file on disk until commit, and it runs once per file
                    // after all changes are applied.
                    f.commit();
                } catch (CannotReadException | IOException | CannotWriteException
                        | TagException | ReadOnlyFileException | InvalidAudioFrameException e) {
                    e.printStackTrace();
                    // The first file that fails stops the loop, but files already committed stay
                    // changed. Returning null makes updateSongLibrary report the failure.
                    return null;
                }
            }

            final Context context = getContext();
            if (context != null) {
                // save becomes true only when artwork is non-null, and artwork is set only after
                // newArtwork is assigned, so newArtwork is present here.
                if (save)
                    AlbumArtModel.replaceAlbumArt(context, edit.artworkInfo.albumId, newArtwork.getPath());
                else if (delete)
                    AlbumArtModel.deleteAlbumArt(context, edit.artworkInfo.albumId);
            }
            // Returning the same edit lets updateSongLibrary read its paths, tags and song.
            return edit;
        }catch (Exception e){e.printStackTrace();}
        // Any other exception also yields null, which updateSongLibrary reports as a failure.
        return null;
    }

    @Override
    protected void onPostExecute(TagEdit result) {
        super.onPostExecute(result);
        updateSongLibrary(result);
    }

    @Override
    protected void onCancelled(TagEdit result) {
        super.onCancelled(result);
        // A cancelled task reports through the same path, so the callback still hears success or
        // failure.
        updateSongLibrary(result);
    }

    private void updateSongLibrary(TagEdit result){
        // Failure and success are both reported here, on the main thread.
        if (result == null || result.paths == null) {
            if (callback != null)
                callback.onFailure();
            return;
        }
        // An edit without a song (writeTags) has no library row to update: the written files are
        // the result.
        if (result.song == null) {
            if (callback != null)
                callback.onSuccess();
            return;
        }
        // Everything else depends on this call returning true: only then are the database row, the
        // song-list event and the player's copy updated. Each toSong call builds a new Song from
        // the same tags.
        if(SongEditHelper.updateSong(getContext(), result.toSong())){
            DatabaseManager.getInstance().getDaoHelper().updateSong(result.toSong());
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.bellarel.bestplayermusic.events.PlayerEvent(com.bellarel.bestplayermusic.events.EventType.SONG_LIST_CHANGED));
            MusicPlayer.updateSongs(Arrays.asList(result.toSong()));
            if (callback != null)
                callback.onSuccess();
        } else if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    protected Dialog createDialog(Context c){
        return new MaterialDialog.Builder(c)
                .title(R.string.bestplayer_saving_changes)
                .cancelable(false)
                .progress(false, 0)
                .build();
    }

    @Override
    protected void updateDialog(Dialog dialog, Integer... values){
        super.updateDialog(dialog, values);

        MaterialDialog materialDialog = (MaterialDialog) dialog;
        // values[1] is the file count and values[0] the current file number, matching
        // publishProgress(++i, size).
        materialDialog.setMaxProgress(values[1]);
        materialDialog.setProgress(values[0]);
    }

    /**
     * One edit request. A null tags map writes no fields, a null artworkInfo leaves art alone, and
     * song is set only by the four-argument constructor.
     */
    public static class TagEdit {
        public final Collection<String> paths;
        public final Map<FieldKey, String> tags;
        private ArtworkInfo artworkInfo;
        private Song song;
        public TagEdit(Collection<String> paths, Map<FieldKey, String> tags, ArtworkInfo artworkInfo) {
            this.paths = paths;
            this.tags = tags;
            this.artworkInfo = artworkInfo;
        }

        public TagEdit(Song song, Collection<String> paths, Map<FieldKey, String> tags, ArtworkInfo artworkInfo) {
            this.paths = paths;
            this.tags = tags;
            this.artworkInfo = artworkInfo;
            this.song = song;
        }

        /**
         * Takes title, album, artist, year and track from the tags and copies every id and file
         * field from the original song. It returns null without tags and needs song to be
         * non-null, which updateSongLibrary checks first.
         */
        public Song toSong(){
            if(tags==null)return null;
            Song newSong = new Song();
            newSong.setTitle(tags.get(FieldKey.TITLE));
            newSong.setAlbumName(tags.get(FieldKey.ALBUM));
            newSong.setArtistName(tags.get(FieldKey.ARTIST));
            // A blank year or track is not parsed and keeps the Song's default. A year of "2004"
            // becomes 2004.
            if(!TextUtils.isEmpty(tags.get(FieldKey.YEAR)))
                newSong.setYear(Integer.parseInt(tags.get(FieldKey.YEAR)));
            if(!TextUtils.isEmpty(tags.get(FieldKey.TRACK)))
                newSong.setTrackNumber(Integer.parseInt(tags.get(FieldKey.TRACK)));
            newSong.setId(song.getId());
            newSong.setAlbumId(song.getAlbumId());
            newSong.setCursorId(song.getCursorId());
            newSong.setArtistId(song.getArtistId());
            newSong.setData(song.getData());
            newSong.setDateModified(song.getDateModified());
            newSong.setDuration(song.getDuration());
            newSong.setFolderId(song.getFolderId());
            newSong.setNameFile(song.getNameFile());
            newSong.setExclude(song.getExclude());
            newSong.setExcludeOnlySongList(song.getExcludeOnlySongList());
            return newSong;
        }
    }
}
