/*
 * Connects ChooseTimeToHideSongDialog to its inflated layout. The constructor looks up each
 * required view, assigns the dialog's view fields and installs click listeners that forward to the
 * dialog's handler methods; unbind undoes all of this. The class keeps its own reference to every
 * clicked view, since the dialog's fields do not cover them all, so that unbind can remove the
 * listeners. The constructor must run, through ButterKnife.bind, before the dialog touches its
 * views, and unbind may run only once.
 */
package com.bellarel.bestplayermusic.player.config;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;

public class ChooseTimeToHideSongDialog_ViewBinding implements Unbinder {
    /**
     * The dialog being bound. unbind sets it to null, which also marks the bindings as cleared.
     */
    private ChooseTimeToHideSongDialog target;

    /**
     * Views that received click listeners, held only so unbind can detach them.
     */
    private View rdOtherView;
    private View etOtherView;
    private View option1View;
    private View option2View;
    private View option3View;
    private View option4View;
    private View option5View;
    private View okButtonView;
    private View cancelButtonView;

    public ChooseTimeToHideSongDialog_ViewBinding(ChooseTimeToHideSongDialog target, View source) {
        this.target = target;

        // Each findRequired lookup throws an exception when the id is absent from the layout, and
        // the quoted description names the field or method in that message.
        target.radioGroupOption = Utils.findRequiredViewAsType(source, R.id.bestplayer_radio_group, "field 'radioGroupOption'", RadioGroup.class);
        // This view backs both a field and a click method. It is found once as a plain View, then
        // cast for the field and kept for the listener.
        View rdOtherView = Utils.findRequiredView(source, R.id.bestplayer_rd_other, "field 'rd_other' and method 'onOptionOther'");
        target.rd_other = Utils.castView(rdOtherView, R.id.bestplayer_rd_other, "field 'rd_other'", RadioButton.class);
        this.rdOtherView = rdOtherView;
        // DebouncingOnClickListener collapses rapid repeated clicks into one call. This matters
        // most for OK, which saves the setting and calls the listener.
        rdOtherView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOptionOther();
            }
        });
        View etOtherView = Utils.findRequiredView(source, R.id.bestplayer_et_orther, "field 'et_other' and method 'onClickEdit'");
        target.et_other = Utils.castView(etOtherView, R.id.bestplayer_et_orther, "field 'et_other'", EditText.class);
        this.etOtherView = etOtherView;
        etOtherView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickEdit();
            }
        });
        // The preset buttons are looked up here only for their click listeners. The same ids are
        // looked up again below to fill listRadioButton.
        option1View = Utils.findRequiredView(source, R.id.bestplayer_rd_option_1, "method 'onOptionChoose'");
        option1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The clicked view is passed on so onOptionChoose can tell the presets apart by
                // id.
                target.onOptionChoose(view);
            }
        });
        option2View = Utils.findRequiredView(source, R.id.bestplayer_rd_option_2, "method 'onOptionChoose'");
        option2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOptionChoose(view);
            }
        });
        option3View = Utils.findRequiredView(source, R.id.bestplayer_rd_option_3, "method 'onOptionChoose'");
        option3View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOptionChoose(view);
            }
        });
        option4View = Utils.findRequiredView(source, R.id.bestplayer_rd_option_4, "method 'onOptionChoose'");
        option4View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOptionChoose(view);
            }
        });
        option5View = Utils.findRequiredView(source, R.id.bestplayer_rd_option_5, "method 'onOptionChoose'");
        option5View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOptionChoose(view);
            }
        });
        okButtonView = Utils.findRequiredView(source, R.id.bestplayer_btn_ok, "method 'onClickFinish'");
        okButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // OK and Cancel share one handler, which branches on the view's id.
                target.onClickFinish(view);
            }
        });
        cancelButtonView = Utils.findRequiredView(source, R.id.bestplayer_btn_cancel, "method 'onClickFinish'");
        cancelButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickFinish(view);
            }
        });
        // List order fixes the indices showSelectedTime relies on: index 0 is option 1, through
        // index 4 for option 5.
        target.listRadioButton = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.bestplayer_rd_option_1, "field 'listRadioButton'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.bestplayer_rd_option_2, "field 'listRadioButton'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.bestplayer_rd_option_3, "field 'listRadioButton'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.bestplayer_rd_option_4, "field 'listRadioButton'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.bestplayer_rd_option_5, "field 'listRadioButton'", RadioButton.class));
    }

    @Override
    public void unbind() {
        ChooseTimeToHideSongDialog target = this.target;
        // A second call finds target null and throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared first, so the guard above trips on any later call.
        this.target = null;

        // After this the dialog's view fields are null, so code in the dialog must not use them
        // once unbound.
        target.radioGroupOption = null;
        target.rd_other = null;
        target.et_other = null;
        target.listRadioButton = null;


        // Removing each listener drops the view's reference back to the dialog, and then the held
        // view reference is released.
        rdOtherView.setOnClickListener(null);
        rdOtherView = null;
        etOtherView.setOnClickListener(null);
        etOtherView = null;
        option1View.setOnClickListener(null);
        option1View = null;
        option2View.setOnClickListener(null);
        option2View = null;
        option3View.setOnClickListener(null);
        option3View = null;
        option4View.setOnClickListener(null);
        option4View = null;
        option5View.setOnClickListener(null);
        option5View = null;
        okButtonView.setOnClickListener(null);
        okButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
    }
}
