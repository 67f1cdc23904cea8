/*
 * Shows a titleless confirmation dialog for quitting the app. It inflates its layout, binds views
 * and click handlers through ButterKnife, and shows a banner in the ad container when ads are
 * enabled and StartActivity holds a loaded exit banner. Exit asks the host ParentActivity to
 * finish after a delay and then dismisses the dialog, and Cancel only dismisses it. The "never
 * show again" checkbox writes its state to shared preferences on every toggle. onResume sizes the
 * window to its content and centers it.
 */
package com.bellarel.bestplayermusic.player.start;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bellarel.bestplayermusic.FeatureFlags;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.AdLoader;
import com.bellarel.bestplayermusic.player.atom.ParentActivity;
import com.utility.SharedPreference;

public class DialogExitFragment extends DialogFragment {

  private Unbinder unbinder;

  @BindView(R.id.bestplayer_ll_ads_container_exit)
  RelativeLayout llAdsContainerExit;

  /**
   * The arguments bundle is empty, since the dialog needs no parameters.
   */
  public static DialogExitFragment newInstance() {
    Bundle args = new Bundle();
    DialogExitFragment fragment = new DialogExitFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dlg_confirm_quit_app, container, false);

    // The title feature has to be removed before the dialog's content is shown, which is why this
    // happens while the view is being created.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

    // The unbinder is released in onDestroyView(). Binding again without unbinding would leave the old
    // listeners attached.
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    updateAdsBanner();
  }

  private void updateAdsBanner() {
    // The banner needs both the feature flag and a loaded banner held in StartActivity's static
    // field. Otherwise the container is left as the layout defines it.
    if (FeatureFlags.adsEnabled && StartActivity.exitBannerAd != null) {
      AdLoader.showBanner(llAdsContainerExit, StartActivity.exitBannerAd);
    }
  }

  /**
   * finishDelayed runs before the dismiss, and the cast requires the host activity to be a
   * ParentActivity.
   */
  @OnClick(R.id.bestplayer_tv_exit)
  void onExitApp() {
    ((ParentActivity) getActivity()).finishDelayed();
    getDialog().dismiss();
  }

  @OnClick(R.id.bestplayer_tv_cancel)
  void onCancel() {
    getDialog().dismiss();
  }

  @OnCheckedChanged(R.id.bestplayer_cb_never_show_again)
  void onCheckedChanged(boolean isChecked) {
    // The preference is written on every toggle, so the last checked state is kept even if the
    // user then cancels.
    SharedPreference.setBoolean(getContext(), "bestplayer_pref_key_exit_app_pref", isChecked);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Size the dialog to its content and center it.
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    // Copying the current attributes keeps the window's other settings, and only size and gravity
    // are overridden. Doing this in onResume applies it each time the dialog returns to the
    // foreground.
    lp.copyFrom(getDialog().getWindow().getAttributes());
    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.gravity = Gravity.CENTER;
    getDialog().getWindow().setAttributes(lp);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Release the view bindings.
    unbinder.unbind();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
