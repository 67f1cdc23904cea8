/*
 * Dialog for editing album-wide tags. On setup it fills four text fields from the first file's tag
 * using the base-class readers. saveTags collects the fields into a FieldKey map and passes it,
 * with optional artwork info, to writeTags. The dialog is dismissed when the write reports either
 * outcome.
 */
package com.bellarel.bestplayermusic.player.edittag;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.object.playeritem.ArtworkInfo;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.tag.FieldKey;

public class DialogEditTagAlbum extends EditTagDialog {

  @BindView(R.id.bestplayer_title) EditText albumTitle;
  @BindView(R.id.bestplayer_album_artist) EditText albumArtist;
  @BindView(R.id.bestplayer_genre) EditText genre;
  @BindView(R.id.bestplayer_year) EditText year;

  /**
   * Bitmap to write on save; when it is null and artworkCleared is false, no artwork change is
   * sent.
   */
  private Bitmap artwork;
  /**
   * Takes precedence over artwork in saveTags: when true, an ArtworkInfo with a null bitmap is
   * sent instead of any stored bitmap.
   */
  private boolean artworkCleared;

  @Override
  protected int getLayoutId(Bundle savedInstanceState) {
    return R.layout.dlg_change_tag_album;
  }

  @Override
  protected void setupViews(Bundle savedInstanceState, View view) {
    fillFields();
  }

  private void fillFields() {
    albumTitle.setText(readAlbum());
    albumArtist.setText(readAlbumArtist());
    genre.setText(readGenre());
    year.setText(readYear());

  }

  @Override
  protected void saveTags() {
    Map<FieldKey, String> tags = new EnumMap<>(FieldKey.class);

    tags.put(FieldKey.ALBUM, albumTitle.getText().toString());
    tags.put(FieldKey.ARTIST, albumArtist.getText().toString());
    // The album artist text is written to both the ARTIST and ALBUM_ARTIST keys.
    tags.put(FieldKey.ALBUM_ARTIST, albumArtist.getText().toString());
    tags.put(FieldKey.GENRE, genre.getText().toString());
    tags.put(FieldKey.YEAR, year.getText().toString());

    ArtworkInfo artworkInfo = null;

    // Three outcomes: cleared sends a null bitmap, a stored bitmap sends that bitmap, and neither
    // leaves artworkInfo null so writeTags leaves the artwork untouched.
    if (artworkCleared) {
      artworkInfo = new ArtworkInfo(getId(), null);
    } else if (artwork != null) {
      artworkInfo = new ArtworkInfo(getId(), artwork);
    }

    // Both callbacks dismiss, so the dialog closes whether or not the write succeeded.
    writeTags(tags, artworkInfo, new ResultCallback() {
      @Override
      public void onSuccess() { dismiss(); }



      @Override
      public void onFailure() { dismiss(); }
    });
  }

  @Override
  protected List<String> getFilePaths() {
    return null;
  }
}
