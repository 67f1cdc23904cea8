/*
 * Shows a dialog with no title after a save, with two buttons that report the user's choice
 * through a Message supplied by the caller. The constructor clears the window background, sets the
 * layout, binds the click handler and paints the container with the current theme's colours.
 * closeAndSendResult puts the clicked button's id in arg1, sends the message to its target and
 * dismisses the dialog.
 */
package com.bellarel.bestplayermusic.player.cutmusic;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.player.theme.ThemeColors;
import com.bellarel.bestplayermusic.player.theme.ThemeManager;

public class AfterSaveActionDialog extends Dialog {

  private Message resultMessage;

  public AfterSaveActionDialog(Context context, Message resultMessage) {
    super(context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // A transparent window background lets the theme drawable on the container be the visible
    // background.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(R.layout.view_after_save);
    ButterKnife.bind(this);
    applyBackground(context, findViewById(R.id.bestplayer_container));
    setTitle(R.string.bestplayer_alert_title_success);
    this.resultMessage = resultMessage;
  }


  /**
   * The receiver tells the two choices apart by comparing arg1 with bestplayer_button_do_nothing
   * or bestplayer_button_make_default.
   */
  @OnClick({R.id.bestplayer_button_do_nothing, R.id.bestplayer_button_make_default})
  public void closeAndSendResult(View view) {
    resultMessage.arg1 = view.getId();
    resultMessage.sendToTarget();
    dismiss();
  }

  protected void applyBackground(Context context, View parent) {
    // If the layout has no container view, the dialog keeps its default look.
    if (parent != null) {
      final ThemeColors colors = ThemeManager.getInstance().getCurrentTheme();
      final Drawable drawable = CommonUtils
          .createBackgroundDrawable(context, colors.primaryColor, colors.secondaryColor);
      parent.setBackground(drawable);
    }
  }
}
