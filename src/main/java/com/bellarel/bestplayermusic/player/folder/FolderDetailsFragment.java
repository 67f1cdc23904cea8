/*
 * Shows the songs of one folder, identified by a path passed as a fragment argument. The presenter
 * built in onCreateView loads the folder, and onFolderLoaded refills the shared songs list from
 * the database using the saved sort order and direction. refreshAdapter must run after the
 * presenter exists, which onViewCreated ensures. Pull-to-refresh repeats the load. An empty result
 * sends the user back after a short delay. Play, shuffle and the song menu all act on that same
 * songs list.
 */
package com.bellarel.bestplayermusic.player.folder;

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
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.object.playeritem.sorttype.SongSort;
import com.bellarel.bestplayermusic.player.atom.SongListFragment;
import com.bellarel.bestplayermusic.player.song.SongAdapter;
import com.bellarel.bestplayermusic.service.MusicPlayer;

import java.util.ArrayList;
import java.util.List;

public class FolderDetailsFragment extends SongListFragment implements FolderView {
    @BindView(R.id.bestplayer_swipe_refresh_folder_detail)
    SwipeRefreshLayout swipeRefreshFolderDetail;
    @BindView(R.id.bestplayer_tv_folder_detail_title)
    TextView tvFolderDetailTitle;
    @BindView(R.id.bestplayer_rv_folder_detail)
    RecyclerView rvFolderDetail;
    private Context context;
    private FolderDetailsPresenter presenter;
    private GreenDAOHelper dbHelper;
    private String folderPath;
    private SongPopupMenu songPopupMenu;
    /**
     * This list is shared with the adapter, the player calls and the song menu. It is only ever
     * cleared and refilled, never reassigned.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private Unbinder unbinder;
    @BindView(R.id.bestplayer_btn_shuft_list)
    View btnShuffleAll;

    private SortMenu sortMenu;


    public static FolderDetailsFragment newInstance(String folderPath) {
        FolderDetailsFragment fragmentDetailsFolder = new FolderDetailsFragment();
        Bundle args = new Bundle();
        args.putString("folderPath", folderPath);
        fragmentDetailsFolder.setArguments(args);
        return fragmentDetailsFolder;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        context = getContext();
        // The path comes only from the arguments set in newInstance. Creating the fragment another
        // way leaves getArguments null here.
        folderPath = args.getString("folderPath");
        dbHelper = DatabaseManager.getInstance().getDaoHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_folder_details, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // One presenter per view; onDestroyView detaches it.
        presenter = new FolderDetailsPresenter(context);
        presenter.attachView(this);
        sortMenu = new SortMenu(context);

        return rootView;
    }

    @OnClick(R.id.bestplayer_btn_sort_list)
    void sortListSong(View view) {
        // Asks the sort menu for song sort options, anchored to the tapped button.
        sortMenu.showSortMenu(view, "SONG");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the presenter and the bound views already exist when
        // refreshAdapter uses them.
        refreshAdapter();
    }

    @OnClick(R.id.bestplayer_btn_shuft_list)
    void shuffAllSong() {

        // Shuffles whatever songs are currently loaded; an empty list is passed through as it is.
        MusicPlayer.shuffleAll(songs, true);
    }

    public void refreshAdapter() {
        // The adapter is handed the fragment's own songs list. onFolderLoaded refills that list
        // in place, never replacing it, so the reference given here stays the one that changes.
        adapter = new SongAdapter(context, songs, this);
        rvFolderDetail.setLayoutManager(new LinearLayoutManager(context));
        rvFolderDetail.setAdapter(adapter);

        // Every load result arrives in onFolderLoaded.
        presenter.loadFolderDetails(folderPath);

        swipeRefreshFolderDetail.setOnRefreshListener(() -> reloadFolder());

        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    private void reloadFolder() {
        // Used by pull-to-refresh. The result comes back through onFolderLoaded, which also stops
        // the spinner.
        presenter.loadFolderDetails(folderPath);
    }


    @Override
    public void onFolderLoaded(Folder folder) {
        // The null check covers a result that arrives after the views have been unbound.
        if (swipeRefreshFolderDetail != null && swipeRefreshFolderDetail.isRefreshing())
            swipeRefreshFolderDetail.setRefreshing(false);

        songs.clear();
        if (folder != null) {
            tvFolderDetailTitle.setText(folder.getPath());
            // The sort order and direction are read on every load, so a changed sort setting takes
            // effect on the next refresh.
            SongSort order = AppSettings.getSongSort(context);
            boolean isAscending = AppSettings.isSongSortAscending(context);
            List<Song> songDbs = dbHelper.getSongListInFolder(folder.getId(), order, isAscending);

            // A null result from the database is treated the same as an empty folder.
            if (songDbs == null) songDbs = new ArrayList<>();

            songs.addAll(songDbs);
        }

        adapter.notifyDataSetChanged();

        // Leave the screen shortly after the folder turns out to be empty
        if (songs.isEmpty()
                && isAdded()) {
            // With the 250 ms delay, the emptied list is drawn before the fragment leaves. The
            // isAdded check skips scheduling this when the fragment is already detached.
            new Handler().postDelayed(this::goBack, 250);
        }
    }

    private void goBack() {
        // Skipped once the user has left the screen, so no second back press is made.
        if (isAdded()) onBack();
    }

    @Override
    public void onSongClick(Song item, int position) {
        // The whole loaded list is handed to the player, together with the tapped position, as the
        // place to start.
        MusicPlayer.playSongs(songs, position, true);
    }

    @Override
    public void showSongMenu(View view, Song item, int position) {
        // The popup menu is created on first use and then reused, with the full songs list passed
        // on each call.
        if (songPopupMenu == null) songPopupMenu = new SongPopupMenu(context, getChildFragmentManager());
        songPopupMenu.showSongMenu(view, item, position, songs);
    }


    @OnClick(R.id.bestplayer_ib_folder_detail_back)
    void onBack() {
        // Delegates to the host activity's back handling.
        getParentActivity().onBackPressed();
    }

    @OnClick(R.id.bestplayer_root_container)
    void fakeClick() {

    }

    @Override
    public void onDestroyView() {
        // The views are unbound before the presenter detaches.
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }

}
