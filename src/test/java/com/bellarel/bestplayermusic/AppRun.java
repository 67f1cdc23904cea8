package com.bellarel.bestplayermusic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.bellarel.bestplayermusic.player.ui.PlayerDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** A user's steps over the started app: start it with the test audio, let time pass, find and tap views. */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the app over the test audio as Launch does and returns the main screen. */
    public static StartActivity start() throws Exception {
        Host.start(new File("src/test/resources/audio").listFiles());
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
        for (int i = 0; i < 40; i++) {
            Host.allowStorage(activity);
            wait(1);
        }
        return activity;
    }

    /** Plays this song from the Songs tab, taps it again and opens the player it asks for. */
    public static PlayerDetailActivity openPlayer(StartActivity activity, String title) throws Exception {
        row(activity.getWindow().getDecorView(), title).performClick();
        wait(10);
        row(activity.getWindow().getDecorView(), title).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PlayerDetailActivity player = Robolectric.buildActivity(PlayerDetailActivity.class, intent).setup().visible().get();
        wait(10);
        return player;
    }

    /** Lets the main looper and the background threads run for about rounds * 150 ms. */
    public static void wait(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The window shown last over the activity (an open popup menu). */
    public static View topWindow(Activity activity) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }

    /** Taps the view with this id inside root, then lets the app run. */
    public static void tap(View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        wait(5);
    }

    /** The view on screen under root whose text is this one, or null. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()
                && root.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the app run until this text is on screen under root (or, shown false, off it), for up to about 10 s. */
    public static boolean shows(View root, String text, boolean shown) throws InterruptedException {
        for (int i = 0; i < 60 && (text(root, text) != null) != shown; i++) {
            wait(1);
        }
        return text(root, text) != null;
    }

    /** The list row (the child of a list view holding it) in which this text is shown. */
    public static View row(View root, String text) {
        View view = text(root, text);
        while (view != null && !(view.getParent() instanceof android.support.v7.widget.RecyclerView
                || view.getParent() instanceof android.widget.AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
