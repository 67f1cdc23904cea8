/*
 * Base activity, extended by MusicServiceActivity, that gathers several shared services. It
 * forwards its start, resume, pause, stop and destroy callbacks to frame views registered through
 * addLifecycleView, and it owns a progress dialog and a message dialog that it dismisses on
 * destroy. It also hides the soft keyboard when a touch ends outside a focused EditText. For the
 * storage tree request it persists the granted URI and reruns the pending ItemActionRunner, or
 * shows a failure toast for that action. Theme painting, locale wrapping, orientation-dependent ad
 * layout and banner loading with one retry are further helpers.
 */
package com.bellarel.bestplayermusic.player.atom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.bellarel.bestplayermusic.FeatureFlags;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.command.ItemActionRunner;
import com.bellarel.bestplayermusic.common.AdLoader;
import com.bellarel.bestplayermusic.common.AdManager;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.common.files.HiddenFileChecker;
import com.bellarel.bestplayermusic.object.playeritem.Album;
import com.bellarel.bestplayermusic.object.playeritem.Artist;
import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.config.LanguagePrefs;
import com.bellarel.bestplayermusic.player.theme.ThemeColors;
import com.bellarel.bestplayermusic.player.theme.ThemeManager;
import com.utility.DebugLog;
import com.utility.SharedPreference;

