package com.bellarel.bestplayermusic.player.folder;

import com.bellarel.bestplayermusic.player.atom.BaseFragment;
import com.bellarel.bestplayermusic.player.atom.MusicServiceActivity;
import com.bellarel.bestplayermusic.service.listener.PlaybackListener;

/**
 * Base for fragments whose FileMemoryAdapter redraws whenever the playback activity reports a song
 * or playlist change.
 */
public class FileMemoryFragment extends BaseFragment implements PlaybackListener {
    protected FileMemoryAdapter fileAdapter;

    @Override
    public void C() {
        // Registers only when hosted by a MusicServiceActivity. The adapter is refreshed at once
        // to pick up changes made while unregistered.
        if (p() instanceof MusicServiceActivity) {
            ((MusicServiceActivity) p()).addListener((PlaybackListener) this);
            refreshAdapter();
        }
        super.C();
    }

    @Override
    public void D() {
        super.D();
        // Removal pairs with the registration in C().
        if (p() instanceof MusicServiceActivity) {
            ((MusicServiceActivity) p()).removeListener(this);
        }
    }
    @Override
    public void onSongAdded() {
        refreshAdapter();
    }

    @Override
    public void onSongRemoved() {
        refreshAdapter();
    }

    @Override
    public void onSongUpdated() {
        refreshAdapter();
    }


    @Override
    public void onSongListChanged() {
        refreshAdapter();
    }

    @Override
    public void onSongSorted() {
        refreshAdapter();
    }


    @Override
    public void onPlaylistChanged() {
        refreshAdapter();
    }


    @Override
    public void onPlaybackStarted() {

    }

    @Override
    public void onPlaybackStopped() {

    }

    private void refreshAdapter() {
        // fileAdapter may still be null in a subclass; events then do nothing.
        if (fileAdapter != null) {
            fileAdapter.notifyDataSetChanged();
        }
    }
}
