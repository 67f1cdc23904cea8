/*
 * Lets the user pick a duration in milliseconds, saved through AppSettings as the hide-song
 * duration, either from five preset options or as a custom number of seconds. onCreateDialog binds
 * the layout, loads the stored value and checks the matching control. Click handlers wired by the
 * generated binding then update the shared field hideDurationMillis. OK validates the value, saves
 * it, hands it to an optional click listener through the clicked view's tag and dismisses the
 * dialog.
 */
package com.bellarel.bestplayermusic.player.config;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.utility.UtilsLib;

import java.util.List;

public class ChooseTimeToHideSongDialog extends DialogFragment {
    @BindView(R.id.bestplayer_radio_group)
    RadioGroup radioGroupOption;

    @BindView(R.id.bestplayer_rd_other)
    RadioButton rd_other;

    @BindView(R.id.bestplayer_et_orther)
    EditText et_other;

    @BindViews({R.id.bestplayer_rd_option_1, R.id.bestplayer_rd_option_2,
            R.id.bestplayer_rd_option_3, R.id.bestplayer_rd_option_4, R.id.bestplayer_rd_option_5
    })
    List<RadioButton> listRadioButton;

    /**
     * Working value in milliseconds. It is loaded from settings in onCreateDialog and changed by
     * the preset handler, or on OK by the custom input; only OK saves it.
     */
    private long hideDurationMillis;
    /**
     * Optional callback told of OK or Cancel. On OK, the view it receives carries the saved
     * duration as a Long tag.
     */
    private View.OnClickListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with a null parent because the MaterialDialog below becomes its
        // container. It must be bound before any field is used on the next lines.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dlg_select_time_to_hide_song, null);
        ButterKnife.bind(this, contentView);
        // The stored duration is loaded before showSelectedTime so the dialog opens with the
        // current choice already checked.
        hideDurationMillis = AppSettings.getDurationHideSong(getActivity());
        showSelectedTime(hideDurationMillis);
        // Hide the keyboard when an IME action key is pressed; the event is not consumed
        et_other.setOnEditorActionListener(
                (v, actionId, event) -> {
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_DONE:
                        case EditorInfo.IME_ACTION_GO:
                        case EditorInfo.IME_ACTION_NEXT:
                        case EditorInfo.IME_ACTION_SEND:
                        case EditorInfo.IME_ACTION_SEARCH:
                            UtilsLib.showOrHideKeyboard(getActivity(), false);
                            break;
                        default:
                            break;
                    }
                    return false;
                });
        com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
        // Passing false means the custom view is not wrapped in a scroll view.
        return builder.customView(contentView, false).build();
    }

    @OnClick({R.id.bestplayer_rd_option_1, R.id.bestplayer_rd_option_2, R.id.bestplayer_rd_option_3,
            R.id.bestplayer_rd_option_4, R.id.bestplayer_rd_option_5})
    public void onOptionChoose(View view) {
        // Choosing a preset drops any custom entry, so OK will not read stale text.
        if (rd_other.isChecked()) {
            rd_other.setChecked(false);
        }
        et_other.setText("");
        UtilsLib.showOrHideKeyboard(getActivity(), false);

        // For example, option 3 sets 10 * 1000 = 10000 ms. Any other id leaves the value
        // unchanged.
        switch (view.getId()) {
            case R.id.bestplayer_rd_option_1:
                hideDurationMillis = 3 * 1000;
                break;
            case R.id.bestplayer_rd_option_2:
                hideDurationMillis = 5 * 1000L;
                break;
            case R.id.bestplayer_rd_option_3:
                hideDurationMillis = 10 * 1000L;
                break;
            case R.id.bestplayer_rd_option_4:
                hideDurationMillis = 15 * 1000L;
                break;
            case R.id.bestplayer_rd_option_5:
                hideDurationMillis = 30 * 1000L;
                break;
        }
    }

    @OnClick(R.id.bestplayer_rd_other)
    public void onOptionOther() {
        // Checks the custom button and clears whichever preset the group has checked, so OK reads
        // the typed seconds. hideDurationMillis keeps its old value until OK.
        rd_other.setChecked(true);
        radioGroupOption.clearCheck();
    }

    @OnClick(R.id.bestplayer_et_orther)
    public void onClickEdit() {
        // Tapping the text field has the same effect as tapping the custom button.
        rd_other.setChecked(true);
        radioGroupOption.clearCheck();
    }

    @OnClick({R.id.bestplayer_btn_ok, R.id.bestplayer_btn_cancel})
    public void onClickFinish(View view) {
        switch (view.getId()) {
            case R.id.bestplayer_btn_ok:
                // An empty or non-positive custom value shows an error toast and returns without
                // saving or dismissing, which leaves the dialog open for correction.
                if (rd_other.isChecked() && (TextUtils.isEmpty(et_other.getText().toString())
                        || Long.valueOf(et_other.getText().toString()) <= 0)) {
                    CommonUtils.showToast(getActivity(), R.string.bestplayer_msg_error_input);
                    return;
                }

                // The custom value is entered in seconds
                if (rd_other.isChecked() && !TextUtils.isEmpty(et_other.getText().toString())) {
                    // For example, "45" becomes 45 * 1000 = 45000 ms. When the custom button is
                    // not checked, the last preset or the stored value is saved unchanged.
                    hideDurationMillis = Long.valueOf(et_other.getText().toString()) * 1000L;
                }

                AppSettings.setDurationHideSong(getActivity(), hideDurationMillis);
                if (listener != null) {
                    // The tag is set before the callback runs so the listener can read the new
                    // duration from the view.
                    view.setTag(hideDurationMillis);
                    listener.onClick(view);
                }
                dismiss();
                break;

            case R.id.bestplayer_btn_cancel:
                // Cancel saves nothing and sets no tag.
                if (listener != null) listener.onClick(view);
                dismiss();
                break;
        }

    }

    /**
     * Maps a stored millisecond value to the control to check. Both 0 and 3000 check the first
     * preset, 5000 to 30000 check presets two to five, and any other value checks the custom
     * button with whole seconds in the text field.
     */
    private void showSelectedTime(long hideDurationMillis) {
        if (hideDurationMillis == 0) {
            et_other.setText("");
            listRadioButton.get(0).setChecked(true);
        } else if (hideDurationMillis == 3000) {
            listRadioButton.get(0).setChecked(true);
        } else if (hideDurationMillis == 5000) {
            listRadioButton.get(1).setChecked(true);
        } else if (hideDurationMillis == 10000) {
            listRadioButton.get(2).setChecked(true);
        } else if (hideDurationMillis == 15000) {
            listRadioButton.get(3).setChecked(true);
        } else if (hideDurationMillis == 30000) {
            listRadioButton.get(4).setChecked(true);
        } else {
            // Integer division drops any fraction of a second, so 45000 gives "45" and 1500 gives
            // "1".
            String time = String.valueOf(hideDurationMillis / 1000);
            rd_other.setChecked(true);
            et_other.setText(time);
            // Puts the cursor after the text so typing appends to it.
            et_other.setSelection(time.length());
        }
    }
}
