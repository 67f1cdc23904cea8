/*
 * Fragment base that redraws its song adapter when playback state, queue, metadata, media store or
 * service connection changes, and ignores repeat and shuffle changes. It subscribes to a host
 * MusicServiceActivity on resume and unsubscribes on pause, so updates arrive only while the
 * fragment is resumed.
 */
package com.bellarel.bestplayermusic.player.atom;

import com.bellarel.bestplayermusic.player.song.SongAdapter;
import com.bellarel.bestplayermusic.service.listener.PlaybackListener;

public class SongListFragment extends BaseFragment implements PlaybackListener {

    public SongListFragment() {}


    protected SongAdapter adapter;

    @Override
    public void onResume() {
        if (getActivity() instanceof MusicServiceActivity) {
            ((MusicServiceActivity) getActivity()).addListener(this);
            // Refreshes once on resume to cover any changes made while it was not subscribed.
            refreshAdapter();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof MusicServiceActivity) {
            ((MusicServiceActivity) getActivity()).removeListener(this);
        }
    }

    @Override
    public void onServiceConnected() {
        refreshAdapter();
    }

    @Override
    public void onServiceDisconnected() {
        refreshAdapter();
    }

    @Override
    public void onQueueChanged() {
        refreshAdapter();
    }

    @Override
    public void onMetaChanged() {
        refreshAdapter();
    }

    @Override
    public void onPlayStateChanged() {
        refreshAdapter();
    }

    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onShuffleModeChanged() {

    }

    @Override
    public void onMediaStoreChanged() {
        refreshAdapter();
    }

    /**
     * Does nothing until a subclass sets adapter; otherwise it redraws every row.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
