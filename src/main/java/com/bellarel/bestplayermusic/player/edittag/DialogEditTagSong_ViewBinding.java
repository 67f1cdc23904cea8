/*
 * Connects the song dialog to its layout. The constructor looks up seven EditText fields and two
 * buttons by id, assigns the fields into the dialog and wires the buttons to onClickCancel and
 * onClickOk. unbind reverses each step, nulling the fields and removing both click listeners.
 */
package com.bellarel.bestplayermusic.player.edittag;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;

public class DialogEditTagSong_ViewBinding implements Unbinder {
  private DialogEditTagSong target;

  /**
   * Kept so unbind can detach the click listeners; both are nulled along with the target.
   */
  private View cancelButton;
  private View okButton;

  public DialogEditTagSong_ViewBinding(DialogEditTagSong target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or has a different view type, so the layout must
    // contain every one of these ids.
    target.songTitle = Utils.findRequiredViewAsType(source, R.id.bestplayer_title1, "field 'songTitle'", EditText.class);
    target.albumTitle = Utils.findRequiredViewAsType(source, R.id.bestplayer_title2, "field 'albumTitle'", EditText.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.bestplayer_artist, "field 'artist'", EditText.class);
    target.genre = Utils.findRequiredViewAsType(source, R.id.bestplayer_genre, "field 'genre'", EditText.class);
    target.year = Utils.findRequiredViewAsType(source, R.id.bestplayer_year, "field 'year'", EditText.class);
    target.trackNumber = Utils.findRequiredViewAsType(source, R.id.bestplayer_image_text, "field 'trackNumber'", EditText.class);
    target.lyrics = Utils.findRequiredViewAsType(source, R.id.bestplayer_lyrics, "field 'lyrics'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_cancel, "method 'onClickCancel'");
    cancelButton = view;
    // DebouncingOnClickListener ignores repeat clicks until a posted re-enable runs after the
    // previous click, so a quick double tap on OK does not call saveTags twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_ok, "method 'onClickOk'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOk();
      }
    });
  }

  @Override
  public void unbind() {
    DialogEditTagSong target = this.target;
    // Calling unbind a second time throws; target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songTitle = null;
    target.albumTitle = null;
    target.artist = null;
    target.genre = null;
    target.year = null;
    target.trackNumber = null;
    target.lyrics = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
    okButton.setOnClickListener(null);
    okButton = null;
  }
}
