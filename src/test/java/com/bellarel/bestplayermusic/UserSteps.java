package com.bellarel.bestplayermusic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.bellarel.bestplayermusic.player.ui.PlayerDetailActivity;
import com.google.android.gms.ads.AdView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** A user's steps, shared by the screen tests: start the app over the test audio, let time pass, find and tap what is shown. */
public final class UserSteps {

    static final File MORNING = new File("src/test/resources/audio/morning_tide.mp3");
    static final File NIGHT = new File("src/test/resources/audio/night_train.mp3");
    static final File TONE = new File("src/test/resources/audio/tone.wav");

    /** The screen in front, drawn as time passes. */
    private static Activity shown;

    private UserSteps() {
    }

    /** Starts the app over the three test files and waits out the splash and the scan. */
    public static StartActivity startApp() throws Exception {
        return open(MORNING, NIGHT, TONE).get();
    }

    /** Starts the app over these files and waits out the splash and the scan. */
    static ActivityController<StartActivity> open(File... audio) throws Exception {
        Host.start(audio);
        return launch();
    }

    /**
     * Starts the launcher screen (again, in the same process), allows storage and lets the splash and
     * the scan run out: 6 s at least, up to 10 s while the splash shows or the song list is empty.
     */
    static ActivityController<StartActivity> launch() throws Exception {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup().visible();
        StartActivity activity = controller.get();
        View splash = activity.findViewById(R.id.bestplayer_rl_splash);
        RecyclerView songs = activity.findViewById(R.id.bestplayer_rv_songs);
        for (int i = 0; i < 100 && (i < 60 || splash.getVisibility() == View.VISIBLE || songs.getChildCount() == 0); i++) {
            run(activity, 1);
        }
        return controller;
    }

    /** Shows another activity of the app (one the app started) and returns it. */
    static <T extends Activity> T show(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shown = activity;
        return activity;
    }

    /** Plays this song from the Songs tab, taps it again and opens the player it asks for. */
    static PlayerDetailActivity openPlayer(StartActivity activity, String title) throws Exception {
        tap(row(activity.getWindow().getDecorView(), title), 10);
        row(activity.getWindow().getDecorView(), title).performClick();
        PlayerDetailActivity player = show(PlayerDetailActivity.class, shadowOf(activity).getNextStartedActivity());
        idle(10);
        return player;
    }

    /** Lets rounds × 100 ms pass on this screen, answering the storage request with Allow. */
    static void run(Activity activity, int rounds) throws InterruptedException {
        shown = activity;
        for (int i = 0; i < rounds; i++) {
            Host.allowStorage(activity);
            idle(1);
        }
    }

    /** Lets the main looper and the background threads run for rounds × 100 ms; the screen is drawn. */
    public static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            View decor = shown == null ? null : shown.getWindow().getDecorView();
            if (decor != null && decor.getWidth() > 0) {
                decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view and lets the app work for half a second. */
    public static void tap(View view) throws InterruptedException {
        tap(view, 5);
    }

    /** Taps the view and lets the app work for rounds × 100 ms. */
    static void tap(View view, int rounds) throws InterruptedException {
        view.performClick();
        idle(rounds);
    }

    /** Taps the main screen's tab at this position and returns its page. */
    static View tab(Activity activity, int position) throws InterruptedException {
        shown = activity;
        TabLayout tabs = activity.findViewById(R.id.bestplayer_pager_tab);
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(position), 10);
        return page(activity, position);
    }

    /** The main pager's page at this position. */
    static View page(Activity activity, int position) {
        return pageFragment(activity, position).getView();
    }

    static Fragment pageFragment(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.bestplayer_pager_main);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** Takes the fragment's view down and, half a second later, builds it anew, as its manager does when it detaches and attaches it again. */
    static View rebuildView(Fragment fragment) throws InterruptedException {
        FragmentManager manager = fragment.getFragmentManager();
        manager.beginTransaction().detach(fragment).commitNow();
        idle(5);
        manager.beginTransaction().attach(fragment).commitNow();
        idle(10);
        return fragment.getView();
    }

    /** The tab strip's titles. */
    static List<String> tabTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (View tab : views(activity.findViewById(R.id.bestplayer_pager_tab), TextView.class)) {
            titles.add(((TextView) tab).getText().toString());
        }
        return titles;
    }

    /** Installs an app whose activity (package.activity) answers this intent. */
    static void installApp(Intent intent, String packageName, String activity) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = activity;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** The content of the popup shown last. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Taps this ⋮ button and returns how far below the button's top the menu ends, for a menu placed
     * from the screen's bottom (-1: placed otherwise).
     */
    static int menuEndBelowTop(View more) throws InterruptedException {
        int[] at = new int[2];
        more.getLocationOnScreen(at);
        tap(more);
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) popup().getRootView().getLayoutParams();
        return place.gravity == (Gravity.BOTTOM | Gravity.RIGHT) ? more.getRootView().getHeight() - place.y - at[1] : -1;
    }

    /** Taps the item with this id of the popup that is open. */
    static void tapMenu(int id) throws InterruptedException {
        tap(popup().findViewById(id));
    }

    /** Taps the more button of the song row with this title, then this item of the song menu. */
    public static void songMenu(View root, String title, int itemId) throws InterruptedException {
        tap(row(root, title).findViewById(R.id.bestplayer_ib_item_song_more));
        tapMenu(itemId);
    }

    /** Picks the row with this title (null: the last row) in the drop-down menu that is open. */
    static void pickMenuRow(String title) throws InterruptedException {
        View content = popup();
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

    /** Types into the open input dialog (null: types nothing) and presses its button. */
    static void answer(String input, DialogAction button) throws InterruptedException {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (input != null) {
            dialog.getInputEditText().setText(input);
        }
        tap(dialog.getActionButton(button));
    }

    /**
     * Pulls the list down, as a user does to reload it. The pull ends by calling the layout's refresh
     * listener once its spinner animation has run: the listener is called as that end does.
     */
    static void pull(View swipeRefresh) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout) swipeRefresh).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefresh)).onRefresh();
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
            Arrays.fill(results, -1);
            shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        }
    }

    /** Hands the intents the app started the music service with to it, as the system does. */
    static void deliverServiceCommands() throws InterruptedException {
        Intent command;
        while ((command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Host.service.onStartCommand(command, 0, 1);
        }
        idle(3);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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

    /** The row at index of the list with this id. */
    static View row(View root, int listId, int index) {
        RecyclerView list = root.findViewById(listId);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    /** The list row that shows this text, or null. */
    static View row(View root, String text) {
        View view = withText(root, text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The view on screen under root with exactly this text, or null. */
    static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()
                && root.getGlobalVisibleRect(new Rect())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the app run until this text is on screen under root (or, shown false, off it), for up to about 10 s. */
    public static boolean shows(View root, String text, boolean shown) throws InterruptedException {
        for (int i = 0; i < 60 && (withText(root, text) != null) != shown; i++) {
            idle(1);
        }
        return withText(root, text) != null;
    }

    /** The ad unit of the ad shown in this container. */
    static String adUnit(View container) {
        AdView ad = (AdView) views(container, AdView.class).get(0);
        return String.valueOf(ad.getChildAt(0).getContentDescription());
    }

    static List<View> views(View root, Class<?> type) {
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
