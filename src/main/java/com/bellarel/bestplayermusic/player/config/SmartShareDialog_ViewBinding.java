/*
 * Connects a SmartShareDialog to its layout. The constructor looks up the key text field and the
 * OK and Cancel buttons in the source view, and sends debounced clicks to onclickOk and
 * onClickCancel. unbind reverses this and works once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.bellarel.bestplayermusic.player.config;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;

public class SmartShareDialog_ViewBinding implements Unbinder {
  private SmartShareDialog target;

  /**
   * The button views are kept so unbind can remove their click listeners.
   */
  private View viewOk;

  private View viewCancel;

  public SmartShareDialog_ViewBinding(SmartShareDialog target, View source) {
    this.target = target;

    View view;
    // The description string names the field and is used in the error raised when the required
    // view is absent.
    target.tv_key_smart_share = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_key_smart_share, "field 'tv_key_smart_share'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_ok, "method 'onclickOk'");
    viewOk = view;
    // The debouncing listener drops rapid repeat clicks, so onclickOk is not run twice for one
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_cancel, "method 'onClickCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
  }

  @Override
  public void unbind() {
    SmartShareDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the text field is stored on the dialog; the buttons live only in this binding.
    target.tv_key_smart_share = null;

    viewOk.setOnClickListener(null);
    viewOk = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
