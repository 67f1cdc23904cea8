/*
 * Settings screen fragment: it binds its switches and rows through ButterKnife in onCreateView,
 * fills them from AppSettings in onViewCreated, and writes each change straight back to
 * AppSettings, sometimes also posting an EventBus event or telling MusicPlayer or
 * ScreenLockHelper. A media rescan runs through the ScanListener callbacks, which keep a progress
 * message up for at least five seconds and then report how many songs are new against a snapshot
 * taken before the scan. The language picker first resolves a country code on an io thread from
 * the SIM, the network or a remote lookup, then builds a single-choice list and recreates the
 * activity after saving. Results from ScanShortSongActivity come back through onActivityResult
 * under REQUEST_CODE.
 */
package com.bellarel.bestplayermusic.player.config;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.bellarel.bestplayermusic.FeatureFlags;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.command.MediaScanner;
import com.bellarel.bestplayermusic.command.ShareNotifier;
import com.bellarel.bestplayermusic.common.AppActions;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.common.task.EventReceiverService;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.BaseFragment;
import com.bellarel.bestplayermusic.player.atom.ParentActivity;
import com.bellarel.bestplayermusic.player.blacklist.BlacklistSongActivity;
import com.bellarel.bestplayermusic.player.onlock.ScreenLockHelper;
import com.bellarel.bestplayermusic.player.theme.SelectThemeActivity;
import com.bellarel.bestplayermusic.player.ui.SleepTimerDialog;
import com.bellarel.bestplayermusic.service.MusicPlayer;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.greenrobot.eventbus.EventBus;

public class ConfigFragment extends BaseFragment implements MediaScanner.ScanListener {

    /**
     * Attaches an empty argument bundle, so the fragment keeps no arguments of its own.
     */
    public static ConfigFragment newInstance() {
        Bundle args = new Bundle();
        ConfigFragment fragment = new ConfigFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.bestplayer_tg_album_type)
    SwitchCompat swAlbumType;

    @BindView(R.id.bestplayer_tg_fade_volume)
    SwitchCompat swFadeVolume;

    @BindView(R.id.bestplayer_tv_settings_language)
    TextView tvSettingLanguage;

    @BindView(R.id.bestplayer_tv_settings_version)
    TextView tvSettingsVersion;

    @BindView(R.id.bestplayer_tg_shake_change_song)
    SwitchCompat swShakeHand;

    @BindView(R.id.bestplayer_tg_play_lockscreen)
    SwitchCompat swLockScreen;

    @BindView(R.id.bestplayer_ll_settings_shake_change_song)
    View llSettingShakeChangeSong;

    @BindView(R.id.bestplayer_ll_settings_fade_volume)
    View llSettingFadeVolume;

    @BindView(R.id.bestplayer_ll_settings_gift)
    RelativeLayout rlGift;

    @BindView(R.id.bestplayer_ll_settings_get_pro_version)
    LinearLayout llGetProVersion;

    @BindView(R.id.bestplayer_sw_remember_played_position)
    SwitchCompat swRememberPlayedPosition;

    @BindView(R.id.bestplayer_tv_hide_short_time)
    TextView tv_hide_short_time;


    /**
     * Captured once in onCreate and used by every handler below for resources, settings and
     * dialogs.
     */
    private Context context;
    private InterstitialAd giftAd;
    /**
     * The same code starts ScanShortSongActivity and selects its result in onActivityResult(int, int, Intent).
     */
    private static final int REQUEST_CODE = 567;

    private int pendingTabIndex = 0;

