/*
 * Binds the fragment's RecyclerView field by id after the base binding has bound its own views. On
 * unbind, it clears that field before the base binding clears its own. A second unbind throws
 * because target is already null.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.BaseFragment_ViewBinding;

public class PlayingListFragment_ViewBinding extends BaseFragment_ViewBinding {

  private PlayingListFragment target;

  public PlayingListFragment_ViewBinding(PlayingListFragment target, View view) {
    super(target, view);
    this.target = target;

    target.rvPlayingSongs = Utils.findRequiredViewAsType(view, R.id.bestplayer_rv_playing_songs, "field 'rvPlayingSongs'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PlayingListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPlayingSongs = null;

    super.unbind();
  }
}
