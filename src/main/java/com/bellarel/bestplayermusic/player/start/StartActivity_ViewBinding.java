/*
 * Assigns StartActivity's annotated view fields from the source view after the parent binding has
 * done its own, and connects the loading overlay's clicks to fakeClickProgress through a
 * debouncing listener. unbind reverses this: it clears every field and the click listener, then
 * lets the parent unbind. A second unbind throws.
 */
package com.bellarel.bestplayermusic.player.start;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.ParentActivity_ViewBinding;
import com.bellarel.bestplayermusic.player.myview.tablayout.PerformanceTabView;

// StartActivity_ViewBinding extends ParentActivity_ViewBinding
public class StartActivity_ViewBinding extends ParentActivity_ViewBinding {
   private StartActivity target;
   private View progressClickView;

   public StartActivity_ViewBinding(StartActivity target, View source) {
      super(target, source);
      this.target = target;
      // Butterknife's findRequiredView throws if the id is absent from the source, so a layout
      // missing any of these views fails at binding time.
      target.mainScreen = Utils.findRequiredView(source, R.id.bestplayer_main_screen, "field 'mainScreen'");
      target.pagerTab = Utils.findRequiredViewAsType(source, R.id.bestplayer_pager_tab, "field 'pagerTab'", PerformanceTabView.class);
      target.pagerMain = Utils.findRequiredViewAsType(source, R.id.bestplayer_pager_main, "field 'pagerMain'", ViewPager.class);
      target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
      target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.bestplayer_fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
      target.rlSplash = Utils.findRequiredViewAsType(source, R.id.bestplayer_rl_splash, "field 'rlSplash'", RelativeLayout.class);

      View view;
      // Get the FrameLayout of the loading indicator
      view = Utils.findRequiredView(source, R.id.bestplayer_progress_loading, "field 'mProgressLoading' and method 'fakeClickProgress'");
      target.mProgressLoading = Utils.castView(view, R.id.bestplayer_progress_loading, "field 'mProgressLoading'", FrameLayout.class);
      progressClickView = view;
      // Bind click listener - prevents taps from passing through to underlying views
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.fakeClickProgress();
         }
      });

      target.fabCreatePlaylist = Utils.findRequiredViewAsType(source, R.id.bestplayer_fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionMenu.class);
      target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.bestplayer_app_bar, "field 'appBarLayout'", AppBarLayout.class);
   }

   @Override
   public void unbind() {
      StartActivity target = this.target;
      // target is nulled on the first unbind, which is how a repeated call is detected.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      }
      this.target = null;

      target.mainScreen = null;
      target.pagerTab = null;
      target.pagerMain = null;
      target.llBannerBottom = null;
      target.frPlayerControls = null;
      target.rlSplash = null;
      target.mProgressLoading = null;
      target.fabCreatePlaylist = null;
      target.appBarLayout = null;

      // The listener is removed so the overlay no longer holds a reference back to the activity.
      progressClickView.setOnClickListener(null);
      progressClickView = null;

      super.unbind();
   }
}
