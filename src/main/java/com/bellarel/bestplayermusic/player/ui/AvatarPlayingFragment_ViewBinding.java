/*
 * Connects the four view fields of AvatarPlayingFragment to its layout by resource id and releases
 * them later. It extends BaseFragment_ViewBinding, so the base fields are bound first in the
 * constructor and released last in unbind.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.BaseFragment_ViewBinding;

public class AvatarPlayingFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AvatarPlayingFragment target;

  public AvatarPlayingFragment_ViewBinding(AvatarPlayingFragment target, View source) {
    // The base class binds its own fields before the ones below are looked up.
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type.
    target.ivSongAvatar = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_song_avatar, "field 'ivSongAvatar'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.bestplayer_ivClose, "field 'ivClose'", ImageView.class);
    target.rlAdContainer = Utils.findRequiredViewAsType(source, R.id.bestplayer_rlAdContainer, "field 'rlAdContainer'", RelativeLayout.class);
    target.flAdContainer = Utils.findRequiredViewAsType(source, R.id.bestplayer_flAdContainer, "field 'flAdContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AvatarPlayingFragment target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSongAvatar = null;
    target.ivClose = null;
    target.rlAdContainer = null;
    target.flAdContainer = null;

    // The base fields are released only after this class's own fields are cleared.
    super.unbind();
  }
}
