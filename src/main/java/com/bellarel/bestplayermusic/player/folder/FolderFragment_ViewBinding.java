/*
 * Wires the folder list layout to FolderFragment. It finds nine views and stores them in the
 * fragment's fields. It puts a touch listener on the switch that calls switchStatus and a
 * debounced click listener on the search box that calls fakeClick. unbind clears the fields,
 * removes both listeners, then calls the base unbind, and it throws if called twice.
 */
package com.bellarel.bestplayermusic.player.folder;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.BaseFragment_ViewBinding;

public class FolderFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null until unbind, where its null value marks the bindings as cleared.
   */
  private FolderFragment target;

  /**
   * Kept only so unbind can remove the touch listener.
   */
  private View switchView;

  private View searchBoxView;

  /**
   * Suppresses the lint warning about a touch listener that never calls performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  public FolderFragment_ViewBinding(final FolderFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from the layout or has another type.
    target.rvFolders = Utils.findRequiredViewAsType(source, R.id.bestplayer_rv_folders, "field 'rvFolders'", RecyclerView.class);
    target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.bestplayer_swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    target.ivNoFolders = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_no_data, "field 'ivNoFolders'", ImageView.class);
    target.llAdsContainerEmptyFolder = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_ads_container_empty, "field 'llAdsContainerEmptyFolder'", LinearLayout.class);
    target.tvNoFolders = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_no_data, "field 'tvNoFolders'", TextView.class);
    target.frTreeFolder = Utils.findRequiredViewAsType(source, R.id.bestplayer_fr_tree_folder, "field 'frTreeFolder'", FrameLayout.class);
    target.frfolderDetail = Utils.findRequiredViewAsType(source, R.id.bestplayer_fr_folder_details, "field 'frfolderDetail'", FrameLayout.class);
    View view;
    // One lookup serves both the field and the touch handler. castView checks that the view is a
    // SwitchCompat.
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_show_root, "field 'swShowRoot' and method 'switchStatus'");
    target.swShowRoot = Utils.castView(view, R.id.bestplayer_btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
    switchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // castParam casts the touched view for switchStatus's first parameter. The boolean
        // returned decides whether the touch is consumed.
        return target.switchStatus(Utils.castParam(v, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), event);
      }
    });
    // boxHeader is the bestplayer_box_search view, wired to fakeClick.
    view = Utils.findRequiredView(source, R.id.bestplayer_box_search, "field 'boxHeader' and method 'fakeClick'");
    target.boxHeader = view;
    searchBoxView = view;
    // Debounced, so rapid repeated taps call fakeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FolderFragment target = this.target;
    // A second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFolders = null;
    target.swipeRefreshFolders = null;
    target.ivNoFolders = null;
    target.llAdsContainerEmptyFolder = null;
    target.tvNoFolders = null;
    target.frTreeFolder = null;
    target.frfolderDetail = null;
    target.swShowRoot = null;
    target.boxHeader = null;

    // The listeners are removed so the views no longer reference the fragment through them.
    switchView.setOnTouchListener(null);
    switchView = null;
    searchBoxView.setOnClickListener(null);
    searchBoxView = null;

    super.unbind();
  }
}
