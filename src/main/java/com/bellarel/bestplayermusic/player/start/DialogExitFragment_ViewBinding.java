/*
 * Carries out DialogExitFragment's ButterKnife annotations. It finds each view by id, assigns the
 * ad container field, and attaches listeners that forward checkbox changes, Exit clicks and Cancel
 * clicks to the fragment's methods. The views that get listeners are kept so unbind can detach
 * them, clear the fragment's field and drop the target.
 */
package com.bellarel.bestplayermusic.player.start;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;

public class DialogExitFragment_ViewBinding implements Unbinder {
  private DialogExitFragment target;

  /**
   * Kept only so unbind can remove the listeners attached to these views.
   */
  private View viewNeverShowAgain;
  private View viewExit;
  private View viewCancel;

  public DialogExitFragment_ViewBinding(final DialogExitFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the id is missing from the layout, so a
    // layout change that drops one of these views fails at bind time.
    target.llAdsContainerExit = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_ads_container_exit, "field 'llAdsContainerExit'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.bestplayer_cb_never_show_again, "method 'onCheckedChanged'");
    viewNeverShowAgain = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_tv_exit, "method 'onExitApp'");
    viewExit = view;
    // DebouncingOnClickListener drops further clicks on any such listener until a posted re-enable
    // runs, so a quick double tap on Exit and Cancel reaches only one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_tv_cancel, "method 'onCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    DialogExitFragment target = this.target;
    // Unbinding twice throws. Clearing target first marks the bindings as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAdsContainerExit = null;

    ((CompoundButton) viewNeverShowAgain).setOnCheckedChangeListener(null);
    viewNeverShowAgain = null;
    viewExit.setOnClickListener(null);
    viewExit = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
