/*
 * Shows the songs of one artist, passed in through newInstance, in a vertical list. Each created
 * view makes and attaches an ArtistSongsPresenter, which is asked to load songs on first display
 * and on each swipe refresh; results come back through showSongs, which refills the one songs list
 * shared by the adapter, the player calls and the song menu. When a load yields no songs the
 * screen closes itself shortly after.
 */
package com.bellarel.bestplayermusic.player.artist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.command.SongPopupMenu;
import com.bellarel.bestplayermusic.command.SortMenu;
import com.bellarel.bestplayermusic.object.playeritem.Artist;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.SongListFragment;
import com.bellarel.bestplayermusic.player.song.SongAdapter;
import com.bellarel.bestplayermusic.service.MusicPlayer;

import java.util.ArrayList;
import java.util.List;

public class ArtistDetailsFragment extends SongListFragment implements ArtistSongsView {

    private Unbinder unbinder;
    private Context context;
    // Controller for browsing songs by one selected artist.
    private ArtistSongsPresenter presenter;
    @BindView(R.id.bestplayer_rv_artist_detail)
    RecyclerView rvArtistDetail;
    private SortMenu sortMenu;
    // Artist row selected from the artist list.
    private Artist artist;
    private SongPopupMenu songMenu;
    // Songs loaded from the selected artist.
    private ArrayList<Song> songs = new ArrayList<>();
    @BindView(R.id.bestplayer_swipe_refresh_artist_detail)
    SwipeRefreshLayout swipeRefreshArtistDetail;
    @BindView(R.id.bestplayer_tv_artist_detail_title)
    TextView tvArtistDetailTitle;
    @BindView(R.id.bestplayer_btn_shuft_list)
    View btnShuffleAll;

    public ArtistDetailsFragment() {
    }

    /**
     * The artist travels in the arguments under "data" and onCreateView reads it back, so the
     * fragment must be built here rather than with the bare constructor.
     */
    public static ArtistDetailsFragment newInstance(Artist artist) {
        Bundle args = new Bundle();
        args.putParcelable("data", artist);
        ArtistDetailsFragment fragment = new ArtistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here and used for the presenter, menus and adapter created later.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_artist_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        presenter = new ArtistSongsPresenter(context);
        // Attached for each view and detached in onDestroyView(), together with the bindings.
        presenter.attachView(this);

        sortMenu = new SortMenu(context);
        artist = getArguments().getParcelable("data");
        return view;
    }

    @OnClick(R.id.bestplayer_btn_sort_list)
    void sortListSong(View view) {
        sortMenu.showSortMenu(view, "SONG");
    }

    @OnClick(R.id.bestplayer_btn_shuft_list)
    void shuffAllSong() {
        MusicPlayer.play(songs, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshAdapter();
    }

    public void refreshAdapter() {
        // The adapter wraps the songs field itself, so showSongs only changes its contents and
        // notifies.
        adapter = new SongAdapter(context, songs, this);
        rvArtistDetail.setLayoutManager(new LinearLayoutManager(context));
        rvArtistDetail.setAdapter(adapter);

        // Must follow the adapter setup: showSongs calls adapter.notifyDataSetChanged, which would
        // fail on a null adapter.
        presenter.loadSongs(artist);
        tvArtistDetailTitle.setText(artist.getArtistName());

        swipeRefreshArtistDetail.setOnRefreshListener(() -> refreshSongs());
        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    private void refreshSongs() {
        presenter.loadSongs(artist);
    }

    @Override
    public void showSongs(List<Song> songs) {
        // Ends the pull-to-refresh spinner whichever way the load was started.
        if (swipeRefreshArtistDetail.isRefreshing()) {
            swipeRefreshArtistDetail.setRefreshing(false);
        }
        // The list is refilled in place rather than replaced, since the adapter holds this same
        // instance; a null result is taken as empty.
        this.songs.clear();
        if (songs != null) {
            this.songs.addAll(songs);
        }
        adapter.notifyDataSetChanged();
        if (this.songs.isEmpty() && isAdded()) {
            // Close the artist screen once it has no songs left.
            // Closing is posted rather than run inline, so it happens after showSongs returns.
            new Handler().postDelayed(() -> popBackDelayed(), 250);
        }
    }

    private void popBackDelayed() {
        // Skipped once the user has left the screen, so no second back press is made.
        if (isAdded()) onBack();
    }

    @Override
    public void onSongClick(Song song, int position) {
        MusicPlayer.play(songs, position, true);
    }

    @Override
    public void showSongMenu(View view, Song song, int position) {
        // The popup menu is built on first use and reused afterwards.
        if (songMenu == null) {
            songMenu = new SongPopupMenu(context, getChildFragmentManager());
        }
        songMenu.showSongMenu(view, song, position, songs);
    }

    @OnClick(R.id.bestplayer_ib_artist_detail_back)
    void onBack() {
        // Closing goes through the activity's back handling, the same path as the system back key.
        getParentActivity().onBackPressed();
    }

    // Releases the view bindings and the presenter.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null and the presenter no longer has this view.
        unbinder.unbind();
        presenter.detachView();
    }

    @OnClick(R.id.bestplayer_root_container)
    void fakeClick() {

    }
}
