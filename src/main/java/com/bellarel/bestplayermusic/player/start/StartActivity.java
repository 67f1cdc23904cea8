/*
 * Runs the app's main tabbed screen behind a timed splash. onCreate binds the views, builds the
 * pager, registers for EventBus events and starts a countdown. The countdown ends the splash early
 * once an open-app interstitial is loaded while the activity is in the foreground, or once a load
 * was attempted and no interstitial is pending. finishSplash either shows that interstitial and
 * leaves proceedToMain to its close callback through adPendingDismiss, or calls proceedToMain at
 * once; proceedToMain schedules the pro-version prompt and requests storage permission. Ads start
 * as a chain of posted steps: interstitial, bottom banner, exit banner, then medium banner, each
 * retried at most once with a second unit id.
 */
package com.bellarel.bestplayermusic.player.start;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bestplayer.commonlib.CommonLibUtils;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bellarel.bestplayermusic.FeatureFlags;
import com.bellarel.bestplayermusic.MyApplication;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.AdLoader;
import com.bellarel.bestplayermusic.common.AdManager;
import com.bellarel.bestplayermusic.common.AppActions;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.common.files.HiddenFileChecker;
import com.bellarel.bestplayermusic.command.RingtoneSetter;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.player.atom.BaseFragment;
import com.bellarel.bestplayermusic.player.atom.MusicServiceActivity;
import com.bellarel.bestplayermusic.player.cutmusic.CutSongActivity;
import com.bellarel.bestplayermusic.player.myview.tablayout.PerformanceTabView;
import com.bellarel.bestplayermusic.player.onlock.ScreenLockHelper;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class StartActivity extends MusicServiceActivity implements StoragePermissionCallback {

    /**
     * Splash length in milliseconds. The countdown runs this plus 500 ms; after this much has
     * elapsed, ticks hide the splash view while the loading overlay stays up.
     */
    private static final int SPLASH_DELAY_MS = 2000;
    /**
     * Set in onResume and cleared in onPause. The splash timer only ends early on a loaded
     * interstitial while this is true.
     */
    private static boolean isForeground = false;
    /**
     * Static, so the banner outlives the activity that loaded it. onDestroy destroys it.
     */
    public static AdView exitBannerAd;
    @BindView(R.id.bestplayer_main_screen)
    View mainScreen;
    @BindView(R.id.bestplayer_pager_tab)
    PerformanceTabView pagerTab;
    @BindView(R.id.bestplayer_pager_main)
    ViewPager pagerMain;
    @BindView(R.id.bestplayer_ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(R.id.bestplayer_fr_player_controls)
    FrameLayout frPlayerControls;
    @BindView(R.id.bestplayer_rl_splash)
    RelativeLayout rlSplash;
    @BindView(R.id.bestplayer_progress_loading)
    FrameLayout mProgressLoading;


    @BindView(R.id.bestplayer_fab_create_playlist)
    public FloatingActionMenu fabCreatePlaylist;

    @BindView(R.id.bestplayer_app_bar)
    public AppBarLayout appBarLayout;

    /**
     * Read only in onResume: when true and the loading overlay is still visible, onResume hides
     * the overlay and schedules the pro check.
     */
    public boolean loadingWasShown = false;

    /**
     * Set by onStop and cleared by onResume; finishSplash does not show the interstitial while
     * this is true.
     */
    public boolean isStopped = false;

    public static boolean isInForeground() {
        return isForeground;
    }

    public static void markForeground() {
        isForeground = true;
    }

    public static void markBackground() {
        isForeground = false;
    }

    // Task references
    private Handler handler;
    private CountDownTimer splashTimer;
    private PlayerBarView playerBar;

    // Ad references
    private volatile boolean firstUnusedFlag = false;
    /**
     * Set just before the interstitial is shown. onAdClosed continues to the main content only
     * when it is set, and clears it so the step runs once per show.
     */
    private volatile boolean adPendingDismiss = false;
    private volatile boolean secondUnusedFlag = false;
    /**
     * Replaced on each load attempt and set to null after the retry also fails; the splash timer
     * polls it.
     */
    private InterstitialAd interstitialAd;

    // State tracking
    private Context context;
    private MainPagerAdapter pagerAdapter;
    private StartPresenter presenter;
    /**
     * Starts at 0, so on the first onResume with permission missing the elapsed time exceeds three
     * minutes and a request is made.
     */
    private long lastPermissionCheck = 0;
    /**
     * Becomes true at the start of every showInterstitialAd call, even with ads disabled, so the
     * splash timer can tell "nothing loading" apart from "not yet tried".
     */
    private boolean configLoaded = false;

    // Ad load counters
    int interstitialRetryCount = 0;
    int mediumBannerRetryCount = 0;
    int exitBannerRetryCount = 0;

    // Bottom banner
    private AdView bottomBannerAd;
    /**
     * Never reset, so only the first bottom-banner failure in this activity's life leads to a
     * retry.
     */
    private int bottomBannerFailCount = 0;
    private int splashRetryCount = 0;

    // Unused counter
    private int unusedCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);

        context = getActivityContext();

        // Fills the application context only if nothing has set it yet.
        if (MyApplication.appContext == null) {
            MyApplication.appContext = getApplicationContext();
        }
        UtilsLib.preventCrashError(getApplicationContext());

        // The presenter must have this view attached before the permission request below, which
        // may report back through onStoragePermissionDenied.
        presenter = new StartPresenter(context);
        presenter.attachView(this);
        rlSplash.setVisibility(View.VISIBLE);
        setupPager();
        // The presenter's request runs here only when this check returns true; otherwise the
        // request waits for proceedToMain after the splash.
        if (RuntimePermissions.checkAccessStoragePermission(getActivityContext())) {
            presenter.requestStoragePermission();
        }
        // Registered before the splash starts, so events during the splash are handled; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        startSplashTimer();
        // The interstitial load starts 100 ms later. Until then configLoaded is false, so splash
        // ticks with no interstitial keep waiting.
        new Handler().postDelayed(() -> scheduleInterstitialAd(), 100);
    }

    private void scheduleInterstitialAd() {
        // First link of the ad chain; the bottom, exit and medium banners follow in separate
        // posted steps.
        showInterstitialAd(getString(R.string.bestplayer_inter_open_app_retry0));
        new Handler().post(() -> showBottomBannerDelayed());
    }

    private void showBottomBannerDelayed() {
        onContentReady();
    }

    @Override
    protected void onContentReady() {
        // In landscape no banner is loaded, and the exit and medium banners, which are chained
        // from here, are skipped as well.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) return;
        // Because the chain starts only while bottomBannerAd is null, only the first call that
        // gets past the orientation check loads it.
        if (FeatureFlags.adsEnabled && bottomBannerAd == null) {
            showBottomBannerAd(getString(R.string.bestplayer_banner_bottom_retry_0));
            new Handler().post(() -> scheduleExitBanner());
        }
    }

    private void scheduleExitBanner() {
        showExitBanner(getString(R.string.bestplayer_banner_exit_dialog_retry0));
        new Handler().post(() -> scheduleMediumBanner());
    }

    private void scheduleMediumBanner() {
        showMediumBanner(getString(R.string.bestplayer_banner_med_empty_retry0));
    }


    /**
     * Stores the banner in the shared AdManager.mediumBanner. Nothing loads if one already exists
     * or CommonUtils.canShowMediumBanner refuses.
     */
    private void showMediumBanner(String adUnitId) {
        if (FeatureFlags.adsEnabled) {
            if (AdManager.mediumBanner == null) {
                if (!CommonUtils.canShowMediumBanner(this)) {
                    return;
                }
                AdManager.mediumBanner = AdLoader.loadBanner(getActivityContext(), adUnitId, new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (AdManager.mediumBanner != null) {
                            AdManager.mediumBanner.setVisibility(View.GONE);
                        }
                        // Load another Medium if failed
                        mediumBannerRetryCount++;
                        if (mediumBannerRetryCount == 1) {
                            Log.d("music player", "load another empty medium banner");
                            if (AdManager.mediumBanner != null && AdManager.mediumBanner.getParent() != null) {
                                ((ViewGroup) AdManager.mediumBanner.getParent()).removeView(AdManager.mediumBanner);
                            }
                            // Must be cleared, because the recursive call below only loads while
                            // AdManager.mediumBanner is null.
                            AdManager.mediumBanner = null;
                            showMediumBanner(getString(R.string.bestplayer_banner_med_empty_retry1));
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (AdManager.mediumBanner != null) {
                            AdManager.mediumBanner.setVisibility(View.VISIBLE);
                        }
                        // After the banner becomes visible, the current tab's fragment gets
                        // onShown.
                        refreshCurrentFragment();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (AdManager.mediumBanner != null) {
                            AdManager.mediumBanner.setVisibility(View.GONE);
                        }
                        // The close time is stored through CommonUtils, which also decides
                        // canShowMediumBanner.
                        CommonUtils.saveMediumBannerTime(getActivityContext(), System.currentTimeMillis());
                    }
                });
            }
        }
    }

    /**
     * No check for an existing banner: each call assigns a new banner to the static exitBannerAd,
     * subject only to CommonUtils.canShowExitBanner.
     */
    private void showExitBanner(String adUnitId) {
        if (FeatureFlags.adsEnabled) {
            if (!CommonUtils.canShowExitBanner(this)) {
                return;
            }
            exitBannerAd = AdLoader.loadBanner(getActivityContext(), adUnitId, new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (exitBannerAd != null) {
                        exitBannerAd.setVisibility(View.GONE);
                    }
                    // Load another Medium if failed
                    exitBannerRetryCount++;
                    if (exitBannerRetryCount == 1) {
                        Log.d("music player", "load another exit medium banner");
                        // The failed banner is taken off its parent before the retry overwrites
                        // exitBannerAd.
                        if (exitBannerAd != null && exitBannerAd.getParent() != null) {
                            ((ViewGroup) exitBannerAd.getParent()).removeView(exitBannerAd);
                        }
                        showExitBanner(getString(R.string.bestplayer_banner_exit_dialog_retry1));
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (exitBannerAd != null) {
                        exitBannerAd.setVisibility(View.VISIBLE);
                        // The time is saved on load as well as on close.
                        CommonUtils.saveExitBannerTime(getActivityContext(), System.currentTimeMillis());
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (exitBannerAd != null) {
                        exitBannerAd.setVisibility(View.GONE);
                    }
                    CommonUtils.saveExitBannerTime(getActivityContext(), System.currentTimeMillis());
                }
            });
        }
    }

    private void showInterstitialAd(String adUnitId) {
        // Set before the ads checks, so with ads off or refused the splash timer still sees
        // "attempted, nothing loading" and ends on its next tick.
        configLoaded = true;
        if (FeatureFlags.adsEnabled) {
            if (!CommonUtils.canShowInterstitial(this)) {
                return;
            }

            interstitialAd = AdLoader.loadInterstitial(StartActivity.this, adUnitId, new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Trace: the first failure takes the count from 0 to 1 and loads the retry
                    // unit; the second failure finds 1, nulls the ad and resets the count to 0,
                    // which lets the waiting splash timer finish.
                    if (interstitialRetryCount < 1) {
                        interstitialRetryCount++;
                        showInterstitialAd(getString(R.string.bestplayer_inter_open_app_retry1));
                    } else {
                        interstitialAd = null;
                        interstitialRetryCount = 0;
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    CommonUtils.saveInterstitialTime(getActivityContext(), System.currentTimeMillis());
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Only a show started by finishSplash continues to the main content here; the
                    // loading overlay is hidden first.
                    if (adPendingDismiss) {
                        adPendingDismiss = false;
                        mProgressLoading.setVisibility(View.GONE);
                        proceedToMain();
                    }
                }
            });
        }
    }

    private void showBottomBannerAd(String adUnitId) {
        if (FeatureFlags.adsEnabled) {
            if (!CommonUtils.canShowBottomBanner(this)) {
                return;
            }
            // Before a replacement is loaded, the previous banner is detached, including the
            // failed one on the retry path.
            if (bottomBannerAd != null && bottomBannerAd.getParent() != null) {
                ((ViewGroup) bottomBannerAd.getParent()).removeView(bottomBannerAd);
            }
            bottomBannerAd = AdLoader.loadBottomBanner(context, adUnitId, new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (bottomBannerAd != null) {
                        bottomBannerAd.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (bottomBannerAd != null) {
                        bottomBannerAd.setVisibility(View.GONE);
                    }
                    CommonUtils.saveBottomBannerTime(getActivityContext(), System.currentTimeMillis());
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (bottomBannerAd != null) {
                        bottomBannerAd.setVisibility(View.GONE);
                    }
                    // Load another if failed
                    bottomBannerFailCount++;
                    if (bottomBannerFailCount == 1) {
                        Log.d("music player", "load another banner bottom");
                        showBottomBannerAd(getString(R.string.bestplayer_banner_bottom_retry_1));
                    }
                }
            });
            // Each newly loaded banner is placed in the bottom container; the listener above only
            // toggles its visibility.
            AdLoader.attachBanner(llBannerBottom, bottomBannerAd);
        }
    }

    private void proceedToMain() {
        // Runs once the splash is done, either directly from finishSplash or after the
        // interstitial closes.
        scheduleConfigCheck();
        presenter.requestStoragePermission();
    }

    private void scheduleConfigCheck() {
        // The pro build never prompts; otherwise the check runs 500 ms later.
        if (FeatureFlags.isProVersion)
            return;
        new Handler().postDelayed(() -> checkProPrompt(), 500);
    }

    /**
     * Increments a stored launch count each time it runs, until one of the dialog's non-Later
     * buttons sets the disable flag, after which nothing here runs again. The dialog shows when
     * the new count is 3 or a multiple of 5 and this is not the first open; the first-open flag is
     * cleared on every pass. Trace: stored 2 gives 3 and a dialog, stored 9 gives 10 and a dialog,
     * stored 5 gives 6 and nothing.
     */
    private void checkProPrompt() {
        boolean proDisabled = SharedPreference.getBoolean(getActivityContext(),
                "com.bellarel.bestplayermusicGET_PRO_APP_VERSION_DISABLE", false);
        if (!proDisabled) {
            Integer promptCount = SharedPreference.getInt(getActivityContext(),
                    "com.bellarel.bestplayermusicGET_PRO_APP_VERSION", 0);
            promptCount++;
            if (promptCount > 0 && (promptCount == 3 || promptCount % 5 == 0)) {
                if (!AppSettings.isFirstAppOpened(context)) {
                    if (promptCount == 3) {
                        SharedPreference.setInt(getActivityContext(),
                                "com.bellarel.bestplayermusicGET_PRO_APP_VERSION", 5);
                    }
                    showProDialog();
                }
            }
            if (AppSettings.isFirstAppOpened(context)) {
                SharedPreference.setInt(getActivityContext(),
                        "com.bellarel.bestplayermusicGET_PRO_APP_VERSION", 1);
            }
            AppSettings.setFirstAppOpened(context, false);
            // This final write stores the incremented count and replaces either of the values
            // written above in the same pass.
            SharedPreference.setInt(getActivityContext(),
                    "com.bellarel.bestplayermusicGET_PRO_APP_VERSION", promptCount);
        }
    }

    /**
     * OK and No thanks both stop future prompts; Later has no handler, so the count keeps rising
     * and the dialog returns at the next multiple of 5.
     */
    public void showProDialog() {
        new MaterialDialog.Builder(StartActivity.this).
                title(R.string.bestplayer_lbl_get_full_version)
                .content(R.string.bestplayer_lbl_get_pro_version_title)
                .negativeText(getString(R.string.bestplayer_lbl_later))
                .positiveText(getString(R.string.bestplayer_lbl_ok))
                .onPositive(this::onProDialogDisabled)
                .neutralText(getString(R.string.bestplayer_lbl_no_thanks))
                .onNeutral(this::onProDialogDismissed)
                .build()
                .show();
    }

    private void onProDialogDisabled(MaterialDialog dialog, DialogAction action) {
        SharedPreference.setBoolean(getActivityContext(),
                "com.bellarel.bestplayermusicGET_PRO_APP_VERSION_DISABLE", true);
        // OK also hands off to AppActions.disableProPrompt, which No thanks does not.
        AppActions.disableProPrompt(getActivityContext());
    }

    private void onProDialogDismissed(MaterialDialog dialog, DialogAction action) {
        SharedPreference.setBoolean(getActivityContext(),
                "com.bellarel.bestplayermusicGET_PRO_APP_VERSION_DISABLE", true);
    }

    /**
     * Initialize the main pager with tab fragments.
     */
    public void setupPager() {
        // Also rerun on a MAIN_TAB_CHANGE event, which builds a fresh adapter over the same
        // fragment manager.
        fabCreatePlaylist.setClosedOnTouchOutside(true);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), context);
        pagerMain.setAdapter(pagerAdapter);
        // Keeps up to six pages on each side of the current one alive, so swiping between tabs
        // does not recreate their fragments.
        pagerMain.setOffscreenPageLimit(6);
        pagerTab.setViewPager(pagerMain);
        applyTheme(mainScreen);
        pagerMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Stores the newly reported position in the inherited selectedPage, then lets the
                // visible fragment refresh.
                selectedPage = position;
                refreshCurrentFragment();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so the splash timer stops treating the activity as
        // foreground from this point.
        markBackground();
        super.onPause();
    }

    /**
     * Countdown of 2500 ms that ticks every 100 ms. On each tick the splash ends early if no
     * interstitial is pending after a load attempt, or if one is loaded while in the foreground.
     * Otherwise, once the elapsed time reaches 2000 ms (for example 400 ms remaining gives 2100
     * elapsed), only the splash view is hidden. onFinish ends the splash in any case.
     */
    private void startSplashTimer() {
        rlSplash.setVisibility(View.VISIBLE);
        mProgressLoading.setVisibility(View.VISIBLE);
        long finishTime = SPLASH_DELAY_MS + 500;
        long interval = 100;
        splashTimer = new CountDownTimer(finishTime, interval) {
            public void onTick(long millisUntilFinished) {
                if ((interstitialAd == null && configLoaded)
                        || (interstitialAd != null && interstitialAd.isLoaded() && isInForeground())) {
                    // Cancelled first so onFinish cannot call finishSplash a second time.
                    splashTimer.cancel();
                    finishSplash();
                } else if (finishTime - millisUntilFinished >= SPLASH_DELAY_MS) {
                    rlSplash.setVisibility(View.GONE);
                }
            }

            public void onFinish() {
                finishSplash();
            }
        };
        splashTimer.start();
    }

    private void finishSplash() {
        // While stopped the ad is skipped and the main content proceeds directly.
        if (interstitialAd != null && interstitialAd.isLoaded() && !isStopped) {
            adPendingDismiss = true;
            interstitialAd.show();
        } else {
            proceedToMain();
            mProgressLoading.setVisibility(View.GONE);
        }
        rlSplash.setVisibility(View.GONE);
        mProgressLoading.setVisibility(View.GONE);
    }

    /**
     * Does nothing with ads disabled. Otherwise it takes the adapter's item at the current
     * position as a BaseFragment and calls its onShown.
     */
    private void refreshCurrentFragment() {
        if (FeatureFlags.adsEnabled) {
            if (pagerAdapter != null) {
                ((BaseFragment) pagerAdapter.getItem(pagerMain.getCurrentItem())).onShown();
            }
        }
    }

    /**
     * Any dialog already tagged "dialogExitApp" is removed in the transaction that shows the new
     * one under the same tag.
     */
    private void showExitDialog() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment previousDialog = getSupportFragmentManager().findFragmentByTag("dialogExitApp");
        if (previousDialog != null) {
            transaction.remove(previousDialog);
        }
        // Added to the back stack, so Back removes the dialog through the fragment manager.
        transaction.addToBackStack(null);
        DialogExitFragment exitDialog = DialogExitFragment.newInstance();
        exitDialog.show(transaction, "dialogExitApp");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player bar exists only after the first service connection.
        if (playerBar != null) {
            playerBar.onConfigurationChanged(newConfig);
        }
        // Banners are only hidden on rotating to landscape; nothing here shows them again in
        // portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (bottomBannerAd != null) {
                bottomBannerAd.setVisibility(View.GONE);
            }
            if (AdManager.mediumBanner != null) {
                AdManager.mediumBanner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStoragePermissionDenied() {
        CommonUtils.showStorageDeniedAlert(context, R.string.bestplayer_lbl_alert_storage_permission_denied);
        // The bar stays up until dismissed; its yellow Grant action asks for storage permission
        // again.
        Snackbar snackbar = Snackbar.make(mainScreen,
                getString(R.string.bestplayer_lbl_permission_storage_denied), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.bestplayer_lbl_grant), view -> onStorageRetryClicked(view));
        TextView actionText = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
        actionText.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    private void onStorageRetryClicked(View view) {
        // Stamping the time keeps onResume from asking again within three minutes of this tap.
        lastPermissionCheck = System.currentTimeMillis();
        presenter.requestStoragePermission();
    }

    /**
     * Creates and adds the player bar only once. A later disconnect hides it and drops its
     * listener; a reconnect adds the listener again and refreshes the bar.
     */
    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        if (playerBar == null) {
            DebugLog.logd("onServiceConnected  init mPlayerSongView");
            playerBar = new PlayerBarView(context);
            frPlayerControls.addView(playerBar);
        } else {
            playerBar.onServiceConnected();
        }
        addListener(playerBar);
    }

    @Override
    public void onServiceDisconnected() {
        super.onServiceDisconnected();
        if (playerBar != null) {
            DebugLog.logd("onServiceDisconnected  gone mPlayerSongView");
            playerBar.setVisibility(View.GONE);
            removeListener(playerBar);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        markForeground();
        isStopped = false;

        // Re-request storage permission at most once every 3 minutes while it is missing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                long elapsed = System.currentTimeMillis() - lastPermissionCheck;
                // 3 * 60 * 1000 = 180000 ms since the last request, whether that request came from
                // this check or from the snackbar.
                if (elapsed > 3 * 60 * 1000) {
                    lastPermissionCheck = System.currentTimeMillis();
                    presenter.requestStoragePermission();
                }
            }
        }

        // A loading overlay left visible when this flag is set is cleared here, and the pro check
        // is scheduled as proceedToMain would.
        if (mProgressLoading.getVisibility() == View.VISIBLE && loadingWasShown) {
            mProgressLoading.setVisibility(View.GONE);
            scheduleConfigCheck();
        }
        // The window does not resize for the keyboard. The keyboard is hidden now and at 50, 100,
        // 150, 250, 350 and 500 ms, so one raised during the first half second after resume is
        // closed again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        UtilsLib.showOrHideKeyboard(this, false);
        new Handler().postDelayed(() -> hideKeyboardAt50ms(), 50);
        new Handler().postDelayed(() -> hideKeyboardAt100ms(), 100);
        new Handler().postDelayed(() -> hideKeyboardAt150ms(), 150);
        new Handler().postDelayed(() -> hideKeyboardAt250ms(), 250);
        new Handler().postDelayed(() -> hideKeyboardAt350ms(), 350);
        new Handler().postDelayed(() -> hideKeyboardAt500ms(), 500);
    }

    private void hideKeyboardAt50ms() {
        UtilsLib.showOrHideKeyboard(this, false);
    }

    private void hideKeyboardAt100ms() {
        UtilsLib.showOrHideKeyboard(this, false);
    }

    private void hideKeyboardAt150ms() {
        UtilsLib.showOrHideKeyboard(this, false);
    }

    private void hideKeyboardAt250ms() {
        UtilsLib.showOrHideKeyboard(this, false);
    }

    private void hideKeyboardAt350ms() {
        UtilsLib.showOrHideKeyboard(this, false);
    }

    private void hideKeyboardAt500ms() {
        UtilsLib.showOrHideKeyboard(this, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1234, a RESULT_OK scans the media store, as a pull-down does, so a saved clip
        // enters the library; the scan then posts SONG_LIST_CHANGED. Result 1000 opens
        // CutSongActivity on the returned URI under the same request code, so its result comes
        // back here; that result needs non-null data.
        if (requestCode == 1234) {
            switch (resultCode) {
                case RESULT_OK:
                    presenter.startScan();
                    break;
                case 1000:
                    Intent intentTrim = new Intent(Intent.ACTION_EDIT, data.getData());
                    intentTrim.setClassName(getPackageName(), CutSongActivity.class.getName());
                    startActivityForResult(intentTrim, 1234);
                    break;
            }
        }
        // 10 is the write-settings request of a song menu's Set as ringtone.
        if (requestCode == 10) {
            new RingtoneSetter(this).onActivityResult(requestCode, resultCode, data);
        }
        // Overlay-permission result for the lock-screen player. If denied, a toast explains and
        // the config tab's toggle is unchecked. If granted, the toggle is checked, the setting is
        // saved and the screen-lock receiver is registered.
        if (requestCode == 1002) {
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                UtilsLib.showToast(getActivityContext(), getString(R.string.bestplayer_msg_overlay_permission_denied));
                if (pagerAdapter != null && pagerAdapter.getConfigFragment() != null) {
                    pagerAdapter.getConfigFragment().uncheckLockScreen();
                }
            } else {
                if (pagerAdapter != null && pagerAdapter.getConfigFragment() != null) {
                    pagerAdapter.getConfigFragment().checkLockScreen();
                }
                AppSettings.setOnOffPlayLockscreen(context, true);
                ScreenLockHelper.registerReceiver(getApplicationContext());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments get Back first. If none takes it, either the exit dialog appears, or finish
        // runs directly when the exit preference is set, or, when CommonLibUtils.checkState
        // returns true, finishing waits on scheduleBackExit.
        if (!BaseFragment.consumesBackPress(getSupportFragmentManager())) {
            if (!CommonLibUtils.checkState(this, 3, -1, 4, 4)) {
                if (!SharedPreference.getBoolean(getActivityContext(),
                        "bestplayer_pref_key_exit_app_pref", false)) {
                    showExitDialog();
                } else {
                    finish();
                }
            } else {
                scheduleBackExit();
            }
        }
    }

    /**
     * Checks CommonLibUtils.isReady every 100 ms, reposting itself on the same handler until it
     * returns true, then finishes the activity.
     */
    private Runnable exitCheckTask = new Runnable() {
        @Override
        public void run() {
            if (CommonLibUtils.isReady()) {
                finish();
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    private void scheduleBackExit() {
        // Created on first use and shared with the task's own reposts.
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(exitCheckTask, 100);
    }

    /**
     * Delivered on the main thread. MAIN_TAB_CHANGE rebuilds the pager, REQUEST_PERMISSION asks
     * HiddenFileChecker to check permissions, and CHANGE_THEME reapplies the theme.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventType event) {
        if (event == EventType.MAIN_TAB_CHANGE) {
            setupPager();
        }
        if (event == EventType.REQUEST_PERMISSION) {
            HiddenFileChecker.checkPermission(this);
        }
        if (event == EventType.CHANGE_THEME) {
            applyTheme(mainScreen);
        }
    }

    @Override
    protected void onDestroy() {
        // A splash still counting down ends with the screen.
        splashTimer.cancel();
        // The exit banner is static, but the instance held is destroyed here with this activity.
        if (exitBannerAd != null)
            exitBannerAd.destroy();
        if (bottomBannerAd != null)
            bottomBannerAd.destroy();
        // Unregistered before the presenter detaches, so no event reaches this view after it loses
        // its presenter.
        EventBus.getDefault().unregister(this);
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * The body is empty; the click listener it backs makes the loading overlay take taps instead
     * of passing them to views beneath.
     */
    @OnClick(R.id.bestplayer_progress_loading)
    void fakeClickProgress() {

    }

    /**
     * Returns this activity, which the presenter, preferences and ad loaders use as their context.
     */
    @Override
    public Context getActivityContext() {
        return this;
    }
}
