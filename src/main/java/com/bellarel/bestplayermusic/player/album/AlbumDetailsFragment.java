/*
 * Shows the songs of one album passed in its arguments and lets the user play, shuffle or sort
 * them. If the album turns out to have no songs, the screen closes. newInstance stores the album
 * under the key "data". onCreateView binds the views, attaches the presenter and reads the album
 * back; onViewCreated then builds the adapter and asks for songs. The presenter answers through
 * showSongs, which refills the one songs list that the adapter, MusicPlayer and the popup menu all
 * share.
 */
package com.bellarel.bestplayermusic.player.album;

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
import com.bellarel.bestplayermusic.object.playeritem.Album;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.SongListFragment;
import com.bellarel.bestplayermusic.player.song.SongAdapter;
import com.bellarel.bestplayermusic.service.MusicPlayer;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailsFragment extends SongListFragment implements AlbumSongsView {

    @BindView(R.id.bestplayer_tv_album_detail_title)
    TextView tvAlbumDetailTitle;
    @BindView(R.id.bestplayer_rv_album_detail)
    RecyclerView rvAlbumDetail;
    @BindView(R.id.bestplayer_swipe_refresh_album_detail)
    SwipeRefreshLayout swipeRefreshAlbumDetail;

    private Unbinder unbinder;
    private Context context;
    private AlbumSongsPresenter presenter;
    /**
     * This single list instance is cleared and refilled but never replaced, so the adapter built
     * over it sees every update.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    @BindView(R.id.bestplayer_btn_shuft_list)
    View btnShuffleAll;

    private SongPopupMenu songMenu;
    private SortMenu sortMenu;

    private Album album;

    public static AlbumDetailsFragment newInstance(Album album) {
        Bundle args = new Bundle();
        // The key must match the one read back in onCreateView.
        args.putParcelable("data", album);
        AlbumDetailsFragment fragment = new AlbumDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_album_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        // One presenter per view: onDestroyView detaches it and ends its event subscription.
        presenter = new AlbumSongsPresenter(context);
        presenter.attachView(this);
        sortMenu = new SortMenu(context);
        // The album must be present, because refreshAdapter calls getAlbumName on it and a missing
        // one would throw.
        album = getArguments().getParcelable("data");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so the views, presenter and album are all set before
        // refreshAdapter uses them.
        refreshAdapter();
    }

    @OnClick(R.id.bestplayer_btn_sort_list)
    void sortListSong(View view) {
        sortMenu.showSortMenu(view, "SONG");
    }

    public void refreshAdapter() {
        // Each call builds a fresh adapter over the same songs list and stores it in the inherited
        // adapter field that showSongs notifies.
        adapter = new SongAdapter(context, songs, this);
        rvAlbumDetail.setLayoutManager(new LinearLayoutManager(context));
        rvAlbumDetail.setAdapter(adapter);
        presenter.loadSongs(album);
        tvAlbumDetailTitle.setText(album.getAlbumName());
        // Pull-to-refresh reloads the same album, and showSongs stops the spinner when the result
        // arrives.
        swipeRefreshAlbumDetail.setOnRefreshListener(() -> refresh());
        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    private void refresh() {
        presenter.loadSongs(album);
    }

    @Override
    public void showSongs(List<Song> songs) {
        // The spinner stops on any result, including a null or empty one.
        if (swipeRefreshAlbumDetail.isRefreshing()) swipeRefreshAlbumDetail.setRefreshing(false);
        this.songs.clear();
        // A null result counts as empty, which leads on to closing the screen.
        if (songs != null) {
            this.songs.addAll(songs);
        }
        adapter.notifyDataSetChanged();
        // leave the screen shortly after the album turns out to have no songs
        if (this.songs.isEmpty() && isAdded()) {
            // The no-argument Handler uses the calling thread's Looper and throws on a thread that
            // has none. Here it delays the check by 250 ms.
            new Handler().postDelayed(() -> closeIfEmpty(), 250);
        }
    }

    private void closeIfEmpty() {
        // Skipped once the user has left the screen, so no second back press is made.
        if (isAdded()) onBack();
    }

    @Override
    public void onSongClick(Song song, int position) {
        // Playback starts at the tapped index of the shared list, so that index must match the
        // adapter's order.
        MusicPlayer.play(songs, position, true);
    }

    @Override
    public void showSongMenu(View view, Song song, int position) {
        // The menu is created on first use and reused for later taps.
        if (songMenu == null) {
            songMenu = new SongPopupMenu(context, getChildFragmentManager());
        }
        songMenu.showSongMenu(view, song, position, songs);
    }

    @OnClick(R.id.bestplayer_ib_album_detail_back)
    void onBack() {
        getParentActivity().onBackPressed();
    }

    @OnClick(R.id.bestplayer_btn_shuft_list)
    void shuffAllSong() {
        MusicPlayer.shuffleAll(songs, true);
    }

    @OnClick(R.id.bestplayer_root_container)
    void fakeClick() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder throws if it is called twice, so this must run once per onCreateView.
        unbinder.unbind();
        presenter.detachView();
    }
}
