package com.bellarel.bestplayermusic;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellarel.bestplayermusic.common.AdManager;
import com.bellarel.bestplayermusic.common.util.AppSettings;
import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.bellarel.bestplayermusic.player.theme.ThemeManager;
import com.bellarel.bestplayermusic.service.PlaySongService;
import com.bellarel.bestplayermusic.service.queue.QueueDatabaseHelper;
import com.bellarel.bestplayermusic.service.queue.PlayCountStore;
import com.bellarel.bestplayermusic.service.widget.WidgetBlurStore;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x1Card;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x1Classic;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x2;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x5;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate5x1;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate5x2;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate5x5;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.jaudiotagger.audio.AudioFileIO;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import host.ContactsProvider;
import host.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, which Robolectric plays here: the system's media store and contacts, the media
 * player's knowledge of each file's length, and the user who answers the permission request.
 */
public final class Host {

    /** The music service the system runs for the app. */
    public static PlaySongService service;

    private Host() {
    }

    /** The emulated external storage's Music folder. */
    public static File musicFolder() {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        return dir;
    }

    /** Copies audio files into the Music folder, then starts the host parts over what is there. */
    public static void start(File... audioFiles) throws Exception {
        newProcess();
        // An error that reaches the top of the main thread ends the app, as on a device.
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> {
            throw new AssertionError("the app crashed", error);
        });
        for (File f : audioFiles) {
            Files.copy(f.toPath(), new File(musicFolder(), f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
        File[] files = musicFolder().listFiles();
        if (files != null) {
            for (File f : files) {
                tellLength(f);
            }
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(PlaySongService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaySongService.class), service.onBind(null));
    }

    /**
     * Each start is a new process: the singletons and flags that an earlier run left in static
     * fields are dropped, as a new process starts without them.
     */
    private static void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{EventBus.class, PlayCountStore.class, QueueDatabaseHelper.class, AppSettings.class,
                WidgetBlurStore.class, ThemeManager.class, WidgetUpdate4x1Card.class, WidgetUpdate4x1Classic.class,
                WidgetUpdate4x2.class, WidgetUpdate4x5.class, WidgetUpdate5x1.class, WidgetUpdate5x2.class,
                WidgetUpdate5x5.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        AdManager.mediumBanner = null;
        AdManager.bannerView = null;
        StartActivity.exitBannerAd = null;
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
    }

    /** Tells Robolectric's media player the real length of an audio file. */
    public static void tellLength(File f) {
        try {
            int ms = (int) Math.round(AudioFileIO.read(f).getAudioHeader().getPreciseTrackLength() * 1000);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        } catch (Exception e) {
            // not audio the tag reader knows: the media player can't play it either
        }
    }

    /** Answers the permission dialog the app shows with Allow, as a user would. Returns whether one was shown. */
    public static boolean allowStorage(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.peekNextStartedActivityForResult();
        if (request == null || !"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction())) {
            return false;
        }
        shadow.getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, answer);
        return true;
    }

    /** The view tree on screen with the texts shown, one view a line. */
    public static String screen(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, "", out);
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