public abstract class ParentActivity extends AppCompatActivity
        implements ActivityView {

    private MaterialDialog messageDialog;
    /**
     * These optional ad views are filled by ParentActivity_ViewBinding and stay null in layouts
     * that lack them, which is why onConfigurationChanged first checks llAdsRoot.
     */
    @BindView(R.id.bestplayer_ll_ads_root)
    LinearLayout llAdsRoot;

    @BindView(R.id.bestplayer_ll_ads_msg)
    LinearLayout llAdsMsg;

    @BindView(R.id.bestplayer_fl_ads_area)
    FrameLayout flAdsArea;

    /**
     * Only one progress dialog is tracked; showProgress dismisses the previous one before building
     * a new one.
     */
    private MaterialDialog progressDialog;
    private LifecycleDispatcher lifecycleDispatcher;
    /**
     * Pending action to rerun once storage access is granted, or to report as failed if access is
     * refused; it must be set before the 1006 result arrives to have any effect.
     */
    private ItemActionRunner resultListener;
    /**
     * Captured once in onCreate from the current configuration; onConfigurationChanged does not
     * update it.
     */
    public int orientation;
    /**
     * Last theme painted by applyTheme, kept so the same colors are not applied twice.
     */
    protected ThemeColors theme;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // Focus is read before dispatch, so only touches that begin while an EditText has
            // focus are considered.
            View v = getCurrentFocus();
            boolean ret = super.dispatchTouchEvent(event);

            if (v instanceof EditText) {
                // Focus is read again after dispatch because the touch may have moved it, and the
                // bounds of the newly focused view are the ones tested.
                v = getCurrentFocus();
                int[] scrcoords = new int[2];
                v.getLocationOnScreen(scrcoords);
                // Converts the raw screen point into the view's parent coordinates: subtracting
                // the view's screen left gives an offset inside the view, and adding getLeft
                // shifts that offset to parent space. For example, rawX 500, screen left 400 and
                // getLeft 30 give x 130, which is then compared with getLeft 30 and getRight.
                float x = event.getRawX() + v.getLeft() - scrcoords[0];
                float y = event.getRawY() + v.getTop() - scrcoords[1];

                // The keyboard is hidden only when the finger lifts outside the focused view's
                // bounds; presses and moves are ignored.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && (x < v.getLeft() || x >= v.getRight()
                        || y < v.getTop() || y > v.getBottom())) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception ignore) {
                    }
                }
            }
            // Returns the superclass result unchanged, so hiding the keyboard never consumes the
            // touch.
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, in which case the touch is reported as not handled.
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyActivityTransition();
        orientation = getResources().getConfiguration().orientation;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1006: result of the storage tree access request
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && requestCode == 1006) {
            // On success, the tree URI is used only if HiddenFileChecker accepts it; an
            // unsupported URI is neither stored nor reported, and the pending action does not run.
            if (resultCode == RESULT_OK) {
                Uri treeUri = data.getData();
                DebugLog.loge("Handle treeUri : " + treeUri.toString());
                if (HiddenFileChecker.isSupportedTreeUri(treeUri.toString())) {
                    // Grants read and write access, then persists it so it survives restarts, and
                    // saves the URI string in shared preferences under a fixed key.
                    getActivityContext().grantUriPermission(getActivityContext().getPackageName(), treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getActivityContext().getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    SharedPreference.setString(getActivityContext(), "com.bellarel.bestplayermusicTREE_URI", treeUri.toString());
                    // Reruns the pending action now that access is held.
                    if (resultListener != null) {
                        resultListener.execute(this);
                    }
                }
            } else {
                // Any other result code, such as a cancelled picker, shows a failure toast chosen
                // by the pending action and by the type of its first argument; a first argument of
                // any other type shows no toast.
                if (resultListener != null) {
                    switch (resultListener.action) {
                        case RENAME: {
                            if (resultListener.args[0] instanceof Song) {
                                CommonUtils.showToast(this, R.string.bestplayer_msg_rename_song_failed);
                            } else if (resultListener.args[0] instanceof Album) {
                                CommonUtils.showToast(this, R.string.bestplayer_msg_rename_album_failure);
                            } else if (resultListener.args[0] instanceof Artist) {
                                CommonUtils.showToast(this, R.string.bestplayer_msg_rename_artist_failure);
                            } else if (resultListener.args[0] instanceof Playlist) {
                                CommonUtils.showToast(this, R.string.bestplayer_msg_rename_playlist_failure);
                            } else if (resultListener.args[0] instanceof Folder) {
                                CommonUtils.showToast(this, R.string.bestplayer_msg_rename_folder_failure);
                            }
                        }
                        break;
                        case DELETE: {
                            if (resultListener.args[0] instanceof Song) {
                                CommonUtils.showToast(this, R.string.bestplayer_msg_delete_song_failed);
                            } else if (resultListener.args[0] instanceof Song) {
                                CommonUtils.showToast(this, R.string.bestplayer_msg_delete_song_failed);
                            } else if (resultListener.args[0] instanceof Album) {
                                CommonUtils.showToast(this, R.string.bestplayer_msg_delete_album_failed);
                            } else if (resultListener.args[0] instanceof Artist) {
                                CommonUtils.showToast(this, R.string.bestplayer_msg_delete_artist_failed);
                            } else if (resultListener.args[0] instanceof Playlist) {
                                CommonUtils.showToast(this, R.string.bestplayer_msg_delete_playlist_failed);
                            } else if (resultListener.args[0] instanceof Folder) {
                                CommonUtils.showToast(this, R.string.bestplayer_msg_delete_folder_failed);
                            }
                        }
                        break;
                        // A failed tag edit shows one message whatever the item type.
                        case EDITAG:
                            CommonUtils.showToast(this, R.string.bestplayer_edit_tag_fail);
                            break;
                    }
                }
            }
        }
        // The superclass sees every result, including the 1006 request handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces any earlier pending action; nothing clears it after use, so a later 1006 result
     * reruns or reports the same action.
     */
    public void setResultListener(ItemActionRunner listener) {
        resultListener = listener;
    }

    /**
     * The dispatcher is created on first registration; until then dispatchLifecycle does nothing.
     */
    public void addLifecycleView(BaseFrameView view) {
        if (lifecycleDispatcher == null) {
            lifecycleDispatcher = new LifecycleDispatcher();
        }
        lifecycleDispatcher.addView(view);
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Always rebuilds the dialog with the default please-wait text; any exception while building
     * or showing it is only logged.
     */
    public void showProgress() {
        dismissProgress();
        try {
            progressDialog = new MaterialDialog.Builder(this)
                    .content(R.string.bestplayer_lbl_please_wait)
                    .progress(true, 0)
                    .widgetColor((ContextCompat.getColor(this, R.color.green_common)))
                    .show();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public void showProgressMessage(String message) {

        //check if dialog is already shown
        if (progressDialog != null && progressDialog.isShowing()) {
            // A visible dialog is reused by replacing its text instead of being rebuilt.
            progressDialog.setContent(message);
        } else {
            try {
                progressDialog = new MaterialDialog.Builder(this)
                        .content(message)
                        .progress(true, 0)
                        .widgetColor((ContextCompat.getColor(this, R.color.green_common)))
                        .show();
                // Caps the message at two lines; because this runs after show, an exception here
                // is also caught and only logged.
                progressDialog.getContentView().setMaxLines(2);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * The reference stays set after dismissal, so isProgressShowing turns false while
     * progressDialog is kept until onDestroy nulls it.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Dispatch follows the superclass call here and in the other callbacks, so frame views see
        // each state after the activity has entered it.
        dispatchLifecycle(LifecycleEvent.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatchLifecycle(LifecycleEvent.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatchLifecycle(LifecycleEvent.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dispatchLifecycle(LifecycleEvent.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed and dropped before frame views receive ON_DESTROY; the calls that
        // BaseFrameView.onDestroy then makes find no dialog showing and do nothing.
        dismissProgress();
        dismissMessageDialog();

        messageDialog = null;
        progressDialog = null;

        dispatchLifecycle(LifecycleEvent.ON_DESTROY);

        // The superclass is called last, so frame views finish their destroy work before the
        // framework's own.
        super.onDestroy();
    }


    private void finishNow() {
        finish();
    }

    protected void onContentReady() {
    }

    public void onDataLoaded() {

    }


    /**
     * Finishes after 250 ms on the calling thread's looper; new Handler() needs a looper on that
     * thread.
     */
    public void finishDelayed() {
        new Handler().postDelayed(this::finishNow, 250);
    }


    private void dispatchLifecycle(LifecycleEvent event) {
        if (lifecycleDispatcher != null) {
            lifecycleDispatcher.dispatchEvent(event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        LanguagePrefs.wrapWithSavedLocale(this);
        // The ad views exist only in layouts that contain them.
        if (llAdsRoot != null) {
            // Landscape places message and ad side by side, both with width 0 and weights 1 and 2,
            // so of a 900 px row the message gets 300 px and the ad area 600 px.
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                llAdsRoot.setOrientation(LinearLayout.HORIZONTAL);

                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 1;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 2;
            } else {
                // Portrait stacks them vertically at full width with weight 0, so each takes its
                // own height.
                llAdsRoot.setOrientation(LinearLayout.VERTICAL);

                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 0;
            }
        }
        // In landscape the banners held statically in AdManager are hidden, which affects every
        // screen that shows them.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (AdManager.bannerView != null) {
                AdManager.bannerView.setVisibility(View.GONE);
            }
            if (AdManager.mediumBanner != null) {
                AdManager.mediumBanner.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the base context with the saved locale before the activity uses its resources.
        super.attachBaseContext(LanguagePrefs.wrapWithSavedLocale(context));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyActivityTransition() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
    }

    /**
     * Returns this activity, for calls that need a Context, such as the permission grants in
     * onActivityResult.
     */
    public Context getActivityContext() {
        return this;
    }


    protected int selectedPage = 0;

    public enum ActivityState {
        ONRESUME,
        ONPAUSE,
        ONDESTROY
    }

    protected void applyTheme(View v) {

        ThemeColors colors = ThemeManager.getInstance().getCurrentTheme();

        // Returns early when the current theme equals the last applied one or when there is no
        // view; && binds tighter than ||, so a null view returns even on the first call.
        if (theme != null && theme.equals(colors) || v == null) {
            return;
        }

        theme = colors;

        // The root view and the toolbar get the same primary-to-accent gradient, and the tab strip
        // gets color 0, which is fully transparent, so the gradient shows through.
        v.setBackground(CommonUtils.createGradient(this, colors.primary, colors.accent));
        if (findViewById(R.id.bestplayer_toolbar) != null) {
            findViewById(R.id.bestplayer_toolbar).setBackground(CommonUtils.createGradient(this, colors.primary, colors.accent));
        }
        if (findViewById(R.id.bestplayer_pager_tab) != null) {
            findViewById(R.id.bestplayer_pager_tab).setBackgroundColor(0);
        }
        Window window = getWindow();
        // Clearing translucency and enabling system bar backgrounds lets setStatusBarColor take
        // effect; the color itself is set only on Lollipop and above.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, colors.accent));
        }
    }

    /**
     * Counts banner load failures for this activity instance; only the first failure triggers a
     * retry.
     */
    private int bannerRetryCount = 0;

    /**
     * With banner ads enabled, reuses the shared AdManager.bannerView if one exists; otherwise it
     * creates one with a listener and attaches it at once while it loads.
     */
    protected void loadBannerAd(ViewGroup viewToAttachAd, String bannerId) {
        if (FeatureFlags.bannerAdsEnabled) {
            if (AdManager.bannerView != null) {
                AdLoader.showBanner(viewToAttachAd, AdManager.bannerView);
            } else {
                AdManager.bannerView = AdLoader.createBanner(this, bannerId, new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (AdManager.bannerView != null) {
                            AdManager.bannerView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (AdManager.bannerView != null) {
                            AdManager.bannerView.setVisibility(View.GONE);
                        }


                        // On the first failure the shared banner is dropped and loading restarts
                        // with the retry id; a second failure raises the count to 2, so no further
                        // retry happens.
                        bannerRetryCount++;
                        if (bannerRetryCount == 1) {
                            Log.d("music player", "load another bottom banner other");
                            String bottomBanner = getString(R.string.bestplayer_banner_id_retry_1);
                            AdManager.bannerView = null;
                            loadBannerAd(viewToAttachAd, bottomBanner);
                        }
                    }
                });
                // The banner is attached right away; the listener later shows it on load or hides
                // it on failure.
                AdLoader.showBanner(viewToAttachAd, AdManager.bannerView);
            }
        }

    }
}
