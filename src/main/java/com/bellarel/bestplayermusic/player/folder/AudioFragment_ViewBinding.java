/*
 * Connects AudioFragment's fields and handlers to its inflated layout. The constructor looks up
 * each view by id, stores it in the fragment's fields and installs listeners that forward touches
 * to switchStatus and clicks to fakeClick. The views that carry listeners are kept so unbind can
 * remove those listeners and clear every field. unbind can run only once.
 */
package com.bellarel.bestplayermusic.player.folder;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.BaseFragment_ViewBinding;

@SuppressLint("ClickableViewAccessibility")
public class AudioFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AudioFragment target;

  /**
   * These three view fields exist only so unbind can remove the listeners installed on them.
   */
  private View viewShowRoot;

  private View viewBoxSearch;

  private View viewRootContainer;

  public AudioFragment_ViewBinding(final AudioFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws when the id is missing from the layout, naming the field in the
    // message.
    target.rvFolder = Utils.findRequiredViewAsType(source, R.id.bestplayer_rv_audio, "field 'rvFolder'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_show_root, "field 'swShowRoot' and method 'switchStatus'");
    target.swShowRoot = Utils.castView(view, R.id.bestplayer_btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
    viewShowRoot = view;
    // Raw touch events go to switchStatus, and its return value decides whether the switch handles
    // the touch itself.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.switchStatus(Utils.castParam(v, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), event);
      }
    });
    target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.bestplayer_swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    target.tvCurrentPath = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_current_path, "field 'tvCurrentPath'", TextView.class);
    target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_no_data, "field 'ivSongNoSong'", ImageView.class);
    target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_no_data, "field 'tvSongNoSong'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bestplayer_box_search, "field 'boxHeader' and method 'fakeClick'");
    target.boxHeader = view;
    viewBoxSearch = view;
    // The debouncing listener ignores clicks that follow each other too quickly, so a burst of
    // taps calls fakeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClick(v);
      }
    });
    // The root container is looked up only to get its click listener; no field of the fragment
    // holds it.
    view = Utils.findRequiredView(source, R.id.bestplayer_root_container, "method 'fakeClick'");
    viewRootContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AudioFragment target = this.target;
    // target is cleared before anything else, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFolder = null;
    target.swShowRoot = null;
    target.swipeRefreshFolders = null;
    target.tvCurrentPath = null;
    target.ivSongNoSong = null;
    target.tvSongNoSong = null;
    target.llAdsContainerEmptySong = null;
    target.boxHeader = null;

    // Removing the listeners stops these views from keeping references to the fragment.
    viewShowRoot.setOnTouchListener(null);
    viewShowRoot = null;
    viewBoxSearch.setOnClickListener(null);
    viewBoxSearch = null;
    viewRootContainer.setOnClickListener(null);
    viewRootContainer = null;

    // The superclass clears its own bindings last.
    super.unbind();
  }
}
