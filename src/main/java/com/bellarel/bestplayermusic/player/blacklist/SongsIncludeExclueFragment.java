/*
 * Dialog that lists the songs of one folder, passed in as a parcelable argument, with an empty
 * state and an ad slot when the folder has none. Views are bound and themed in onCreateView(), and
 * the adapter is set up in onViewCreated(). Songs are then read synchronously from the database
 * and shown. While resumed inside a MusicServiceActivity, it listens for playback changes and
 * redraws the list on most of them. The songs list is shared with SongAdapter, so it is always
 * refilled in place.
 */
package com.bellarel.bestplayermusic.player.blacklist;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bellarel.bestplayermusic.FeatureFlags;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.AdLoader;
import com.bellarel.bestplayermusic.common.AdManager;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.MusicServiceActivity;
import com.bellarel.bestplayermusic.player.song.SongAdapter;
import com.bellarel.bestplayermusic.player.theme.ThemeColors;
import com.bellarel.bestplayermusic.player.theme.ThemeManager;
import com.bellarel.bestplayermusic.service.listener.PlaybackListener;

import java.util.ArrayList;
import java.util.List;

public class SongsIncludeExclueFragment extends DialogFragment implements PlaybackListener {

    @BindView(R.id.bestplayer_rv_songs)
    RecyclerView rvSongs;
    @BindView(R.id.bestplayer_iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.bestplayer_tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.bestplayer_ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.bestplayer_tv_title_dialog_song_in_folder)
    TextView tvTitleDialogSongInFolder;

    private Context context;
    /**
     * Read from the arguments in onCreateView(); loadSongs() needs it, so it must be set before
     * songs load.
     */
    private Folder folder;
    private ArrayList<Song> songs = new ArrayList<>();
    private SongAdapter songAdapter;
    private Unbinder unbinder;
    /**
     * The last theme applied to the background; null until the first applyTheme().
     */
    private ThemeColors theme;

    /**
     * The folder travels under the "folder" key and is read back in onCreateView(). STYLE_NO_TITLE
     * drops the dialog's own title bar; the layout shows its own title view.
     */
    public static SongsIncludeExclueFragment newInstance(Folder folder) {

        Bundle args = new Bundle();
        args.putParcelable("folder", folder);

        SongsIncludeExclueFragment fragment = new SongsIncludeExclueFragment();
        fragment.setStyle(STYLE_NO_TITLE, 0);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Widens the dialog window to full screen width, while its height follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_option_detail_songs, container, false);
        unbinder = ButterKnife.bind(this, view);
        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.bestplayer_tab_song_no_song);
        // The context is set before applyTheme(), which passes it to createBackground().
        context = getActivity();
        folder = getArguments().getParcelable("folder");
        tvTitleDialogSongInFolder.setText(getString(R.string.bestplayer_s_dialog_song_detail_title)
                + " '" + folder.getName() + "'");
        // Selecting the title lets it scroll if the layout gives it marquee ellipsizing, because a
        // TextView only runs a marquee while selected.
        tvTitleDialogSongInFolder.setSelected(true);
        applyTheme(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before loadSongs(), since showSongs() calls
        // songAdapter.notifyDataSetChanged().
        setUpRecyclerView();
        loadSongs();
    }

    public void loadSongs() {
        // Called from onViewCreated(), so the query runs on the main thread, sorted by the saved
        // song sort key and direction.
        List<Song> songs = DatabaseManager.getInstance().getDaoHelper().getSongListInFolder(folder.getId(), AppSettings.getSongSort(context), AppSettings.isSongSortAscending(context));
        showSongs(songs);
    }


    private void setUpRecyclerView() {
        songAdapter = new SongAdapter(context, songs, null);
        rvSongs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSongs.setAdapter(songAdapter);
    }

    @Override
    public void onResume() {
        // Registers as a playback listener only when the host is a MusicServiceActivity, and
        // redraws once to pick up changes missed while paused.
        if (getActivity() instanceof MusicServiceActivity) {
            ((MusicServiceActivity) getActivity()).addListener(this);
            refreshAdapter();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registration in onResume(), so the host keeps no reference once this fragment is
        // stopped.
        if (getActivity() instanceof MusicServiceActivity) {
            ((MusicServiceActivity) getActivity()).removeListener(this);
        }
    }

    /**
     * Each playback callback below redraws the whole list rather than a single row.
     */
    @Override
    public void onMetaChanged() {
        refreshAdapter();
    }

    @Override
    public void onPlayStateChanged() {
        refreshAdapter();
    }

    @Override
    public void onQueueChanged() {
        refreshAdapter();
    }

    @Override
    public void onRepeatModeChanged() {
        refreshAdapter();
    }

    @Override
    public void onShuffleModeChanged() {
        refreshAdapter();
    }

    public void onFavoriteChanged() {
        refreshAdapter();
    }

    /**
     * Progress and buffer updates are ignored, so they never redraw the list.
     */
    public void onProgressUpdated() {

    }

    public void onBufferUpdated() {

    }

    /**
     * Exceptions while placing the ad are only printed, and the empty state shown so far stays.
     */
    public void updateEmptyAds() {
        try {
            if (FeatureFlags.adsEnabled) {
                // Same rule as the folder tab: the ad goes in only while the list is empty and getUserVisibleHint()
                // holds. The image is hidden only when the ad view is visible.
                if (songs.isEmpty() && getUserVisibleHint()) {
                    AdLoader.addAdView(llAdsContainerEmptySong, AdManager.mediumBanner);
                    if (AdManager.mediumBanner != null
                            && AdManager.mediumBanner.getVisibility() == View.VISIBLE) {
                        ivSongNoSong.setVisibility(View.GONE);
                    } else {
                        ivSongNoSong.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until setUpRecyclerView() has created the adapter.
     */
    private void refreshAdapter() {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The image is made visible before updateEmptyAds() runs, which then hides it again if the
     * banner is visible, so this order decides the final state.
     */
    private void showEmptyState(boolean empty) {
        if (empty) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            updateEmptyAds();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    /**
     * Null counts as empty. The adapter is notified before the empty state is chosen from the
     * refilled list.
     */
    public void showSongs(List<Song> songs) {
        this.songs.clear();
        if (songs != null) {
            this.songs.addAll(songs);
        }
        songAdapter.notifyDataSetChanged();
        showEmptyState(this.songs.isEmpty());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bound views are null after this; refreshAdapter() still works, since it only touches the
        // adapter.
        unbinder.unbind();
    }

    protected void applyTheme(View parentView) {
        final ThemeColors currentTheme = ThemeManager.getInstance().getCurrentTheme();

        // The background is rebuilt only the first time, or when the current theme differs from
        // the last one applied, compared with equals(). A null parentView changes nothing, not
        // even the stored theme.
        if ((theme == null || !currentTheme.equals(theme)) && parentView != null) {
            theme = currentTheme;

            parentView.setBackground(CommonUtils.createBackground(context, theme.backgroundPrimary, theme.backgroundSecondary));
        }
    }
}
