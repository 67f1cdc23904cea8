/*
 * Runs the app's smart share end to end under Robolectric: it sends two songs from their menus,
 * then receives them by key from the Settings dialog. The Scheduler shadow, installed through
 * @Config, records every JobWorkItem the app enqueues in a static list. receive() clears that list
 * before tapping OK, then passes the first item's intent to a service built by Robolectric. Along
 * the way the test checks the no-network, empty-key and invalid-key toasts.
 */
package com.bellarel.bestplayermusic.common.task;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellarel.bestplayermusic.Host;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.bellarel.bestplayermusic.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Smart share: send songs and get their keys (J22), then receive them by key in Settings (J81). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = SmartShareTest.Scheduler.class)
public class SmartShareTest {

    /** The system's job scheduler, which keeps the enqueued work so the test can hand it to the service. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Scheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so it outlives one test and activity; receive() clears it just before the tap
         * whose work it reads.
         */
        static final List<JobWorkItem> WORK = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            // Kept before delegating, so the test can later give the item's intent to the service
            // itself; the shadow's result is returned unchanged.
            WORK.add(work);
            return super.enqueue(job, work);
        }
    }

    private StartActivity activity;

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    /**
     * The key dialog's title is the key message, a space, then the key, so dropping
     * prefix.length() characters leaves the key alone: with a message "Key" and a title "Key
     * 482913", the prefix "Key " is 4 characters and substring(4) gives "482913". The positive
     * button must copy that exact key to the clipboard.
     */
    private String sendAndCopyKey(String title) throws Exception {
        songMenu(screen(), title, R.id.bestplayer_pw_smart_share_song);
        idle(5);
        MaterialDialog keyDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        String prefix = activity.getString(R.string.bestplayer_message_sendanywhere_key) + " ";
        String key = keyDialog.getTitleView().getText().toString().substring(prefix.length());
        keyDialog.getActionButton(DialogAction.POSITIVE).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(key, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        keyDialog.dismiss();
        return key;
    }

    private void receive(String key) throws Exception {
        tap(screen().findViewById(R.id.bestplayer_ll_settings_smartshare));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.bestplayer_tv_key_smart_share)).setText(key);
        // Cleared here so get(0) below is the item enqueued by this OK tap, not one left from an
        // earlier call; if the tap enqueues nothing, get(0) throws IndexOutOfBoundsException.
        Scheduler.WORK.clear();
        tap(dialog.findViewById(R.id.bestplayer_btn_ok));
        assertEquals(activity.getString(R.string.bestplayer_message_processing), ShadowToast.getTextOfLatestToast());
        EventReceiverService service = Robolectric.buildService(EventReceiverService.class).create().get();
        // The work goes straight to onHandleWork, so the receive runs inside the test instead of
        // waiting on the scheduler.
        service.onHandleWork(Scheduler.WORK.get(0).getIntent());
        idle(10);
    }

    @Test
    public void songsSentByKeyAreReceivedIntoTheSendAnywhereFolder() throws Exception {
        activity = startApp();
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network, the smart share entry answers with the no-network toast; the
        // saved info is put back so the later sends see a connection.
        shadowOf(network).setActiveNetworkInfo(null);
        songMenu(screen(), "Night Train", R.id.bestplayer_pw_smart_share_song);
        assertEquals(activity.getString(R.string.bestplayer_smartshare_no_network), ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(connected);

        String first = sendAndCopyKey("Night Train");
        String second = sendAndCopyKey("tone");

        ((ViewPager) activity.findViewById(R.id.bestplayer_pager_main)).setCurrentItem(5, false);
        idle(10);
        tap(screen().findViewById(R.id.bestplayer_ll_settings_smartshare));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // OK on an empty key field is refused with a toast; that dialog is then dismissed by hand
        // before receive() opens a new one.
        tap(dialog.findViewById(R.id.bestplayer_btn_ok));
        assertEquals("Please try to enter the key!!", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();

        // receive() still expects the processing toast, so this key is turned down only after the
        // work has run.
        receive("123");
        assertEquals(activity.getString(R.string.bestplayer_smartshare_invalid_key), ShadowToast.getTextOfLatestToast());

        File received = new File(Environment.getExternalStorageDirectory(), "SendAnywhere");
        // Each key brings back the song sent under it into the SendAnywhere folder, and the last
        // toast ends with that folder's path.
        receive(first);
        assertTrue(new File(received, "night_train.mp3").isFile());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(received.getPath()));
        receive(second);
        assertTrue(new File(received, "tone.wav").isFile());

        ((ViewPager) activity.findViewById(R.id.bestplayer_pager_main)).setCurrentItem(0, false);
        idle(10);
        assertTrue(shows(screen(), "Songs (5)", true));
    }
}
