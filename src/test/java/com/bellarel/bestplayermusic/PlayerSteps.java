package com.bellarel.bestplayermusic;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.bellarel.bestplayermusic.player.theme.ThemeManager;
import com.bellarel.bestplayermusic.service.queue.QueueDatabaseHelper;
import com.bellarel.bestplayermusic.service.queue.QueueStore;
import com.bellarel.bestplayermusic.service.widget.WidgetBlurStore;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x1Card;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x1Classic;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x2;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x5;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate5x1;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate5x2;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate5x5;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import butterknife.internal.DebouncingOnClickListener;

import static org.robolectric.Shadows.shadowOf;

/** Steps the playback tests share: start the app with the test songs, let time pass, tap rows. */
final class PlayerSteps {

    private PlayerSteps() {
    }

    /** Starts the app as Launch does, with the test audio, and waits out the splash and the scan. */
    static StartActivity startApp() throws Exception {
        newProcess();
        Host.start(new File("src/test/resources/audio").listFiles());
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
        for (int i = 0; i < 60; i++) {
            Host.allowStorage(activity);
            idle(1);
        }
        return activity;
    }

    /**
     * Each test is a new run of the app: the singletons a previous test's run left in static
     * fields are dropped, as a new process would start without them.
     */
    static void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{QueueStore.class, QueueDatabaseHelper.class, WidgetBlurStore.class,
                ThemeManager.class, EventBus.class, WidgetUpdate4x1Card.class, WidgetUpdate4x1Classic.class,
                WidgetUpdate4x2.class, WidgetUpdate4x5.class, WidgetUpdate5x1.class, WidgetUpdate5x2.class,
                WidgetUpdate5x5.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Lets background work and the main looper run for steps times 100 ms. */
    static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row at index of the shown list with this id. */
    static View row(View root, int listId, int index) {
        RecyclerView list = root.findViewById(listId);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    /** Hands the intents the app started the music service with to it, as the system does. */
    static void deliverServiceCommands() throws InterruptedException {
        Intent command;
        while ((command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Host.service.onStartCommand(command, 0, 1);
        }
        idle(3);
    }

    /** Taps a view bound by ButterKnife, which takes one tap per looper turn. */
    static void tap(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        idle(2);
    }

    /** Picks the row with this title (null: the last row) in the drop-down menu that is open. */
    static void pickMenuRow(String title) throws InterruptedException {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = content instanceof ListView ? (ListView) content
                : (ListView) ((ViewGroup) content).getChildAt(0);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            String row = ((MenuItem) adapter.getItem(i)).getTitle().toString();
            if (title == null ? i == adapter.getCount() - 1 : title.equals(row)) {
                list.performItemClick(null, i, adapter.getItemId(i));
            }
        }
        idle(2);
    }

    /** The shown row of the list that holds a text view with this text. */
    static View rowWithText(View root, int listId, String text) {
        RecyclerView list = root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.screen(list.getChildAt(i)).contains('"' + text + '"')) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in\n" + Host.screen(list));
    }

    /** Swipes the main screen to the tab at index (3 playlists, 4 folders, 5 settings). */
    static void openTab(Activity activity, int index) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.bestplayer_pager_main)).setCurrentItem(index, false);
        idle(10);
    }

    /** Taps a row of the popup menu that is open. */
    static void tapMenu(int id) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle(3);
    }
}
