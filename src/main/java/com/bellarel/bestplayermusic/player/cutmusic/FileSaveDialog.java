/*
 * Shows a titleless dialog on a transparent window, with a background drawn from the current theme
 * and the name field prefilled with the original name. Save checks the name, fills response with
 * the chosen kind and the trimmed name, sends it to its handler and closes. Cancel closes without
 * sending, so the handler hears nothing.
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
import android.widget.EditText;
import android.widget.RadioGroup;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.player.theme.ThemeColors;
import com.bellarel.bestplayermusic.player.theme.ThemeManager;

/**
 * Asks for the name and the kind of the cut file. On save, response.arg1 holds the kind (0 music,
 * 1 alarm, 2 notification, 3 ringtone) and response.obj the name, and response is sent.
 */
public class FileSaveDialog extends Dialog {

  private final Message response;
  private final EditText nameView;
  private final RadioGroup typeGroup;

  public FileSaveDialog(Context context, CharSequence originalName, Message response) {
    super(context);
    // This must come before setContentView; Android throws when a window feature is requested
    // after content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // A transparent window leaves only the container's themed background visible.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(R.layout.file_save);
    applyBackground(context, findViewById(R.id.bestplayer_container));
    this.response = response;
    nameView = (EditText) findViewById(R.id.bestplayer_file_save_name);
    nameView.setText(originalName);
    typeGroup = (RadioGroup) findViewById(R.id.bestplayer_file_save_type);
    findViewById(R.id.bestplayer_file_save_save).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        save();
      }
    });
    findViewById(R.id.bestplayer_file_save_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
  }

  /**
   * An empty name would make a file named only by its extension, so the dialog stays open.
   */
  private void save() {
    // Trimming means a name made only of spaces counts as empty.
    CharSequence name = nameView.getText().toString().trim();
    if (name.length() == 0) {
      return;
    }
    // With no button checked the id is -1, which falls through to arg1 = 0, music.
    int checked = typeGroup.getCheckedRadioButtonId();
    if (checked == R.id.bestplayer_file_save_type_alarm) {
      response.arg1 = 1;
    } else if (checked == R.id.bestplayer_file_save_type_notification) {
      response.arg1 = 2;
    } else if (checked == R.id.bestplayer_file_save_type_ringtone) {
      response.arg1 = 3;
    } else {
      response.arg1 = 0;
    }
    response.obj = name;
    // The message must already have a target handler; it is queued there and handled later, not
    // inside this call.
    response.sendToTarget();
    dismiss();
  }

  protected void applyBackground(Context context, View parent) {
    if (parent != null) {
      // The theme is read once, when the dialog is built.
      final ThemeColors colors = ThemeManager.getInstance().getCurrentTheme();
      final Drawable drawable = CommonUtils
          .createBackgroundDrawable(context, colors.primaryColor, colors.secondaryColor);
      parent.setBackground(drawable);
    }
  }
}
