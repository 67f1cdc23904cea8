/*
 * Base for the tag-editing dialogs. onCreateDialog inflates the subclass layout, binds its views,
 * fetches the file paths and lets the subclass fill its fields before wrapping the view in a
 * MaterialDialog. The read helpers all take values from the first stored path, and writeTags and
 * writeSongTags run a SaveTagTask with the result callback. getFilePaths must therefore return a
 * non-empty list before setupViews runs. onDestroy releases the view bindings.
 */
package com.bellarel.bestplayermusic.player.edittag;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bellarel.bestplayermusic.object.playeritem.ArtworkInfo;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.utility.DebugLog;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

public abstract class EditTagDialog extends DialogFragment {

  /**
   * Set only when a layout was inflated; onDestroy unbinds it once and then nulls it.
   */
  protected Unbinder unbinder;

  /**
   * Stored by onCreateDialog; every read helper uses element 0, so they work only after that call.
   */
  private List<String> filePaths;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    int layoutId = getLayoutId(savedInstanceState);

    View contentView = null;
    // A layout id of 0 skips inflation and binding, leaving contentView null for setupViews and
    // the builder.
    if (layoutId != 0) {
      contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
      unbinder = ButterKnife.bind(this, contentView);
    }

    filePaths = getFilePaths();
    // With an empty path list no dialog is returned and setupViews is never called.
    if (filePaths.isEmpty()) {
      return null;
    }

    setupViews(savedInstanceState, contentView);

    com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
    return builder.customView(contentView, false)
        .build();
  }

  /**
   * A callback that is invoked when writing is finished (either
   * successfully or not).
   */
  public interface ResultCallback {
    /**
     * Called when writing tags completed successfully.
     */
    void onSuccess();

    /**
     * Called when writing tags failed.
     */
    void onFailure();
  }

  /**
   * Writes the given tag fields and artwork to each of the files
   * returned from {@link #getFilePaths()}.
   *
   * @param fields
   * 	Fields to modify.
   * @param artworkInfo
   * 	The artwork modification info, or null to not modify
   *    the album artwork.
   * @param callback
   * 	Callback called when the result is available.
   */
  protected void writeTags(Map<FieldKey, String> fields, ArtworkInfo artworkInfo, ResultCallback callback) {
    // Calls getFilePaths again instead of using the stored list, so the task gets whatever the
    // subclass returns at save time.
    SaveTagTask task = new SaveTagTask(getActivity(), callback);
    task.execute(new SaveTagTask.TagEdit(getFilePaths(), fields,  artworkInfo));
  }

  /**
   * Same as writeTags, but the Song is also passed into the TagEdit.
   */
  protected void writeSongTags(Song song, Map<FieldKey, String> fields, ArtworkInfo artworkInfo, ResultCallback callback) {
    SaveTagTask task = new SaveTagTask(getActivity(), callback);
    task.execute(new SaveTagTask.TagEdit(song, getFilePaths(), fields,  artworkInfo));
  }

  /**
   * Each read opens the file afresh; any exception, including a missing first path, yields null
   * instead of a value.
   */
  protected String readAlbum() {
    try {
      AudioFile audioFile = readAudioFile(filePaths.get(0));
      Tag tag = audioFile.getTagOrCreateAndSetDefault();

      return tag.getFirst(FieldKey.ALBUM);
    } catch (Exception e) {
      return null;
    }
  }

  protected String readAlbumArtist() {
    try {
      AudioFile audioFile = readAudioFile(filePaths.get(0));
      Tag tag = audioFile.getTagOrCreateAndSetDefault();

      return tag.getFirst(FieldKey.ALBUM_ARTIST);
    } catch (Exception e) {
      return null;
    }
  }

  protected String readYear() {
    try {
      AudioFile audioFile = readAudioFile(filePaths.get(0));
      Tag tag = audioFile.getTagOrCreateAndSetDefault();

      return tag.getFirst(FieldKey.YEAR);
    } catch (Exception e) {
      return null;
    }
  }

  protected String readGenre() {
    try {
      AudioFile audioFile = readAudioFile(filePaths.get(0));
      Tag tag = audioFile.getTagOrCreateAndSetDefault();

      return tag.getFirst(FieldKey.GENRE);
    } catch (Exception e) {
      return null;
    }
  }

  protected String readLyrics() {
    try {
      AudioFile audioFile = readAudioFile(filePaths.get(0));
      Tag tag = audioFile.getTagOrCreateAndSetDefault();

      return tag.getFirst(FieldKey.LYRICS);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * On failure it logs and returns a blank AudioFile instead of throwing; any later failure
   * reading its tag is caught by the calling helper, which returns null.
   */
  private AudioFile readAudioFile(String filePath) {
    try {
      return AudioFileIO.read(new File(filePath));
    } catch (Exception e) {
      DebugLog.loge("Could not read audio file " + filePath);
      return new AudioFile();
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    if (getDialog().getWindow() != null) {
      // Width is 80% of the activity's decor view; for example, 1080 px gives 1080 * 8 / 10 = 864
      // px, with integer division rounding down.
      int width  = getActivity().getWindow().getDecorView().getWidth()  * 8 / 10;
      int height = ViewGroup.LayoutParams.WRAP_CONTENT;

      getDialog().getWindow().setLayout(width, height);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Unbinder.EMPTY has nothing to release, so only a real binding is unbound.
    if (unbinder != null && unbinder != Unbinder.EMPTY) {
      unbinder.unbind();
    }
    unbinder = null;
  }

  protected abstract void setupViews(Bundle savedInstanceState, View contentView);
  /** Saves the user modifications to the tag. */
  protected abstract void saveTags();

  protected abstract List<String> getFilePaths();
  protected abstract int getLayoutId(Bundle savedInstanceState);
}
