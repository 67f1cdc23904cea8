/*
 * Connects an AddSong2PlaylistActivity to its layout. The constructor looks up each bound view by
 * id, casts it and stores it in the activity's field, and wires the floating button's click to
 * onCreatePlaylist. unbind reverses this by clearing the fields and the listener, and each binding
 * can be unbound only once.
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

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.ParentActivity_ViewBinding;

public class AddSong2PlaylistActivity_ViewBinding extends ParentActivity_ViewBinding {
  private AddSong2PlaylistActivity target;

  /**
   * Held so that unbind can remove the click listener from the same view.
   */
  private View viewFabCreatePlaylist;

  public AddSong2PlaylistActivity_ViewBinding(final AddSong2PlaylistActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the layout lacks the id or the view has
    // another type.
    target.toolbarSongToPl = Utils.findRequiredViewAsType(source, R.id.bestplayer_toolbar, "field 'toolbarSongToPl'", Toolbar.class);
    target.appBarSongToPl = Utils.findRequiredViewAsType(source, R.id.bestplayer_app_bar_song_to_pl, "field 'appBarSongToPl'", AppBarLayout.class);
    target.rvSongToPlData = Utils.findRequiredViewAsType(source, R.id.bestplayer_rv_song_to_pl_data, "field 'rvSongToPlData'", RecyclerView.class);
    // The button is looked up once and serves as both the field value and the click source.
    view = Utils.findRequiredView(source, R.id.bestplayer_fab_create_playlist, "field 'fabCreatePlaylist' and method 'onCreatePlaylist'");
    target.fabCreatePlaylist = Utils.castView(view, R.id.bestplayer_fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
    viewFabCreatePlaylist = view;
    // Clicks pass through ButterKnife's debouncing listener before reaching onCreatePlaylist.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreatePlaylist();
      }
    });
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    // container needs no cast because its field is a plain View.
    target.container = Utils.findRequiredView(source, R.id.bestplayer_container, "field 'container'");
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    target.ivSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_no_data, "field 'ivSongToPlNoPl'", ImageView.class);
    target.tvSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_no_data, "field 'tvSongToPlNoPl'", TextView.class);
  }

  @Override
  public void unbind() {
    AddSong2PlaylistActivity target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarSongToPl = null;
    target.appBarSongToPl = null;
    target.rvSongToPlData = null;
    target.fabCreatePlaylist = null;
    target.llBannerBottom = null;
    target.container = null;
    target.llAdsContainerEmptySong = null;
    target.ivSongToPlNoPl = null;
    target.tvSongToPlNoPl = null;

    // The listener is removed so the view no longer calls into the activity.
    viewFabCreatePlaylist.setOnClickListener(null);
    viewFabCreatePlaylist = null;

    // Parent bindings are cleared last, after this class's own fields.
    super.unbind();
  }
}