    private long lastScanStartMillis = 0;
    /**
     * Snapshot of the library taken in onScanMusic before a rescan; showScanResult compares the
     * scanned list against it to count new songs.
     */
    private List<Song> songs = new ArrayList<>();
    private ShareNotifier shareNotifier;
    private CountryFetcher countryFetcher;
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken here rather than per call, so later handlers all use the same Context.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_config, container, false);
        unbinder = ButterKnife.bind(this, v);
        shareNotifier = new ShareNotifier(getActivity());
        // Both helpers are recreated on every view creation, together with the fresh ButterKnife
        // binding.
        countryFetcher = new CountryFetcher();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadSettings();
        hideProItems();

        // Shows the default locale's name in its own language, for example "français (France)" for
        // a French default locale.
        tvSettingLanguage.setText(context.getString(R.string.bestplayer_lb_st_language) + " - "
                + Locale.getDefault().getDisplayName(Locale.getDefault()));


    }

    private void loadSettings() {

        // page view settings
        tvSettingsVersion.setText(context.getString(R.string.bestplayer_lbl_app_version) + " 1.6");

        swAlbumType.setChecked(AppSettings.isGridAlbum(context));
        // Audio setings
        swFadeVolume.setChecked(AppSettings.isOnOffFadeVolume(context));
        swShakeHand.setChecked(AppSettings.isOnOffShakeHand(context));
        swLockScreen.setChecked(AppSettings.isOnOffPlayLockscreen(context));
        // Re-applies the saved state. If it is on and overlay permission still holds, the receiver
        // is registered again; if permission is gone, it is requested and the switch is left
        // unchecked; if it is off, the receiver is unregistered.
        setLockScreenEnabled(swLockScreen.isChecked());

        // The stored duration is in milliseconds; updateHideSongText turns it into whole seconds.
        updateHideSongText(AppSettings.getDurationHideSong(context));

        // player feature
        swRememberPlayedPosition.setChecked(AppSettings.isSavePlayedSong(context));
    }


    @OnCheckedChanged(R.id.bestplayer_tg_album_type)
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        AppSettings.setGridAlbum(context, isChecked);

        // Tells other screens to switch between grid and list album views after the new value is
        // stored.
        EventBus.getDefault().post(new PlayerEvent(EventType.GRID_VIEWS));

    }

    @OnClick(R.id.bestplayer_ll_settings_view_style)
    public void onClickViewStyle(View view) {
        // A click on the row toggles the switch and then calls the same handler the switch uses,
        // so a row click and a switch toggle save the setting the same way.
        swAlbumType.setChecked(!swAlbumType.isChecked());
        onCheckedChanged(swAlbumType, swAlbumType.isChecked());
    }


    @OnClick(R.id.bestplayer_ll_settings_fade_volume)
    public void onClickFadeVolume() {
        swFadeVolume.setChecked(!swFadeVolume.isChecked());
        onCheckedChangedFadeVolume(swFadeVolume, swFadeVolume.isChecked());
    }

    @OnCheckedChanged(R.id.bestplayer_tg_fade_volume)
    public void onCheckedChangedFadeVolume(CompoundButton compoundButton, boolean isChecked) {

        AppSettings.setOnOffFadeVolume(context, isChecked);
    }


    @OnCheckedChanged(R.id.bestplayer_sw_remember_played_position)
    public void onCheckedRememberLocation(CompoundButton compoundButton, boolean isChecked) {

        AppSettings.setSavePlayedSong(context, isChecked);
        // Reads the value back after writing it. When remembering is off, every stored played
        // position is cleared, so turning it back on starts with no saved positions.
        if (!AppSettings.isSavePlayedSong(context)) {
            DatabaseManager.getInstance().getDaoHelper().clearSongInPlayedPosition();
        }
    }


    @OnClick(R.id.bestplayer_ll_settings_shake_change_song)
    public void onClickShakeHand() {
        swShakeHand.setChecked(!swShakeHand.isChecked());
        onCheckedChangeShakeSong(swShakeHand, swShakeHand.isChecked());
    }

    @OnCheckedChanged(R.id.bestplayer_tg_shake_change_song)
    public void onCheckedChangeShakeSong(CompoundButton compoundButton, boolean isChecked) {
        AppSettings.setOnOffShakeHand(context, isChecked);
        // Besides saving the setting, the running player is updated at once, so shake detection
        // changes without a restart.
        MusicPlayer.setShakeEnabled(isChecked);
    }


    @OnClick(R.id.bestplayer_ll_settings_play_on_screen)
    public void onClickPlayOnScreen() {
        // The row passes the inverted state; setLockScreenEnabled decides whether the switch
        // really changes.
        setLockScreenEnabled(!swLockScreen.isChecked());
    }

    @OnTouch(R.id.bestplayer_tg_play_lockscreen)
    public boolean onSwitchLockScreen(SwitchCompat view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setLockScreenEnabled(!swLockScreen.isChecked());
        }
        // Returning true consumes the whole touch, so the switch never toggles itself; only
        // setLockScreenEnabled on ACTION_DOWN changes its state, and then only when overlay
        // permission allows it.
        return true;
    }


    /**
     * Enabling needs overlay permission. Without it, the permission is requested and the switch,
     * setting and receiver stay as they were, so the user must toggle again after granting it.
     * Disabling always unchecks, saves and unregisters.
     */
    public void setLockScreenEnabled(boolean isEnabled) {

        if (isEnabled) {

            if (!RuntimePermissions.checkOverlayPermission(context)) {
                RuntimePermissions.requestOverlayPermission(context);
            } else {
                swLockScreen.setChecked(true);
                AppSettings.setOnOffPlayLockscreen(context, isEnabled);
                ScreenLockHelper.registerReceiver(getContext().getApplicationContext());
            }
        } else {
            swLockScreen.setChecked(false);
            AppSettings.setOnOffPlayLockscreen(context, isEnabled);
            ScreenLockHelper.unregisterReceiver(getContext().getApplicationContext());
        }
    }

    /**
     * Changes only the switch; the stored setting and the screen-lock receiver stay as they are.
     */
    public void uncheckLockScreen() {

        // The bound views are null before the view is created and after onDestroyView() unbinds them, so
        // callers may reach these methods at either time.
        if (swLockScreen != null) {
            swLockScreen.setChecked(false);
        }
    }

    /**
     * Like uncheckLockScreen, this touches the switch alone and is skipped when no view is bound.
     */
    public void checkLockScreen() {

        if (swLockScreen != null) {
            swLockScreen.setChecked(true);
        }
    }


    public void hideProItems() {
        // Rows are hidden only for the pro build; otherwise their layout visibility is left alone.
        if (FeatureFlags.isProVersion) {
            llGetProVersion.setVisibility(View.GONE);
            rlGift.setVisibility(View.GONE);
        }
    }

    public Observable<String> observeAppleCountry() {
        // Runs the remote lookup on the subscribing thread, which onChangeLanague sets to io. A
        // failure falls through to the empty value, which the caller's filter drops.
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                String response = countryFetcher.fetch("http://gsp1.apple.com/pep/gcc");
                emitter.onNext(response.toLowerCase());
                emitter.onComplete();
            } catch (Exception e) {
            }
            emitter.onNext("");
            emitter.onComplete();
        });
    }




    /**
     * Completes without a value when neither the SIM nor the network gives a two-letter code, so a
     * concat continues to the next source.
     */
    private Observable<String> observeSimCountry() {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String simCountry = teleMgr.getSimCountryIso();
                if (simCountry != null && simCountry.length() == 2) { // SIM country
                    emitter.onNext(simCountry.toLowerCase(Locale.US));
                } else if (teleMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA device
                    String countryId = teleMgr.getNetworkCountryIso();
                    if (countryId != null && countryId.length() == 2) { // network country
                        emitter.onNext(countryId.toLowerCase(Locale.US));
                    }
                }
            } catch (Exception e) {
                emitter.onNext("");
            }
            emitter.onComplete();
        });
    }

    @Override
    public void onScanStarted() {
        // A scan that starts while a progress message is already showing changes nothing, and
        // lastScanStartMillis keeps its earlier value.
        if (getParentActivity().isProgressShowing()) {
            return;
        }
        showProgressMessage(context.getString(R.string.bestplayer_lbl_scanning));
        lastScanStartMillis = System.currentTimeMillis();
    }

    @Override
    public void onFileScanned(final String path) {
        //scan progress
        showProgressMessage(context.getString(R.string.bestplayer_lbl_scanning) + path);
    }

    @Override
    public void onSongsScanned(List<Song> songs) {
        // The list-changed event is posted at once, even when the result toast is delayed below.
        EventBus.getDefault().post(new PlayerEvent(EventType.SONG_LIST_CHANGED));
        long currentMillis = System.currentTimeMillis();
        // Keeps the progress visible for at least five seconds. Example: start at 1000 ms and
        // finish at 3000 ms gives a difference of 2000, below 5000, so the delay is 5000 - 3000 +
        // 1000 = 3000 ms and the result appears 5000 ms after the start.
        if (currentMillis - lastScanStartMillis < 5000) {

            new Handler().postDelayed(() -> delayedScanResult(songs), 5000 - System.currentTimeMillis() + lastScanStartMillis);
        } else {
            showScanResult(songs);
        }

    }

    private void delayedScanResult(List<Song> songs) {
        showScanResult(songs);
    }

    /**
     * Dismisses the progress, then shows two toasts: a done message and a summary of the total and
     * the new-song count.
     */
    private void showScanResult(List<Song> songs) {
        dismissProgress();
        CommonUtils.showToast(context, R.string.bestplayer_lbl_rescan_audio_done);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(context.getString(R.string.bestplayer_lbl_found));
        stringBuilder.append(" ");
        stringBuilder.append(songs.size());
        stringBuilder.append(" ");
        stringBuilder.append(context.getString(R.string.bestplayer_s_song_total_including));
        stringBuilder.append(" ");
        int newTotal = countNewSongs(songs, this.songs);
        stringBuilder.append(newTotal);
        stringBuilder.append(" ");
        // Zero and one both take the singular label, for example "0 new song".
        if (newTotal <= 1) {
            stringBuilder.append(context.getString(R.string.bestplayer_lbl_new_song));

        } else {
            stringBuilder.append(context.getString(R.string.bestplayer_lbl_new_songs));
        }
        CommonUtils.showToast(context, stringBuilder.toString());


    }

    /**
     * Counts songs whose data path has no match in the earlier list, a nested scan over both
     * lists. Example: before {a, b} and after {a, b, c} give 1. Two entries in the new list with
     * the same unseen path are each counted.
     */
    private int countNewSongs(List<Song> listAfter, List<Song> listBefore) {
        int total = 0;

        for (Song songAfter : listAfter) {
            boolean isExisted = false;
            for (Song songBefore : listBefore) {
                if (songBefore.data.equals(songAfter.data)) {
                    isExisted = true;
                    break;
                }
            }
            if (!isExisted) {
                total++;
            }
        }
        return total;
    }

    @OnClick(R.id.bestplayer_ll_settings_scan_music)
    void onScanMusic () {
        // The snapshot must be taken before rescan starts, because onSongsScanned compares the
        // scan result against it.
        songs = DatabaseManager.getInstance().getDaoHelper().getSongList();
        MediaScanner mediaScanner = new MediaScanner(context, this);
        mediaScanner.rescan();

    }

    @OnClick(R.id.bestplayer_ll_settings_exclude_music)
    void onExcludeSongs () {
        Intent intent = new Intent(context, BlacklistSongActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.bestplayer_ll_settings_remember_position)
    void onShowRememberNote () {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .content(R.string.bestplayer_s_remember_position_detail)
                .positiveText(R.string.bestplayer_ok);

        builder.show();

    }

    @OnClick(R.id.bestplayer_ll_settings_get_pro_version)
    void onGetProVersion () {
        AppActions.openProVersion(context);
    }

    @OnClick(R.id.bestplayer_ll_settings_feedback)
    void onFeedback () {
        AppActions.sendFeedback(context);
    }

    @OnClick(R.id.bestplayer_ll_settings_rate)
    void onRateUs () {
        AppActions.rateApp(context);
    }

    @OnClick(R.id.bestplayer_ll_settings_select_theme)
    void onChangeThemes () {
        Intent intent = new Intent(context, SelectThemeActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.bestplayer_ll_change_language)
    void onChangeLanague () {
        // concat subscribes to the SIM source first and reaches the remote lookup only if no
        // non-empty code came through. first("US") takes the first value left after the filter, or
        // "US" if none remains. Example: a SIM reporting "de" opens the dialog with "de" without
        // any remote request.
        Observable.concat(observeSimCountry(), observeAppleCountry())
                .filter((Predicate<String>) s -> isNonEmpty(s))
                .first("US")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountryFound, this::onLanguageError);
    }

    private static boolean isNonEmpty(String string) {
        return !TextUtils.isEmpty(string);
    }

    private void onCountryFound(String countryCode) {


        showLanguageDialog(countryCode);
    }

    /**
     * An error in the chain still opens the dialog, and the dialog's own failure is logged rather
     * than thrown.
     */
    private void onLanguageError(Throwable throwable) {
        try {
            showLanguageDialog("US"); // fall back to the US default
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    private void showLanguageDialog (String countryCode){
        String[] keys = context.getResources().getStringArray(R.array.key_language_support);
        List<String> languages = new ArrayList<>();
        // The "auto" label is the preselection unless a saved key matches one of the supported
        // keys.
        String current = context.getString(R.string.bestplayer_auto);
        String countryLanguage = CommonUtils.getLanguageFromCountry(context, countryCode);
        boolean isExist = false;
        for (String strLanguage : keys) {
            // The same parsing serves the OK handler, so that display names match.
            Locale locale = keyLocale(strLanguage);
            if (strLanguage.equalsIgnoreCase(LanguagePrefs.getSavedLanguage(context))) {
                current = locale.getDisplayName(locale);
            }
            // The "en" key is left out of the sorted part and inserted near the top after sorting.
            if (!strLanguage.equalsIgnoreCase("en")) {
                if (strLanguage.equalsIgnoreCase(countryLanguage)) {
                    isExist = true;
                }
                languages.add(CommonUtils.capitalize(locale.getDisplayName(locale)));
            }
        }
        Collections.sort(languages);
        // The language of the detected country moves to the front of the sorted list, but only
        // when it is one of the supported keys and is not English.
        if (!countryLanguage.equalsIgnoreCase("en") && isExist) {
            Locale locale = keyLocale(countryLanguage);
            String countryName = CommonUtils.capitalize(locale.getDisplayName(locale));
            languages.remove(countryName);
            languages.add(0, countryName);
        }
        // Final order: Auto at index 0, English at 1, then the country's language if it was moved,
        // then the rest alphabetically.
        Locale l = new Locale("en");
        languages.add(0, CommonUtils.capitalize(l.getDisplayName(l)));
        languages.add(0, CommonUtils.capitalize(context.getString(R.string.bestplayer_auto)));


        int selectedIndex = 0;

        // Matching is by display name, ignoring case, so the capitalized list entries still match
        // the uncapitalized current name. With no match, Auto at index 0 stays selected.
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).equalsIgnoreCase(current)) {
                selectedIndex = i;
                break;
            }
        }

        LanguagePrefs.getSavedLanguage(context);

        int finalSelectedIndex = selectedIndex;
        new MaterialDialog.Builder(context)
                .title(R.string.bestplayer_tt_select_language)
                .items(languages)
                .itemsCallbackSingleChoice(finalSelectedIndex, (dialog, view, which, text) -> true)
                .positiveText(R.string.bestplayer_ok)
                .onPositive((dialog, which) -> {
                    // Confirming the current choice does nothing, so no restart happens.
                    if (dialog.getSelectedIndex() == finalSelectedIndex) {
                        return;
                    }
                    if (dialog.getSelectedIndex() == 0) {
                        LanguagePrefs.saveLanguage(context, "auto");
                        showRestartDialog();
                        return;
                    }
                    // The chosen name is mapped back to a key by rebuilding each key's display
                    // name with keyLocale. If no key matches, nothing is saved and no restart
                    // follows.
                    String currentLanguageDisplayName = languages.get(dialog.getSelectedIndex());
                    for (String strLanguage : keys) {
                        Locale locale = keyLocale(strLanguage);
                        if (currentLanguageDisplayName.equalsIgnoreCase(locale.getDisplayName(locale))) {
                            LanguagePrefs.saveLanguage(context, strLanguage);
                            showRestartDialog();
                            return;
                        }
                    }

                })
                .show();

    }


    /**
     * A key like "pt-BR" becomes language plus country, while a key without a dash becomes
     * language only.
     */
    private static Locale keyLocale(String key) {
        // Only the first two parts are used, so a key with more than one dash keeps just its
        // language and country.
        String[] strs = key.split("-");
        return strs.length > 1 ? new Locale(strs[0], strs[1]) : new Locale(key);
    }

    private void showRestartDialog () {
        // The dialog cannot be dismissed by the user. It stays up until restartActivity closes it
        // three seconds later.
        MaterialDialog mdDialog = new MaterialDialog.Builder(context)
                .content(R.string.bestplayer_s_restart_to_change_config)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
        new Handler().postDelayed(() -> restartActivity(mdDialog), 3000);
    }

    /**
     * Recreating the activity applies the saved language; the cast requires that the fragment's
     * context is a ParentActivity.
     */
    private void restartActivity (MaterialDialog mdDialog){
        mdDialog.dismiss();
        ((ParentActivity) context).recreate();
    }

    @OnClick(R.id.bestplayer_ll_settings_share)
    void onShareApp () {
        AppActions.shareApp(context);
    }

    @OnClick(R.id.bestplayer_ll_settings_gift)
    void onOpenGift () {
        // Shows the interstitial only when one is present and loaded; otherwise the click does
        // nothing.
        if (giftAd != null) {
            if (giftAd.isLoaded()) {
                giftAd.show();
            }
        }
    }


    @OnClick(R.id.bestplayer_ll_settings_hide_tabs)
    void onHidenTabs () {

        // Preselects the stored tab indices. Index 5 is disabled, so it cannot be toggled.
        new MaterialDialog.Builder(context)
                .title(R.string.bestplayer_title_hiden_tab)
                .items(R.array.titles)
                .itemsCallbackMultiChoice(AppSettings.getShowedTabs(context), (dialog, selectedIndices, labels) -> {
                    // The dialog refuses a change when getSelectedIndices() holds a single entry and shows a toast
                    // instead.
                    if (dialog.getSelectedIndices().length == 1) {
                        CommonUtils.showToast(context, R.string.bestplayer_s_number_tab_need_greater_1);
                        return false;
                    }
                    // alwaysCallMultiChoiceCallback runs this on every toggle, so returning false
                    // rejects that single toggle rather than the whole dialog.
                    return true;
                })
                .itemsDisabledIndices(new Integer[]{5})
                .alwaysCallMultiChoiceCallback()
                .positiveText(R.string.bestplayer_ok)
                .onPositive((dialog, which) -> {
                    // Compares the arrays by their string form, so the setting is saved and the
                    // event posted only when the selection really differs.
                    if (!Arrays.toString(dialog.getSelectedIndices()).equals(Arrays.toString(AppSettings.getShowedTabs(context)))) {

                        AppSettings.setShowedTabs(context, dialog.getSelectedIndices());
                        EventBus.getDefault().post(EventType.MAIN_TAB_CHANGE);
                    }
                })
                .show();


    }

    /**
     * The label shows only when hiding is on and the duration is positive. Integer division
     * truncates, so 15000 ms shows 15 and 1500 ms shows 1.
     */
    public void updateHideSongText (long duration){
        if (AppSettings.isOnOffHideSong(context) && duration > 0) {
            tv_hide_short_time.setVisibility(View.VISIBLE);
            String text = getResources().getString(R.string.bestplayer_lbl_hide_song_small) + " " + duration / 1000 + " " + getResources().getString(R.string.bestplayer_lbl_seconds);
            tv_hide_short_time.setText(text);
        } else {
            tv_hide_short_time.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.bestplayer_ll_settings_hide_short_time)
    public void onDurationHideSong () {
        Intent intent = new Intent(context, ScanShortSongActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @OnClick(R.id.bestplayer_ll_settings_sleep_timer)
    public void onSleepTimer () {
        // The dialog reads and writes the timer end time through AppSettings, using the fragment's
        // current activity as context.
        SleepTimerDialog dialog = new SleepTimerDialog();
        dialog.setTimerListener(new SleepTimerDialog.TimerListener() {
            @Override
            public long getEndTime() {
                return AppSettings.getTimerSong(getActivity());
            }

            @Override
            public void setEndTime(long endTime) {
                AppSettings.setTimerSong(getActivity(), endTime);
            }
        });
        dialog.show(getChildFragmentManager(), "dialog");
    }


    @Override
    public void onDestroyView () {
        super.onDestroyView();
        // Binding happens in onCreateView, so unbinding here pairs with it.
        unbinder.unbind();

    }

    @OnClick(R.id.bestplayer_ll_settings_smartshare)
    public void onClickSmartShare () {
        final boolean isNetworkConnect = UtilsLib.isNetworkConnect(getActivity());
        if (isNetworkConnect) {
            SmartShareDialog smartShareDialog = SmartShareDialog.newInstance();
            smartShareDialog.show(getChildFragmentManager(), "SmartShare");

            // The listener is attached right after show(), and each received value goes to
            // processSmartShare.
            smartShareDialog.setReceiveListener(data -> processSmartShare(data));
        } else {
            CommonUtils.showToast(context, context.getResources().getString(R.string.bestplayer_smartshare_no_network));
        }
    }

    private void processSmartShare (String data){
        // Passes the received data to the service under "key_extra" and confirms with a toast
        // without waiting for the outcome.
        Intent intent = new Intent(context, EventReceiverService.class);
        intent.putExtra("key_extra", data);
        EventReceiverService.startReceiver(context, intent);
        CommonUtils.showToast(context, getResources().getString(R.string.bestplayer_message_processing));

    }

    @Override
    public void onActivityResult ( int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // Result code 100 relaunches the same activity under the same request code. Any
                // other code only refreshes the label from the stored duration.
                if (resultCode == 100) {
                    Intent intent = new Intent(context, ScanShortSongActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    updateHideSongText(AppSettings.getDurationHideSong(context));
                }
                break;
            default:
        }

    }
}
