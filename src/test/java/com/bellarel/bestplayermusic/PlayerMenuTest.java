/*
 * Drives the full player for "Morning Tide" through its effect button and its more-menu, and
 * checks the background image and what each choice leads to: a toast, a started intent, a dialog
 * or a row that disappears. The steps must run in this order on one activity. The effect-panel
 * intent is first left unresolvable and only later given a handler. The favourite added in the
 * first menu pass is what the second pass checks.
 */
package com.bellarel.bestplayermusic;

import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarel.bestplayermusic.player.ui.PlayerDetailActivity;
import com.bellarel.bestplayermusic.player.ui.SetWallpaperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bellarel.bestplayermusic.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The player: its background (J59), the equalizer (J60) and its more-menu (J62). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerMenuTest {

    @Test
    public void playerShowsItsBackgroundAndItsMenuActs() throws Exception {
        PlayerDetailActivity player = openPlayer(startApp(), "Morning Tide");
        ImageView background = player.findViewById(R.id.bestplayer_iv_player_background);
        assertNotNull(background.getDrawable());

        // no app shows sound effects: the player says so
        shadowOf(player.getApplication()).checkActivities(true);
        tap(player.findViewById(R.id.bestplayer_ib_player_effect));
        assertEquals(player.getString(R.string.bestplayer_msg_no_support_sound_effect), ShadowToast.getTextOfLatestToast());
        Intent panel = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        // Registering a handler for the effect-panel intent makes the same request from the menu
        // resolve, so it is recorded as a started-for-result intent instead of a toast.
        installApp(panel, "fx", "fx.Panel");
        tap(player.findViewById(R.id.bestplayer_ib_player_more));
        tapMenu(R.id.bestplayer_mi_effect);
        ShadowActivity.IntentForResult effect = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, effect.intent.getAction());
        // The menu path starts the effect panel for a result with request code 11.
        assertEquals(11, effect.requestCode);

        // pausing keeps the same song playing while the menu is used
        tap(player.findViewById(R.id.bestplayer_ib_play));
        tap(player.findViewById(R.id.bestplayer_ib_player_more));
        // The row is looked up in this opening of the popup, before the song is a favourite, so
        // its visibility here is the not-yet-favourite state.
        View favourite = popup().findViewById(R.id.bestplayer_mi_add_to_favorite);
        // the ringtone row sets the phone ringtone, as the song menu's row of that name does
        assertNotNull(withText(popup().findViewById(R.id.bestplayer_mi_ringtone), "Set as ringtone"));
        assertEquals(View.VISIBLE, favourite.getVisibility());
        tapMenu(R.id.bestplayer_mi_add_to_favorite);
        tap(player.findViewById(R.id.bestplayer_ib_player_more));
        // The reopened popup reflects the song now being a favourite by hiding the row.
        assertEquals(View.GONE, popup().findViewById(R.id.bestplayer_mi_add_to_favorite).getVisibility());
        tapMenu(R.id.bestplayer_mi_song_properties);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String playing = ((TextView) player.findViewById(R.id.bestplayer_tv_song_title)).getText().toString();
        // The properties dialog must name the same song as the player's title view.
        assertEquals(playing, ((TextView) dialog.findViewById(R.id.bestplayer_tv_song_name)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        tap(player.findViewById(R.id.bestplayer_ib_player_more));
        tapMenu(R.id.bestplayer_mi_set_wallpaper);
        // Set wallpaper launches SetWallpaperActivity as a plain started activity, not for a
        // result.
        assertEquals(SetWallpaperActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }
}
