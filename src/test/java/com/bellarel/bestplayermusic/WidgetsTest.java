/*
 * Tests the app's seven home-screen widget providers against Robolectric's widget host: each
 * widget must show the playing song, its buttons must drive the music service, a resize must keep
 * both working, and each provider's background dialog must save opacity and rounding per widget
 * id. Widget buttons start the service with an intent, and that intent is queued instead of run,
 * so every tap goes through a helper that passes the queued commands to the service. KINDS and
 * DIALOGS are parallel arrays: DIALOGS[i] is the dialog for KINDS[i].
 */
package com.bellarel.bestplayermusic;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.bellarel.bestplayermusic.service.widget.AbstractWidgetProvider;
import com.bellarel.bestplayermusic.service.widget.DialogBlurActivity;
import com.bellarel.bestplayermusic.service.widget.DlgBlur4x1CardActivity;
import com.bellarel.bestplayermusic.service.widget.DlgBlur4x1ClassicActivity;
import com.bellarel.bestplayermusic.service.widget.DlgBlur4x2Activity;
import com.bellarel.bestplayermusic.service.widget.DlgBlur4x5Activity;
import com.bellarel.bestplayermusic.service.widget.DlgBlur5x1Activity;
import com.bellarel.bestplayermusic.service.widget.DlgBlur5x2Activity;
import com.bellarel.bestplayermusic.service.widget.DlgBlur5x5Activity;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x1Card;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x1Classic;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x2;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x5;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate5x1;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate5x2;
import com.bellarel.bestplayermusic.object.playeritem.WidgetBlur;
import com.bellarel.bestplayermusic.service.widget.WidgetBlurStore;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate5x5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static com.bellarel.bestplayermusic.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seven home-screen widgets (J86-J92): they show the song and their buttons drive the service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetsTest {

    @SuppressWarnings("unchecked")
    private static final Class<? extends AbstractWidgetProvider>[] KINDS = new Class[]{WidgetUpdate4x1Card.class,
            WidgetUpdate4x1Classic.class, WidgetUpdate4x2.class, WidgetUpdate4x5.class, WidgetUpdate5x1.class,
            WidgetUpdate5x2.class, WidgetUpdate5x5.class};

    /** Taps a widget button the way the launcher does, and gives the service the command the system would. */
    private static void tapWidget(View widget, int id) throws Exception {
        // Clicking the view built from the widget's RemoteViews fires its pending intent, whose
        // service intent only lands in the start queue.
        widget.findViewById(id).performClick();
        deliverServiceCommands();
    }

    /**
     * Reads the song title the widget currently shows; callers fetch the widget's view afresh
     * after each update.
     */
    private static String title(View widget) {
        return ((TextView) widget.findViewById(R.id.bestplayer_title)).getText().toString();
    }

    @Test
    public void widgetsShowTheSongAndControlPlayback() throws Exception {
        StartActivity activity = startApp();
        // The launcher's widget host; under Robolectric each context has its own, so the service's is used.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Host.service));
        // Each widget is created from its provider class and the layout id that a fresh provider
        // instance reports for the app's context.
        int[] ids = new int[KINDS.length];
        for (int i = 0; i < KINDS.length; i++) {
            ids[i] = widgets.createWidget(KINDS[i], KINDS[i].newInstance().getLayoutId(activity));
        }
        idle(3);
        // Before any song is picked, every widget shows its no-song message.
        for (int id : ids) {
            assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.bestplayer_msg_no_selected_song).getVisibility());
        }

        // Row 0 of the Songs list is Morning Tide, which starts playback and updates all seven
        // widgets.
        row(activity.getWindow().getDecorView(), R.id.bestplayer_rv_songs, 0).performClick();
        idle(3);
        for (int id : ids) {
            assertEquals("Morning Tide", title(widgets.getViewFor(id)));
        }
        // Per widget: next must show the service's new song, prev must restore the old one, and a
        // final next leaves the queue one step further on, so the following widget starts from a
        // different song.
        for (int id : ids) {
            View widget = widgets.getViewFor(id);
            String before = title(widget);
            tapWidget(widget, R.id.bestplayer_button_next);
            assertEquals(Host.service.getCurrentSong().title, title(widgets.getViewFor(id)));
            assertNotEquals(before, title(widgets.getViewFor(id)));
            tapWidget(widgets.getViewFor(id), R.id.bestplayer_button_prev);
            assertEquals(before, title(widgets.getViewFor(id)));
            tapWidget(widgets.getViewFor(id), R.id.bestplayer_button_next);
        }
        // ids[2] is the 4x2 widget. Play/pause turns off the playback that the row tap started,
        // and a single tap on shuffle or repeat puts that mode at 1.
        tapWidget(widgets.getViewFor(ids[2]), R.id.bestplayer_button_toggle_play_pause);
        assertFalse(Host.service.isPlaying());
        tapWidget(widgets.getViewFor(ids[2]), R.id.bestplayer_ib_shuffle);
        assertEquals(1, Host.service.getShuffleMode());
        tapWidget(widgets.getViewFor(ids[2]), R.id.bestplayer_ib_repeat);
        assertEquals(1, Host.service.getRepeatMode());
    }

    /** A resized widget keeps its song and buttons; the launcher rebuilds it from each update, as on a device. */
    @Test
    public void resizedWidgetKeepsItsSongAndButtons() throws Exception {
        StartActivity activity = startApp();
        row(activity.getWindow().getDecorView(), R.id.bestplayer_rv_songs, 0).performClick();
        idle(3);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Host.service));
        int id = widgets.createWidget(WidgetUpdate4x2.class, new WidgetUpdate4x2().getLayoutId(activity));
        // With this set, the host rebuilds the view from every RemoteViews instead of applying it
        // to the old view, so a partial update would drop the song or the button intents.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        Bundle size = new Bundle();
        // The new size is 250 dp for the minimum and maximum of both width and height.
        for (String key : new String[]{AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH,
                AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT}) {
            size.putInt(key, 250);
        }
        // The options-changed broadcast goes straight to the widget's provider, as the launcher's
        // resize would send it.
        widgets.getAppWidgetProviderFor(id).onReceive(Host.service, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, size));
        assertEquals("Morning Tide", title(widgets.getViewFor(id)));
        tapWidget(widgets.getViewFor(id), R.id.bestplayer_button_next);
        assertNotEquals("Morning Tide", Host.service.getCurrentSong().title);
    }

    @SuppressWarnings("unchecked")
    private static final Class<? extends DialogBlurActivity>[] DIALOGS = new Class[]{DlgBlur4x1CardActivity.class,
            DlgBlur4x1ClassicActivity.class, DlgBlur4x2Activity.class, DlgBlur4x5Activity.class, DlgBlur5x1Activity.class,
            DlgBlur5x2Activity.class, DlgBlur5x5Activity.class};

    /** J93 each widget's background dialog: back does nothing, OK keeps the opacity and rounding. */
    @Test
    public void configureWidgetBackgrounds() throws Exception {
        StartActivity activity = startApp();
        row(activity.getWindow().getDecorView(), R.id.bestplayer_rv_songs, 0).performClick();
        idle(3);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Host.service));
        for (int i = 0; i < KINDS.length; i++) {
            int id = widgets.createWidget(KINDS[i], KINDS[i].newInstance().getLayoutId(activity));
            Intent launch = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            // Each dialog gets the configure action with the new widget's id, as the launcher
            // sends it.
            DialogBlurActivity dialog = Robolectric.buildActivity(DIALOGS[i], launch).setup().get();
            dialog.onBackPressed();
            assertFalse(dialog.isFinishing());
            SeekBar opacity = dialog.findViewById(R.id.bestplayer_sb_overlay);
            // The opacity bar starts at 50, and setting 80 must be stored as 0.8.
            assertEquals(50, opacity.getProgress());
            opacity.setProgress(80);
            dialog.findViewById(R.id.bestplayer_ckEnableRound).performClick();
            tap(dialog.findViewById(R.id.bestplayer_btn_ok), 2);
            assertTrue(dialog.isFinishing());
            // The result must echo the widget id; -1 would mean the extra is missing.
            assertEquals(id, shadowOf(dialog).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            // Settings are stored per widget id, so each kind's values are read back under its own
            // id.
            WidgetBlur blur = WidgetBlurStore.getInstance().loadBlur(dialog, id);
            assertEquals(0.8f, blur.opacity, 0.001f);
            assertTrue(blur.isRound);
            assertEquals("Morning Tide", title(widgets.getViewFor(id)));
        }
    }
}
