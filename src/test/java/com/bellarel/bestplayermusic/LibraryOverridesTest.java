/*
 * Checks that the support library itself, not the test, reaches three overridden callbacks: a
 * fragment transaction runs the wallpaper fragment's onCreate, showing a dialog fragment goes
 * through its onCreateDialog, and a ViewPager asks the intro adapter for its count and its pages.
 * Each test builds its own bare FragmentActivity under Robolectric, so no app screen is involved.
 * Fields the fragment sets privately are read back through the reflective field helper.
 */
package com.bellarel.bestplayermusic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellarel.bestplayermusic.player.config.ChooseTimeToHideSongDialog;
import com.bellarel.bestplayermusic.player.myview.IntroPageFragment;
import com.bellarel.bestplayermusic.player.myview.IntroPagerAdapter;
import com.bellarel.bestplayermusic.player.wallpaper.WallpaperItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The support library calls the overrides by their real names: one fragment, one dialog and one
 * pager adapter, each driven by the library rather than called directly.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryOverridesTest {

    @Test
    public void fragmentManagerRunsFragmentOnCreate() throws Exception {
        // create() is enough here, because commitNow runs the add synchronously and brings the
        // fragment to the activity's created state before the assertions.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
        WallpaperItem item = WallpaperItem.newInstance(123);
        activity.getSupportFragmentManager().beginTransaction().add(item, "wallpaper").commitNow();

        // onCreate copies the argument into drawableRes and keeps the context.
        assertEquals(123, field(item, "drawableRes"));
        assertNotNull(field(item, "context"));
    }

    @Test
    public void dialogFragmentUsesOnCreateDialog() {
        // setup() takes the activity to resumed so the dialog can attach and show;
        // executePendingTransactions then runs the show transaction at once rather than on a later
        // loop pass.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        ChooseTimeToHideSongDialog dialog = new ChooseTimeToHideSongDialog();
        dialog.show(fm, "hide");
        fm.executePendingTransactions();

        // The library's own onCreateDialog would give a plain Dialog.
        assertTrue(dialog.getDialog() instanceof MaterialDialog);
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void pagerUsesGetCountAndGetItem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
        IntroPagerAdapter adapter = new IntroPagerAdapter(activity.getSupportFragmentManager());
        ViewPager pager = new ViewPager(activity);
        // FragmentStatePagerAdapter adds its page fragments into the container by the container's
        // id, so the pager needs a real id.
        pager.setId(View.generateViewId());
        pager.setAdapter(adapter);

        // ViewPager clamps the page to getCount() - 1.
        pager.setCurrentItem(5);
        // With three intro pages getCount() is 3, so asking for page 5 lands on index 2.
        assertEquals(2, pager.getCurrentItem());

        // FragmentStatePagerAdapter.instantiateItem builds the page with getItem.
        Object page = adapter.instantiateItem(pager, 1);
        assertTrue(page instanceof IntroPageFragment);
        // The position the adapter gave the page comes back through its arguments, so page 1 reads
        // 1.
        assertEquals(1, ((Fragment) page).getArguments().getInt("position"));
    }

    /**
     * Looks only in the target's own class, since getDeclaredField does not search superclasses,
     * and lifts private access before reading.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
