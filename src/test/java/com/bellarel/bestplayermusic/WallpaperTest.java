/*
 * Tests the screen that picks the player background: a preset is applied first, then two pictures
 * are taken through the gallery, crop and effect screens into custom slots, and one of them is
 * deleted. Robolectric does not start the activities the app asks for, so the test pops each
 * queued request, builds the target screen from its intent and sends that screen's result back by
 * hand. The player screen is kept in a field so the helper that opens the picker can reach it.
 */
package com.bellarel.bestplayermusic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.player.ui.CropWallpaperActivity;
import com.bellarel.bestplayermusic.player.ui.PlayerDetailActivity;
import com.bellarel.bestplayermusic.player.ui.SetWallpaperActivity;
import com.bellarel.bestplayermusic.player.ui.WallpaperEffectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static com.bellarel.bestplayermusic.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player background screen: a preset (J63), custom wallpapers from the gallery (J64) and their deletion (J65). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperTest {

    private PlayerDetailActivity player;

    /**
     * Opening the picker from the player's background button and then clearing the queue of
     * started activities leaves only what the test's own taps start, so each later pop finds the
     * request it expects.
     */
    private SetWallpaperActivity openSetWallpaper() throws Exception {
        tap(player.findViewById(R.id.bestplayer_ib_player_setting_background));
        Intent intent = shadowOf(player).getNextStartedActivity();
        SetWallpaperActivity set = Robolectric.buildActivity(SetWallpaperActivity.class, intent).setup().visible().get();
        idle(5);
        shadowOf(set).clearNextStartedActivities();
        return set;
    }

    /**
     * Pops the caller's oldest for-result request, checks that it targets the expected screen and
     * builds that screen from the same intent, so the screen sees exactly the extras the caller
     * sent.
     */
    private static <T extends Activity> T answer(Activity caller, Class<T> screen) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, request.intent).setup().visible().get();
        idle(5);
        return activity;
    }

    @Test
    public void presetAndCustomWallpapersBecomeThePlayerBackground() throws Exception {
        player = openPlayer(startApp(), "Morning Tide");
        ImageView background = player.findViewById(R.id.bestplayer_iv_player_background);

        SetWallpaperActivity set = openSetWallpaper();
        Drawable before = background.getDrawable();
        ((RecyclerView) set.findViewById(R.id.bestplayer_rv_preset_wallpaper)).getChildAt(2).performClick();
        tap(set.findViewById(R.id.bestplayer_btn_agree));
        assertTrue(set.isFinishing());
        // The third preset row (index 2) is the one stored as bg2, and the setting is readable
        // from the player's context.
        assertEquals(R.drawable.bg2, AppSettings.getDefaultBackgroundPlayingPlayer(player));
        idle(10);
        // Only the instance is compared, so any drawable swap counts as a change.
        assertNotSame(before, background.getDrawable());

        set = openSetWallpaper();
        RecyclerView custom = set.findViewById(R.id.bestplayer_rv_custom_wallpaper);
        // the user backs out of the gallery: nothing more is opened
        tap(custom.getChildAt(0).findViewById(R.id.bestplayer_iv_addIcon));
        // The add icon asks the gallery with request code 1001; a cancelled answer must not lead
        // on to the crop screen.
        ShadowActivity.IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
        assertEquals(1001, pick.requestCode);
        shadowOf(set).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(set).getNextStartedActivityForResult());

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Each pass fills one slot: slot 0 gets a blue 300×200 PNG and slot 1 a green one, written
        // to the public Pictures folder and handed back as a file Uri, as the gallery does.
        for (int slot = 0; slot < 2; slot++) {
            File picture = new File(pictures, "picture" + slot + ".png");
            Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(slot == 0 ? Color.BLUE : Color.GREEN);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            tap(custom.getChildAt(slot).findViewById(R.id.bestplayer_iv_addIcon));
            pick = shadowOf(set).getNextStartedActivityForResult();
            shadowOf(set).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

            // The crop request is peeked before answer() pops it, because receiveResult needs the
            // request's own intent to match the result to its request code.
            ShadowActivity.IntentForResult cropRequest = shadowOf(set).peekNextStartedActivityForResult();
            CropWallpaperActivity crop = answer(set, CropWallpaperActivity.class);
            tap(crop.findViewById(R.id.bestplayer_bt_approve));
            assertTrue(crop.isFinishing());
            shadowOf(set).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

            ShadowActivity.IntentForResult effectRequest = shadowOf(set).peekNextStartedActivityForResult();
            // The effect screen is started with the current song's title as an extra.
            assertNotNull(effectRequest.intent.getStringExtra("CUR_SONG_TITLE"));
            WallpaperEffectActivity effect = answer(set, WallpaperEffectActivity.class);
            withText(effect.getWindow().getDecorView(), "OK").performClick();
            assertTrue(effect.isFinishing());
            shadowOf(set).receiveResult(effectRequest.intent, shadowOf(effect).getResultCode(), shadowOf(effect).getResultIntent());
            idle(5);
            // Once both results are back, the slot hides its add icon and shows the picked picture
            // as a thumbnail.
            assertEquals(View.GONE, custom.getChildAt(slot).findViewById(R.id.bestplayer_iv_addIcon).getVisibility());
            assertNotNull(((ImageView) custom.getChildAt(slot).findViewById(R.id.bestplayer_iv_item_theme_art)).getDrawable());
        }
        // The stored list starts with ";", so dropping that character and splitting gives one
        // entry per slot: three here, the first two being file paths.
        String[] saved = AppSettings.getCustomWallpaperList(set).substring(1).split(";");
        assertEquals(3, saved.length);
        assertTrue(new File(saved[0]).isFile());
        assertTrue(new File(saved[1]).isFile());

        // the chosen wallpaper can't be deleted; another one can
        custom.getChildAt(0).performClick();
        idle(3);
        // Clicking slot 0 chooses it, and the chosen slot hides its delete icon.
        assertEquals(View.GONE, custom.getChildAt(0).findViewById(R.id.bestplayer_iv_deleteIcon).getVisibility());
        // Deleting slot 1 removes its file, shows its add icon again and writes 0 into its entry,
        // so ";a;b;0" becomes ";a;0;0".
        tap(custom.getChildAt(1).findViewById(R.id.bestplayer_iv_deleteIcon));
        assertFalse(new File(saved[1]).exists());
        assertEquals(View.VISIBLE, custom.getChildAt(1).findViewById(R.id.bestplayer_iv_addIcon).getVisibility());
        assertEquals(";" + saved[0] + ";0;0", AppSettings.getCustomWallpaperList(set));

        before = background.getDrawable();
        tap(set.findViewById(R.id.bestplayer_btn_agree));
        // A custom choice stores 0 as the preset id, and the player's background still changes
        // after the screen closes.
        assertEquals(0, AppSettings.getDefaultBackgroundPlayingPlayer(player));
        idle(10);
        assertNotSame(before, background.getDrawable());
    }
}
