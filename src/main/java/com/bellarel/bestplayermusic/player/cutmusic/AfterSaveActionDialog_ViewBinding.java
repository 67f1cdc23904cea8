/*
 * Attaches both action buttons of AfterSaveActionDialog to its closeAndSendResult handler. Each
 * listener passes the clicked view, so the dialog can tell the buttons apart by id. unbind
 * detaches both listeners and clears the target, and a second call throws IllegalStateException.
 */
package com.bellarel.bestplayermusic.player.cutmusic;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;

public class AfterSaveActionDialog_ViewBinding implements Unbinder {
  private AfterSaveActionDialog target;

  /**
   * Both button views are kept only so unbind can remove their listeners.
   */
  private View viewDoNothing;

  private View viewMakeDefault;

  public AfterSaveActionDialog_ViewBinding(AfterSaveActionDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bestplayer_button_do_nothing, "method 'closeAndSendResult'");
    viewDoNothing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked button, so its id ends up in the result message's arg1.
        target.closeAndSendResult(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_button_make_default, "method 'closeAndSendResult'");
    viewMakeDefault = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeAndSendResult(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AfterSaveActionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewDoNothing.setOnClickListener(null);
    viewDoNothing = null;
    viewMakeDefault.setOnClickListener(null);
    viewMakeDefault = null;
  }
}
