/*
 * Base fragment that listens to playback events from its MusicServiceActivity while resumed. It
 * redraws fileAdapter on every song, list, sort or playlist change. The playback start and stop
 * callbacks do nothing.
 */
package com.bellarel.bestplayermusic.player.folder;

import com.bellarel.bestplayermusic.player.atom.BaseFragment;
import com.bellarel.bestplayermusic.player.atom.MusicServiceActivity;
import com.bellarel.bestplayermusic.service.listener.PlaybackListener;

public class FileMemoryFragment extends BaseFragment implements PlaybackListener {
    /**
     * Never assigned here. While it is null, every refresh does nothing.
     */
    protected FileMemoryAdapter fileAdapter;

    @Override
    public void onResume() {
        // If the host is not a MusicServiceActivity, the fragment registers nothing and skips the
        // refresh.
        if (getActivity() instanceof MusicServiceActivity) {
            ((MusicServiceActivity) getActivity()).addListener(this);
            // The listener is removed in onPause, so this refresh picks up changes made while the
            // fragment was paused.
            refreshAdapter();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removal pairs with the registration in onResume().
        if (getActivity() instanceof MusicServiceActivity) {
            ((MusicServiceActivity) getActivity()).removeListener(this);
        }
    }
    public void onSongAdded() {
        refreshAdapter();
    }

    public void onSongRemoved() {
        refreshAdapter();
    }

    public void onSongUpdated() {
        refreshAdapter();
    }


    public void onSongListChanged() {
        refreshAdapter();
    }

    public void onSongSorted() {
        refreshAdapter();
    }


    public void onPlaylistChanged() {
        refreshAdapter();
    }


    public void onPlaybackStarted() {

    }

    public void onPlaybackStopped() {

    }

    /**
     * This is the single path all change callbacks use to redraw the list.
     */
    private void refreshAdapter() {
        if (fileAdapter != null) {
            fileAdapter.notifyDataSetChanged();
        }
    }
}
