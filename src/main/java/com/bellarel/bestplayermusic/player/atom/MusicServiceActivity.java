/*
 * Activity base that binds to the music playback service on create and passes service and playback
 * events on to registered listeners. When the service connects, it registers a broadcast receiver
 * for six playback actions. The receiver maps each received action to the matching callback on
 * this activity, which then calls the same method on every listener in the list. The receiver is
 * unregistered when the service disconnects or the activity is destroyed, and the binding is
 * released in onDestroy. SongListFragment adds itself here while resumed.
 */
package com.bellarel.bestplayermusic.player.atom;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.bellarel.bestplayermusic.service.MusicPlayer;
import com.bellarel.bestplayermusic.service.listener.PlaybackListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class MusicServiceActivity extends ParentActivity implements PlaybackListener {

    public static final String TAG = "g";

    /**
     * Listeners are kept in registration order; a listener added twice is notified twice, and
     * remove takes out only its first occurrence.
     */
    private final ArrayList<PlaybackListener> listeners = new ArrayList<>();
    private MusicPlayer.ServiceBinding serviceBinding;
    private PlaybackReceiver receiver;
    /**
     * Guards registration so the receiver is registered at most once and unregistered only while
     * registered, since unregistering a receiver that is not registered throws.
     */
    private boolean receiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The connection callbacks delegate to this activity's own onServiceConnected and
        // onServiceDisconnected, so connection events reach listeners the same way playback events
        // do.
        serviceBinding = MusicPlayer.bind(this, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                MusicServiceActivity.this.onServiceConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                MusicServiceActivity.this.onServiceDisconnected();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding after the superclass has already sent ON_DESTROY to frame views.
        MusicPlayer.unbind(serviceBinding);
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /**
     * Null is ignored; nothing checks for duplicates, so the caller must pair each add with one
     * remove.
     */
    public void addListener(PlaybackListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlaybackListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onServiceConnected() {
        // A reconnect keeps the existing registration instead of registering a second receiver.
        if (!receiverRegistered) {
            receiver = new PlaybackReceiver(this);
            IntentFilter filter = new IntentFilter();
            // These six action strings must match the case labels in PlaybackReceiver.onReceive;
            // an action added here without a case is received but ignored.
            filter.addAction("com.bellarel.bestplayermusic.playstatechanged");
            filter.addAction("com.bellarel.bestplayermusic.shufflemodechanged");
            filter.addAction("com.bellarel.bestplayermusic.repeatmodechanged");
            filter.addAction("com.bellarel.bestplayermusic.metachanged");
            filter.addAction("com.bellarel.bestplayermusic.queuechanged");
            filter.addAction("com.bellarel.bestplayermusic.mediastorechanged");
            registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
        // Listeners learn of the connection only after the receiver is in place.
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onServiceConnected();
            }
        }
    }

    @Override
    public void onServiceDisconnected() {
        // Stops broadcast delivery, so no playback callbacks fire while disconnected; the next
        // connect creates and registers a fresh receiver.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onServiceDisconnected();
            }
        }
    }

    /**
     * Each playback callback below is invoked by PlaybackReceiver and forwards to every listener
     * in list order.
     */
    @Override
    public void onMetaChanged() {
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onMetaChanged();
            }
        }
    }

    @Override
    public void onQueueChanged() {
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onQueueChanged();
            }
        }
    }

    @Override
    public void onPlayStateChanged() {
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onPlayStateChanged();
            }
        }
    }

    @Override
    public void onMediaStoreChanged() {
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onMediaStoreChanged();
            }
        }
    }

    @Override
    public void onRepeatModeChanged() {
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onRepeatModeChanged();
            }
        }
    }

    @Override
    public void onShuffleModeChanged() {
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onShuffleModeChanged();
            }
        }
    }

    /**
     * A static nested class that holds the activity only weakly, so the registered receiver does
     * not keep the activity reachable; broadcasts that arrive after the activity has been
     * collected are dropped.
     */
    private static final class PlaybackReceiver extends BroadcastReceiver {
        private final WeakReference<MusicServiceActivity> activityRef;

        public PlaybackReceiver(final MusicServiceActivity activity) {
            activityRef = new WeakReference<MusicServiceActivity>(activity);
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            MusicServiceActivity activity = activityRef.get();

            if (activity != null) {
                // Actions with no matching case fall through the switch and have no effect.
                switch (action) {

                    case "com.bellarel.bestplayermusic.metachanged":
                        activity.onMetaChanged();
                        break;

                    case "com.bellarel.bestplayermusic.queuechanged":
                        activity.onQueueChanged();
                        break;

                    case "com.bellarel.bestplayermusic.playstatechanged":
                        activity.onPlayStateChanged();
                        break;

                    case "com.bellarel.bestplayermusic.repeatmodechanged":
                        activity.onRepeatModeChanged();
                        break;

                    case "com.bellarel.bestplayermusic.shufflemodechanged":
                        activity.onShuffleModeChanged();
                        break;

                    case "com.bellarel.bestplayermusic.mediastorechanged":
                        activity.onMediaStoreChanged();
                        break;
                }
            }
        }
    }

}
