package com.bellarel.bestplayermusic.player.start;

import android.os.Bundle;
import android.support.v4.app.f;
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

/**
 * Confirmation dialog shown on exit. It can display a preloaded banner ad and store a "never show
 * again" choice.
 */
public class DialogExitFragment extends f {

  private Unbinder unbinder;

  @BindView(R.id.bestplayer_ll_ads_container_exit)
  RelativeLayout llAdsContainerExit;

  public static DialogExitFragment newInstance() {
    // Created with an empty argument bundle. The fragment reads no arguments.
    Bundle args = new Bundle();
    DialogExitFragment fragment = new DialogExitFragment();
    fragment.g(args);
    return fragment;
  }

  @Override
  public void a(Bundle savedInstanceState) {
    super.a(savedInstanceState);
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dlg_confirm_quit_app, container, false);

    // Must run before the window content is added; requestWindowFeature throws after that.
    d().requestWindowFeature(Window.FEATURE_NO_TITLE);

    // The unbinder is released in i(). Binding again without unbinding would leave the old
    // listeners attached.
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void a(View view, Bundle savedInstanceState) {
    super.a(view, savedInstanceState);

    updateAdsBanner();
  }

  private void updateAdsBanner() {
    // The banner appears only when ads are enabled and StartActivity has already loaded
    // exitBannerAd; otherwise the container stays empty.
    if (FeatureFlags.adsEnabled && StartActivity.exitBannerAd != null) {
      AdLoader.showBanner(llAdsContainerExit, StartActivity.exitBannerAd);
    }
  }

  @OnClick(R.id.bestplayer_tv_exit)
  void onExitApp() {
    ((ParentActivity) p()).finishDelayed();
    d().dismiss();
  }

  @OnClick(R.id.bestplayer_tv_cancel)
  void onCancel() {
    d().dismiss();
  }

  @OnCheckedChanged(R.id.bestplayer_cb_never_show_again)
  void onCheckedChanged(boolean isChecked) {
    // Written on every toggle, so unchecking the box clears the stored choice.
    SharedPreference.setBoolean(n(), "bestplayer_pref_key_exit_app_pref", isChecked);
  }

  @Override
  public void C() {
    super.C();

    // Size the dialog to its content and center it.
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    // Copying the current attributes first keeps the window's other settings; only size and
    // gravity change.
    lp.copyFrom(d().getWindow().getAttributes());
    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.gravity = Gravity.CENTER;
    d().getWindow().setAttributes(lp);
  }

  @Override
  public void i() {
    super.i();
    // Release the view bindings.
    unbinder.unbind();
  }

  @Override
  public void E() {
    super.E();
  }
}
