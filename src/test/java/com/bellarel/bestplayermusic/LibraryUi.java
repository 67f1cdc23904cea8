package com.bellarel.bestplayermusic;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellarel.bestplayermusic.player.start.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The user's side of the library tests: start the app, wait as a user does, read what is on screen. */
final class LibraryUi {

    private LibraryUi() {
    }

    static File audio(String name) {
        return new File("src/test/resources/audio", name);
    }

    /** Starts the app over these files, allows storage and lets the splash and the first scan run out. */
    static StartActivity launch(File... files) throws Exception {
        Host.start(files);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
        for (int i = 0; i < 60; i++) {
            Host.allowStorage(activity);
            settle(1);
        }
        return activity;
    }

    /** Lets background work and the main looper run for rounds × 100 ms. */
    static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Answers every pending storage request with Deny. */
    static void denyStorage(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request;
        while ((request = shadow.peekNextStartedActivityForResult()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction())) {
            shadow.getNextStartedActivityForResult();
            String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            int[] results = new int[names.length];
            java.util.Arrays.fill(results, -1);
            shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        }
    }

    /** Taps the tab at this position and returns the page's fragment. */
    static <T extends Fragment> T tab(StartActivity activity, int position, Class<T> type) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.bestplayer_pager_main)).setCurrentItem(position, false);
        settle(2);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts of the shown views with this id, in screen order. */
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
}
