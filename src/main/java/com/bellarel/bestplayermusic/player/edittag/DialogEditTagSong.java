/*
 * Dialog that edits one song's tags. newInstance stores the Song, and setupViews fills seven
 * fields from it and from the file tag. The OK button runs saveTags, which validates the title,
 * compares every field with its starting value and writes only when something changed. Hidden
 * songs hand the tag map to the activity through an ItemActionRunner instead of being written
 * directly; other songs are written through writeSongTags, with toasts reporting the outcome.
 * Cancel, an unchanged form and each write outcome all close the dialog.
 */
package com.bellarel.bestplayermusic.player.edittag;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.command.ItemActionRunner;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.common.files.HiddenFileChecker;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.ParentActivity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.tag.FieldKey;

public class DialogEditTagSong extends EditTagDialog {

  @BindView(R.id.bestplayer_title1) EditText songTitle;
  @BindView(R.id.bestplayer_title2) EditText albumTitle;
  @BindView(R.id.bestplayer_artist) EditText artist;
  @BindView(R.id.bestplayer_genre)  EditText genre;
  @BindView(R.id.bestplayer_year) EditText year;
  @BindView(R.id.bestplayer_image_text) EditText trackNumber;
  @BindView(R.id.bestplayer_lyrics) EditText lyrics;


  /**
   * Set only by newInstance; fillFields, saveTags and getFilePaths all dereference it, so the
   * dialog must be created through newInstance.
   */
  private Song song;

  public static DialogEditTagSong newInstance(Song song) {
    DialogEditTagSong dialog = new DialogEditTagSong();
    dialog.song = song;
    return dialog;
  }

  @Override
  protected int getLayoutId(Bundle savedInstanceState) {
    return R.layout.dlg_change_tag_song;
  }

  @Override
  protected void setupViews(Bundle savedInstanceState, View view) {
    fillFields();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Copies the current attributes so only size and gravity change; because onResume follows
    // onStart, this WRAP_CONTENT width replaces the 80% width set in EditTagDialog.onStart.
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    lp.copyFrom(getDialog().getWindow().getAttributes());
    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.gravity = Gravity.CENTER;
    getDialog().getWindow().setAttributes(lp);
  }

  private void fillFields() {

    // Title, album and artist come from the Song object, not the file tag; each cursor is placed
    // at the end of its text.
    songTitle.setText(song.getTitle());
    setCursorPosition(songTitle, song.getTitle().length());

    albumTitle.setText(song.getAlbumName());
    setCursorPosition(albumTitle, song.getAlbumName().length());

    artist.setText(song.getArtistName());
    setCursorPosition(artist, song.getArtistName().length());

    // readGenre returns null when the tag can't be read, so the cursor moves only for a non-empty
    // genre; the length comes from a second file read.
    String strGenre = readGenre();
    genre.setText(strGenre);
    if (!TextUtils.isEmpty(strGenre)) {
      setCursorPosition(genre, readGenre().length());
    }

    // Year and track are shown through String.valueOf, and saveTags compares the edited text
    // against the same conversion.
    year.setText(String.valueOf(song.getYear()));
    setCursorPosition(year, String.valueOf(song.getYear()).length());

    trackNumber.setText(String.valueOf(song.getTrackNumber()));
    setCursorPosition(trackNumber, String.valueOf(song.getTrackNumber()).length());

    lyrics.setText(readLyrics());
  }

  /**
   * Swallows any exception from setSelection, such as an index past the text length, so cursor
   * placement never stops the fields from filling.
   */
  private void setCursorPosition(EditText et, int pos) {
    try {
      et.setSelection(pos);
    } catch (Exception e) {
    }
  }

  @Override
  protected  void saveTags() {


    String songTitleStr = songTitle.getText().toString();
    String albumTitleStr = albumTitle.getText().toString();
    String artistStr = artist.getText().toString();
    String genreStr = genre.getText().toString();
    String yearStr = year.getText().toString();
    String trackNumberStr = trackNumber.getText().toString();
    String lyricsStr = lyrics.getText().toString();

    // Genre and lyrics are re-read from the file for comparison; if a read returns null,
    // equals(null) is false and the form counts as changed.
    String genreCompare = readGenre();
    String lyricsCompare = readLyrics();


    // A title of only spaces, for example "  ", trims to length 0 and is rejected with a toast;
    // the method returns and the dialog stays open.
    if (TextUtils.isEmpty(songTitleStr) || songTitleStr.trim().length() == 0) {
      CommonUtils.showToast(getActivity(), R.string.bestplayer_msg_song_title_empty);
      return;
    }

    // Something is written only when at least one field differs from its starting value; otherwise
    // the dialog just closes.
    if (!song.getTitle().equals(songTitleStr)
        || !song.getAlbumName().equals(albumTitleStr)
        || !song.getArtistName().equals(artistStr)
        || !String.valueOf(song.getYear()).equals(yearStr)
        || !String.valueOf(song.getTrackNumber()).equals(trackNumberStr)
        || !genreStr.equals(genreCompare)
        || !lyricsStr.equals(lyricsCompare)) {
      Map<FieldKey, String> tags = new EnumMap<>(FieldKey.class);

      // Values are trimmed before writing, although the change check above compared the untrimmed
      // text.
      tags.put(FieldKey.TITLE, songTitleStr.trim());
      tags.put(FieldKey.ALBUM, albumTitleStr.trim());
      tags.put(FieldKey.ARTIST, artistStr.trim());
      tags.put(FieldKey.GENRE, genreStr.trim());
      tags.put(FieldKey.YEAR, yearStr.trim());
      tags.put(FieldKey.TRACK, trackNumberStr.trim());
      tags.put(FieldKey.LYRICS, lyricsStr.trim());

      // Hidden songs are not written here: the tag map is packed into an EDITAG action set on the
      // activity, and HiddenFileChecker.handleHidden takes over before the dialog closes.
      if(HiddenFileChecker.isHidden(getActivity(), song)) {

        ParentActivity activity = (ParentActivity) getActivity();
        activity.setResultListener(new ItemActionRunner(ItemActionRunner.ActionType.EDITAG, song, tags));
        HiddenFileChecker.handleHidden(getActivity());
        dismiss();

      } else {
        writeSongTags(song, tags, null, new ResultCallback() {
          @Override
          public void onSuccess() {
            CommonUtils.showToast(getActivity(), R.string.bestplayer_edit_tag_success);
            dismiss();
          }

          private void showFailureToast() {
            CommonUtils.showToast(getActivity(), R.string.bestplayer_edit_tag_fail);
          }

          // The failure toast is posted through a main-looper Handler so it runs on the UI thread
          // whichever thread calls onFailure; dismiss is called straight away.
          @Override
          public void onFailure() {
            (new Handler(Looper.getMainLooper())).post(() -> showFailureToast());

            dismiss();
          }
        });
      }

    } else {
      dismiss();
    }
  }

  @Override
  protected List<String> getFilePaths() {
    // Single-element list holding the song's data path; EditTagDialog reads tags from element 0
    // and returns no dialog when the list is empty.
    ArrayList<String> list = new ArrayList<>(1);
    list.add(song.data);
    return list;
  }

  @OnClick(R.id.bestplayer_btn_cancel)
  public void onClickCancel() {
    dismiss();
  }

  @OnClick(R.id.bestplayer_btn_ok)
  public void onClickOk() {
    saveTags();
  }
}
