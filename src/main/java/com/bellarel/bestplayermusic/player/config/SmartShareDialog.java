/*
 * Shows a dialog with one text field for a key. OK passes a non-empty key to the listener set
 * through setReceiveListener and then dismisses; an empty field shows a message instead and keeps
 * the dialog open, and Cancel only dismisses.
 */
package com.bellarel.bestplayermusic.player.config;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;

public class SmartShareDialog extends DialogFragment {
    @BindView(R.id.bestplayer_tv_key_smart_share)
    EditText tv_key_smart_share;
    private OnReceiveListener receiveListener;

    public void setReceiveListener(SmartShareDialog.OnReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }


    /**
     * Plain constructor with no arguments bundle; the listener has to be set on the returned
     * instance.
     */
    public static SmartShareDialog newInstance() {
        return new SmartShareDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because MaterialDialog hosts the view; ButterKnife.bind must run
        // before build so tv_key_smart_share and both @OnClick buttons are wired.
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.dlg_share, null);
        ButterKnife.bind(this, view);
        return (new MaterialDialog.Builder(this.getActivity()).customView(view, false)).build();
    }

    @OnClick(R.id.bestplayer_btn_ok)
    public void onclickOk() {
        // Whitespace counts as a key: TextUtils.isEmpty only rejects null or zero length.
        String key = tv_key_smart_share.getText().toString();
        if (!TextUtils.isEmpty(key)) {
            // With no listener the method returns before this.dismiss(), so the dialog stays open.
            if (receiveListener != null) {
                receiveListener.onReceiver(key);
            } else return;
            this.dismiss();
        } else {
            CommonUtils.showMessage(getActivity(), "Please try to enter the key!!");
        }

    }


    @OnClick(R.id.bestplayer_btn_cancel)
    public void onClickCancel() {
        this.dismiss();
    }

    /**
     * Callback that receives the entered key text as typed.
     */
    public interface OnReceiveListener {
        void onReceiver(String keyCode);
    }
}
