/*
 * Connects an AddSongFromPlaylistActivity to its layout. The constructor finds each bound view by
 * id, casts it to the field's type and stores it on the activity, and it attaches no click
 * handlers. unbind clears those fields and then the parent's, and it throws if the binding was
 * already cleared.
 */
package com.bellarel.bestplayermusic.player.listsong.add2list;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.ParentActivity_ViewBinding;

public class AddSongFromPlaylistActivity_ViewBinding extends ParentActivity_ViewBinding {
  private AddSongFromPlaylistActivity target;

  public AddSongFromPlaylistActivity_ViewBinding(AddSongFromPlaylistActivity target, View source) {
    super(target, source);

    this.target = target;

    // The container is found under its own id and needs no cast, since its field is a plain View.
    target.container = Utils.findRequiredView(source, R.id.bestplayer_container_add_song_to_playlist, "field 'container'");
    // Each lookup throws an exception naming the field when the id is missing from the layout or
    // the view has the wrong type.
    target.toolbarSongToPl = Utils.findRequiredViewAsType(source, R.id.bestplayer_toolbar, "field 'toolbarSongToPl'", Toolbar.class);
    target.appBarSongToPl = Utils.findRequiredViewAsType(source, R.id.bestplayer_app_bar_song_to_pl, "field 'appBarSongToPl'", AppBarLayout.class);
    target.rvSongToPlData = Utils.findRequiredViewAsType(source, R.id.bestplayer_rv_song_to_pl_data, "field 'rvSongToPlData'", RecyclerView.class);
    // The floating button is bound even though the activity hides it, and no listener is attached
    // here.
    target.fabCreatePlaylist = Utils.findRequiredViewAsType(source, R.id.bestplayer_fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
    target.ivSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_no_data, "field 'ivSongToPlNoPl'", ImageView.class);
    target.tvSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_no_data, "field 'tvSongToPlNoPl'", TextView.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AddSongFromPlaylistActivity target = this.target;
    // Guards against a second unbind of the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.toolbarSongToPl = null;
    target.appBarSongToPl = null;
    target.rvSongToPlData = null;
    target.fabCreatePlaylist = null;
    target.ivSongToPlNoPl = null;
    target.tvSongToPlNoPl = null;
    target.llBannerBottom = null;
    target.llAdsContainerEmptySong = null;

    // Parent fields are cleared after this class's own.
    super.unbind();
  }
}
