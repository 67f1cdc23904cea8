package com.bellarel.bestplayermusic;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellarel.bestplayermusic.player.start.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.bellarel.bestplayermusic.player.theme.ThemeManager;
import com.bellarel.bestplayermusic.service.queue.QueueDatabaseHelper;
import com.bellarel.bestplayermusic.service.queue.QueueStore;
import com.bellarel.bestplayermusic.service.widget.WidgetBlurStore;

import org.greenrobot.eventbus.EventBus;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.robolectric.Shadows.shadowOf;
import java.util.concurrent.TimeUnit;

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
        for (Class<?> c : new Class<?>[]{QueueStore.class, QueueDatabaseHelper.class,
                WidgetBlurStore.class, ThemeManager.class, EventBus.class}) {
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

    /** Taps a row of the popup menu that is open. */
    static void tapMenu(int id) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle(3);
    }
}
