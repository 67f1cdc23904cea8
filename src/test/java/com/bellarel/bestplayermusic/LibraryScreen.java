package com.bellarel.bestplayermusic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellarel.bestplayermusic.player.start.StartActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Test helper: starts the app on the test audio as a user does and finds what the screen shows. */
final class LibraryScreen {

    private static Activity shown;

    private LibraryScreen() {
    }

    /** Starts the app on the 3 test files, allows storage, lets the splash and the scan run, opens a tab. */
    static StartActivity start(int tab) throws Exception {
        File dir = new File("src/test/resources/audio");
        Host.start(new File(dir, "morning_tide.mp3"), new File(dir, "night_train.mp3"), new File(dir, "tone.wav"));
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
        shown = activity;
        for (int i = 0; i < 40; i++) {
            Host.allowStorage(activity);
            run(100);
        }
        tab(activity, tab);
        return activity;
    }

    /** Taps a tab of the main screen. */
    static void tab(StartActivity activity, int tab) throws InterruptedException {
        shown = activity;
        run(300);
        TabLayout tabs = activity.findViewById(R.id.bestplayer_pager_tab);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
        run(500);
    }

    /** The page of the main pager (or the screen) that holds the view with this id. */
    static View page(Activity activity, int id) {
        View view = activity.findViewById(id);
        while (view.getParent() instanceof View && !(view.getParent() instanceof android.support.v4.view.ViewPager)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The content of the popup menu shown last. */
    static View popup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Shows another activity of the app (one the app started) and returns it. */
    static <T extends Activity> T show(Class<T> type, android.content.Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shown = activity;
        return activity;
    }

    /** Lets ms of time pass for the main looper and the background threads; the screen is drawn. */
    static void run(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 50) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            View decor = shown.getWindow().getDecorView();
            if (decor.getWidth() > 0) {
                decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** The list row that shows this text. */
    static View row(View root, String text) {
        View view = withText(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Pulls the list down, as a user does to reload it: the layout spins and calls its listener. */
    static void pull(View swipeRefresh) throws Exception {
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout) swipeRefresh).setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefresh)).onRefresh();
        run(500);
    }

    /** Taps the view and lets the app work. */
    static void tap(View view) throws InterruptedException {
        view.performClick();
        run(500);
    }

    /** Types into the open input dialog and presses its button. */
    static MaterialDialog answer(String input, DialogAction button) throws InterruptedException {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (input != null) {
            dialog.getInputEditText().setText(input);
        }
        dialog.getActionButton(button).performClick();
        run(500);
        return dialog;
    }

    /** The texts of the shown TextViews with this id under root, in screen order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The shown view under root with exactly this text. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
