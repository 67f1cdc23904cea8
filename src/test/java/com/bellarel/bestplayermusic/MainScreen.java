package com.bellarel.bestplayermusic;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellarel.bestplayermusic.common.AdManager;
import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.google.android.gms.ads.AdView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts the main screen as a user does and reads what it shows (shared by the screen tests). */
public final class MainScreen {

    public static final File MORNING = new File("src/test/resources/audio/morning_tide.mp3");
    public static final File NIGHT = new File("src/test/resources/audio/night_train.mp3");
    public static final File TONE = new File("src/test/resources/audio/tone.wav");

    private MainScreen() {
    }

    /** A fresh process: the app's shared ads are gone. Then the launcher start, through the splash. */
    public static ActivityController<StartActivity> open(File... audio) throws Exception {
        AdManager.mediumBanner = null;
        AdManager.bannerView = null;
        StartActivity.exitBannerAd = null;
        Host.start(audio);
        return launch();
    }

    /** Starts the launcher screen again in the same process and lets the splash run out. */
    public static ActivityController<StartActivity> launch() throws Exception {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup().visible();
        run(controller.get(), 50);
        return controller;
    }

    /** Lets time pass: the main loop and the background threads, answering the storage request. */
    public static void run(Activity activity, int turns) throws InterruptedException {
        for (int i = 0; i < turns; i++) {
            Host.allowStorage(activity);
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Taps a view and lets the main loop turn (the click guard of the bound views re-opens then). */
    public static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the tab with this title. */
    public static void tapTab(Activity activity, String title) {
        for (View tab : views(activity.findViewById(R.id.bestplayer_pager_tab), TextView.class)) {
            if (title.equals(((TextView) tab).getText().toString())) {
                ((View) tab.getParent()).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The tab strip's titles. */
    public static List<String> tabTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (View tab : views(activity.findViewById(R.id.bestplayer_pager_tab), TextView.class)) {
            titles.add(((TextView) tab).getText().toString());
        }
        return titles;
    }

    /** The fragment of the main pager's page at this position. */
    public static Fragment page(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.bestplayer_pager_main);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** The ad unit of the ad shown in this container. */
    public static String adUnit(View container) {
        AdView ad = (AdView) views(container, AdView.class).get(0);
        return String.valueOf(ad.getChildAt(0).getContentDescription());
    }

    /** Texts of the shown views with this id under root, in screen order. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View v : views(root, TextView.class)) {
            if (v.getId() == id && v.isShown()) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    public static List<View> views(View root, Class<?> type) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }
}
