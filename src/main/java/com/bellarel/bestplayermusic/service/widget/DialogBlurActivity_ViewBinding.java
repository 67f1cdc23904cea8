/*
 * Connects a DialogBlurActivity to the views found under a source view. It assigns the seek bar,
 * checkbox and preview frame fields, sends checkbox changes to onCheckedChanged and debounced OK
 * taps to onClickOk. It keeps the two views that carry listeners, so that unbind can detach those
 * listeners and clear the target's fields.
 */
package com.bellarel.bestplayermusic.service.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.ParentActivity_ViewBinding;

public class DialogBlurActivity_ViewBinding extends ParentActivity_ViewBinding {
    private DialogBlurActivity target;

    /**
     * Kept only so that unbind can remove the listeners it set on these views.
     */
    private View checkBoxView, okButtonView;

    public DialogBlurActivity_ViewBinding(DialogBlurActivity target, View source) {
        super(target, source);
        this.target = target;

        target.sbOverlay = Utils.findRequiredViewAsType(source, R.id.bestplayer_sb_overlay, "field 'sbOverlay'", SeekBar.class);
        // A single lookup serves both the field and the listener. The description names both, so a
        // view missing from the layout is reported for both.
        View view = Utils.findRequiredView(source, R.id.bestplayer_ckEnableRound, "field 'ckEnableRound' and method 'onCheckedChanged'");
        target.ckEnableRound = Utils.castView(view, R.id.bestplayer_ckEnableRound, "field 'ckEnableRound'", CheckBox.class);
        checkBoxView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
        target.flPrevContainer = Utils.findRequiredViewAsType(source, R.id.bestplayer_fl_prev_container, "field 'flPrevContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.bestplayer_btn_ok, "method 'onClickOk'");
        okButtonView = view;
        // DebouncingOnClickListener ignores taps that follow too closely after one it has already
        // passed on, so a double tap does not call onClickOk twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickOk();
            }
        });
    }

    @Override
    public void unbind() {
        DialogBlurActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sbOverlay = null;
        target.ckEnableRound = null;
        target.flPrevContainer = null;

        ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
        checkBoxView = null;

        okButtonView.setOnClickListener(null);
        okButtonView = null;

        // The parent binding is released last, after this class has cleared its own fields and
        // listeners.
        super.unbind();
    }
}
