/*
 * Shows the player's queue in a vertical list and keeps it in step with playback. When the view is
 * created, the fragment registers as a playback listener with the hosting PlayerDetailActivity and
 * on the default EventBus, fills the list, and adds a layout listener that scrolls to the queue
 * position on mid-sized height changes. Every playback callback except onPlaybackStateChanged
 * calls loadSongs, which copies the queue into the shared songs list and scrolls to the current
 * index when it is off screen. A MusicEvent instead gives the adapter the list from getQueue.
 * onDestroyView reverses the binding and both registrations.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.events.MusicEvent;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.BaseFragment;
import com.bellarel.bestplayermusic.service.MusicPlayer;
import com.bellarel.bestplayermusic.service.listener.PlaybackListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingListFragment extends BaseFragment implements PlaybackListener {

    @BindView(R.id.bestplayer_rv_playing_songs)
    RecyclerView rvPlayingSongs;

    private Context context;

    private PlayingAdapter adapter;

    private List<Song> songs = new ArrayList<>();

    private Unbinder unbinder;

    public static PlayingListFragment newInstance() {
        Bundle args = new Bundle();
        PlayingListFragment fragment = new PlayingListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity is stored here and later cast to PlayerDetailActivity, so the
        // fragment works only inside that activity.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_playing_a_song, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registration here pairs with the unregister call in onDestroyView, so each view
        // registers once; EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((PlayerDetailActivity) context).addListener(this);

        loadSongs();

        rvPlayingSongs.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Positive when the list's bottom edge moves up. For example, bottom changing from
                // 1000 to 880 gives 120, which lies strictly between 50 and 200 and so causes a
                // scroll; a change of 40 or 300 is ignored.
                int offset = oldBottom - bottom;
                if (Math.abs(offset) <= 50 || Math.abs(offset) >= 200) {
                    return;
                }
                // At position 0 or below, there is nothing to scroll past.
                if (MusicPlayer.getQueuePosition() <= 0) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
                manager.scrollToPositionWithOffset(MusicPlayer.getQueuePosition(), 0);
            }
        });

    }

    /**
     * Refills the same list the adapter holds, so the adapter is built once per view and afterwards
     * only notified.
     */
    private void loadSongs() {
        // Clearing and refilling keeps the same list object the adapter was built with, so a
        // notify is enough to show the new contents.
        songs.clear();
        songs.addAll(MusicPlayer.getQueueCopy());
        // A recreated view has a fresh RecyclerView with no adapter, so the comparison fails and a
        // new adapter and layout manager are attached.
        if (adapter == null || rvPlayingSongs.getAdapter() != adapter) {
            adapter = new PlayingAdapter(context, songs);
            rvPlayingSongs.setLayoutManager(new LinearLayoutManager(context));
            rvPlayingSongs.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        LinearLayoutManager manager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
        int pos = MusicPlayer.getCurrentIndex();
        if (pos < 0) return;
        // Scrolls when pos is at or past either visible edge. With items 3 to 8 visible, pos 5
        // stays put, because 8 is not below 6 and 3 is not above 4. Pos 8 scrolls, because 8 is
        // below 9.
        if (manager.findLastVisibleItemPosition() < pos + 1 || manager.findFirstVisibleItemPosition() > pos - 1) {
            manager.scrollToPositionWithOffset(pos, 0);
        }
    }

    @Override
    public void onQueueChanged() {
        loadSongs();
    }

    public void onPlaybackStateChanged() {

    }

    public void onSongStarted() {
        loadSongs();
    }

    public void onSongPaused() {
        loadSongs();
    }

    public void onSongStopped() {
        loadSongs();
    }

    public void onSongNext() {
        loadSongs();
    }

    public void onSongPrevious() {
        loadSongs();
    }

    @Override
    public void onShuffleModeChanged() {
        loadSongs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MusicEvent event) {
        // Gives the adapter the list returned by getQueue, not the copy kept in songs.
        adapter.setSongs(MusicPlayer.getQueue());
        adapter.notifyDataSetChanged();
        // Stops before touching the layout manager when the view is no longer bound.
        if (rvPlayingSongs == null) {
            return;
        }
        if (MusicPlayer.getQueuePosition() <= 0) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
        manager.scrollToPositionWithOffset(MusicPlayer.getQueuePosition(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets rvPlayingSongs back to null through the generated binding.
        unbinder.unbind();
        ((PlayerDetailActivity) context).removeListener(this);
        EventBus.getDefault().unregister(this);
    }
}
