/*
 * Drives the Settings tab's rows from StartActivity and follows each one to its effect. The theme
 * test runs SelectThemeActivity from the intent that the row starts, then checks the gradient of
 * its preview, the gradient of the main screen and the saved preference. The language test reads
 * the MaterialDialog's list. chooseLanguage picks a row, confirms it, and waits through the
 * restart dialog and the recreated activity before the test reads tab titles and popup text. The
 * last test reads the intents started by the share, feedback, rate and Pro rows, and checks that
 * the gift row starts none.
 */
package com.bellarel.bestplayermusic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.bellarel.bestplayermusic.player.theme.SelectThemeActivity;
import com.utility.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.bellarel.bestplayermusic.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Settings tab's rows: colour theme, language, share/rate/feedback, Pro and gift, version. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    /**
     * The app's package name, used as the prefix of its preference keys and as the id in store
     * links.
     */
    private static final String PREFIX = "com.bellarel.bestplayermusic";

    /**
     * Tab 5 holds the settings rows; the helper returns its view so the rows can be found in it.
     */
    private static View settings(StartActivity activity) throws Exception {
        return tab(activity, 5);
    }

    /**
     * The background must be a GradientDrawable or the cast throws; index 0 of the colours is the
     * left one and index 1 the right one.
     */
    private static int[] gradient(View view) {
        return ((GradientDrawable) view.getBackground()).getColors();
    }

    /** J79: two themes tried in the preview, the second saved: the main screen takes it; leaving unsaved keeps it. */
    @Test
    public void chooseColourTheme() throws Exception {
        StartActivity main = open(MORNING, NIGHT).get();
        tap(settings(main).findViewById(R.id.bestplayer_ll_settings_select_theme));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectThemeActivity.class.getName(), started.getComponent().getClassName());

        SelectThemeActivity themes = Robolectric.buildActivity(SelectThemeActivity.class, started).setup().visible().get();
        RecyclerView list = themes.findViewById(R.id.bestplayer_rv_themes);
        // Ten themes; the positions used below are adapter positions.
        assertEquals(10, list.getAdapter().getItemCount());
        View preview = themes.findViewById(R.id.bestplayer_preview_container);
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        // Tapping a theme only updates the preview: position 1 shows theme_1's left colour, and
        // position 3 then shows theme_3's.
        assertEquals(ContextCompat.getColor(themes, R.color.theme_1_left), gradient(preview)[0]);
        tap(list.findViewHolderForAdapterPosition(3).itemView);
        assertEquals(ContextCompat.getColor(themes, R.color.theme_3_left), gradient(preview)[0]);
        // Only the theme picked last shows its mark; the earlier pick's mark turns INVISIBLE.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.bestplayer_iv_item_theme_color).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bestplayer_iv_item_theme_color).getVisibility());
        assertTrue(shadowOf(themes).clickMenuItem(R.id.bestplayer_action_save));
        // The saved theme reaches the main screen only after its looper runs.
        run(main, 2);
        assertTrue(themes.isFinishing());
        int[] colors = gradient(main.findViewById(R.id.bestplayer_main_screen));
        assertEquals(ContextCompat.getColor(main, R.color.theme_3_left), colors[0]);
        assertEquals(ContextCompat.getColor(main, R.color.theme_3_right), colors[1]);

        // Tried but left without Save: the theme stays.
        SelectThemeActivity again = Robolectric.buildActivity(SelectThemeActivity.class, started).setup().visible().get();
        list = again.findViewById(R.id.bestplayer_rv_themes);
        tap(list.findViewHolderForAdapterPosition(5).itemView);
        // Leaving with back drops the tried theme at position 5: the main screen keeps theme_3,
        // and the stored preference still names it.
        again.onBackPressed();
        run(main, 2);
        assertEquals(ContextCompat.getColor(main, R.color.theme_3_left), gradient(main.findViewById(R.id.bestplayer_main_screen))[0]);
        assertTrue(SharedPreference.getString(main, PREFIX + "THEME_NEWSELECTED", "").contains("theme_3"));
    }

    /**
     * J80: the SIM's country puts its language after Auto and English; keeping the preselected one
     * changes nothing; choosing Français, then Português (Brasil), then Auto saves it and restarts
     * the app in that language, back in English for Auto.
     */
    @Test
    public void changeLanguage() throws Exception {
        ActivityController<StartActivity> app = open(MORNING, NIGHT);
        StartActivity main = app.get();
        // The SIM's country is set after launch but before the dialog is built, so the list
        // reflects "br".
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("br");
        View config = settings(main);
        tap(config.findViewById(R.id.bestplayer_ll_change_language));
        run(main, 5);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Select language", dialog.getTitleView().getText().toString());
        List<String> items = new ArrayList<>();
        for (CharSequence item : dialog.getItems()) {
            items.add(item.toString());
        }
        // The SIM country's language comes third, right after Auto and English, and other
        // languages such as Français follow later in the list.
        assertEquals(Arrays.asList("Auto", "English", "Português (Brasil)"), items.subList(0, 3));
        assertTrue(items.contains("Français"));

        // OK on the preselected Auto: nothing saved, no restart.
        tap(dialog.getActionButton(DialogAction.POSITIVE));
        // The preference stays at its default "", and no restart dialog replaces this one.
        assertEquals("", SharedPreference.getString(main, PREFIX + "LANGUAGE_SELECTED", ""));
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        main = chooseLanguage(app, "Français");
        assertEquals("fr", SharedPreference.getString(main, PREFIX + "LANGUAGE_SELECTED", ""));
        // Tab titles are read from the restarted screen; the French titles show that the new
        // language took effect.
        assertEquals(Arrays.asList("Morceaux", "Albums", "Artistes", "Playlists", "Dossiers", "Paramètres"), tabTitles(main));
        tab(main, 0);
        // The song row's popup menu also follows the new language.
        tap(row(main.getWindow().getDecorView(), "Morning Tide").findViewById(R.id.bestplayer_ib_item_song_more));
        assertNotNull(withText(popup(), "Définir comme sonnerie"));

        main = chooseLanguage(app, "Português (Brasil)");
        assertEquals(Arrays.asList("Músicas", "Álbuns", "Artistas", "Playlists", "Pastas", "Configurações"), tabTitles(main));
        tab(main, 0);
        tap(row(main.getWindow().getDecorView(), "Morning Tide").findViewById(R.id.bestplayer_ib_item_song_more));
        assertNotNull(withText(popup(), "Definir como toque"));

        // Auto is picked by its Portuguese label because the dialog shows the last chosen
        // language; it is saved as "auto" rather than "", and the titles return to English.
        main = chooseLanguage(app, "Automático");
        assertEquals("auto", SharedPreference.getString(main, PREFIX + "LANGUAGE_SELECTED", ""));
        assertEquals(Arrays.asList("Songs", "Albums", "Artists", "Playlists", "Folders", "Settings"), tabTitles(main));
    }

    /** Settings ▸ Language: taps this language's row and OK, and waits out the restart; the restarted screen. */
    private static StartActivity chooseLanguage(ActivityController<StartActivity> app, String language) throws Exception {
        // The controller's activity at the time of the call; after a restart, app.get() returns
        // the recreated one.
        StartActivity main = app.get();
        // The restarted screen's pages are the pager's restored ones: found on the screen.
        tab(main, 5);
        tap(main.findViewById(R.id.bestplayer_ll_change_language));
        run(main, 5);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The language is found by its label among the dialog's rows.
        tap(row(dialog.getWindow().getDecorView(), language));
        tap(dialog.getActionButton(DialogAction.POSITIVE));
        MaterialDialog restart = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming a new language opens a second dialog with the restart message.
        assertEquals(main.getString(R.string.bestplayer_s_restart_to_change_config), restart.getContentView().getText().toString());
        // The restart dialog must close without a tap; the second run waits on the recreated
        // activity from app.get() so that its screen is settled before it is returned.
        run(main, 35);
        assertFalse(restart.isShowing());
        run(app.get(), 30);
        return app.get();
    }

    /** J82 J83 J84: share, feedback, rate and Pro leave the app by intents (the store app when one is there, else its web page); the gift has no ad; the version shows. */
    @Test
    public void shareRateFeedbackProGiftVersion() throws Exception {
        StartActivity main = open(MORNING, NIGHT).get();
        View config = settings(main);
        assertEquals("Version 1.6", ((TextView) config.findViewById(R.id.bestplayer_tv_settings_version)).getText().toString());

        tap(config.findViewById(R.id.bestplayer_ll_settings_share));
        // Share and feedback start a chooser, and the intent they carry is its EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the app's store id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + PREFIX));
        tap(config.findViewById(R.id.bestplayer_ll_settings_feedback));
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // No store app on the device: the store's web page.
        tap(config.findViewById(R.id.bestplayer_ll_settings_rate));
        // With no app that handles a market link, the rate row opens the store's web page for this
        // package.
        assertEquals("https://play.google.com/store/apps/details?id=" + PREFIX, shadowOf(main).getNextStartedActivity().getDataString());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PREFIX + ".pro"));
        // installApp registers a handler for this market intent, so the Pro row now opens the
        // store link for the .pro package.
        installApp(market, "store", "Store");
        tap(config.findViewById(R.id.bestplayer_ll_settings_get_pro_version));
        assertEquals(market.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());

        // Drains every intent started so far, so the check below sees only what the gift tap
        // starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the intents started before (the storage requests, the store pages)
        }
        tap(config.findViewById(R.id.bestplayer_ll_settings_gift));
        // The gift row starts no activity, unlike the rows checked above.
        assertNull(shadowOf(main).getNextStartedActivity());
        // After the gift tap the Pro row stays visible and the Pro flag stays false.
        assertEquals(View.VISIBLE, config.findViewById(R.id.bestplayer_ll_settings_get_pro_version).getVisibility());
        assertFalse(FeatureFlags.isProVersion);
    }
}
