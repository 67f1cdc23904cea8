/*
 * Lists the contents of a storage folder and lets the user move through folders like a file
 * browser. A stack of FileInfo entries holds the path from the root to the shown folder. Opening a
 * folder pushes onto the stack and back pops it, and each change asks FileListPresenter to load
 * the top path. The presenter's onFilesLoaded callback then refreshes the adapter, rebuilds the
 * song list, switches the empty state and restores any saved scroll position. Tapping a song plays
 * this folder's songs starting with it, or opens the player screen if it is already current.
 */
package com.bellarel.bestplayermusic.player.folder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.bellarel.bestplayermusic.FeatureFlags;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.AdLoader;
import com.bellarel.bestplayermusic.common.AdManager;
import com.bellarel.bestplayermusic.common.files.HiddenFileChecker;
import com.bellarel.bestplayermusic.command.SongPopupMenu;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.playeritem.FileInfo;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.myview.ScrollToggleListener;
import com.bellarel.bestplayermusic.player.song.SongItemListener;
import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.bellarel.bestplayermusic.player.ui.PlayerDetailActivity;
import com.bellarel.bestplayermusic.service.MusicPlayer;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

// Browses storage folder by folder and plays the songs found there.
public class AudioFragment extends FileMemoryFragment implements FileListView, FileActionListener, SongItemListener {
    @BindView(R.id.bestplayer_rv_audio)
    RecyclerView rvFolder;
    @BindView(R.id.bestplayer_btn_show_root)
    SwitchCompat swShowRoot;
    @BindView(R.id.bestplayer_swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.bestplayer_tv_current_path)
    TextView tvCurrentPath;

    @BindView(R.id.bestplayer_iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.bestplayer_tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.bestplayer_ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.bestplayer_box_search)
    View boxHeader;
    /**
     * The songs in the current folder in list order. updateViews rebuilds it, and it serves as the
     * play queue and the menu's song list.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private Context context;
    private Unbinder unbinder;
    private FileListPresenter fileLoader;
    /**
     * The top entry is the folder on screen. Each entry also stores the item index and pixel
     * offset to scroll back to when the user returns to it.
     */
    private Stack<FileInfo> pathStack = new Stack<>();
    private SongPopupMenu songMenu;

    public static AudioFragment newInstance() {
        Bundle bundle = new Bundle();
        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sound, container, false);
        unbinder = ButterKnife.bind(this, view);

        this.context = getContext();
        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.bestplayer_tab_song_no_song);
        fileLoader = new FileListPresenter(context);
        // The presenter is attached only after ButterKnife has bound the views, because load
        // results arrive through onFilesLoaded, which uses them.
        fileLoader.attachView(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupList runs here, after onCreateView, when the bound views and fileLoader already
        // exist.
        setupList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            swShowRoot.setChecked(true);
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onShown() {
        super.onShown();
         try{
             // The empty-state banner is shown only when ads are enabled, the folder has no files
             // and this fragment is visible. The app bar and header are expanded so the banner
             // area is not hidden.
             if(FeatureFlags.adsEnabled && fileLoader.getFiles().isEmpty() && getUserVisibleHint()) {
                 ((StartActivity)getParentActivity()).appBarLayout.setExpanded(true, true);
                 UtilsLib.startResizeHeightViewAnimation(boxHeader,200,getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
                 AdLoader.showAdView(llAdsContainerEmptySong,AdManager.mediumBanner);
                 // The empty-state image is hidden while the banner is visible, so the banner
                 // takes its place.
                 if(AdManager.mediumBanner!=null && AdManager.mediumBanner.getVisibility()==View.VISIBLE)
                    ivSongNoSong.setVisibility(View.GONE);
                 else ivSongNoSong.setVisibility(View.VISIBLE);
             }
         }catch (Exception e){e.printStackTrace();}
    }

    private void setupList() {
        // The root is chosen only when the stack is empty. With an external SD card it is "/" and
        // the path label is hidden; otherwise it is internal storage, and the label shows that
        // path with a trailing slash.
        if (pathStack.size() == 0) {
            if (HiddenFileChecker.findExternalSdCard(context) != null) {
                pathStack.add(new FileInfo("/", "/"));
                tvCurrentPath.setVisibility(View.GONE);
            } else {
                pathStack.add(new FileInfo(HiddenFileChecker.getInternalStoragePath(), "/"));
                tvCurrentPath.setText(HiddenFileChecker.getInternalStoragePath() + "/");
                tvCurrentPath.setVisibility(View.VISIBLE);
            }
        }

        fileLoader.loadFiles(pathStack.lastElement().getPath());
        // Pull-to-refresh reloads the folder at the top of the stack and restores the header to
        // toolbar height.
        swipeRefreshFolders.setOnRefreshListener(() -> {
            fileLoader.loadFiles(pathStack.lastElement().getPath());
            UtilsLib.startResizeHeightViewAnimation(boxHeader,200,getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
        });
        // The adapter reports both file clicks and song events back to this fragment.
        fileAdapter = new FileMemoryAdapter(getContext(), fileLoader.getFiles(), this, this);
        rvFolder.setLayoutManager(isGridLayout() ? new GridLayoutManager(getContext(), 2) : new LinearLayoutManager(getContext()));
        rvFolder.setItemAnimator(new DefaultItemAnimator());
        rvFolder.setAdapter(fileAdapter);
        // Scrolling shrinks boxHeader to 0 height, or restores it to the toolbar height.
        rvFolder.addOnScrollListener(new ScrollToggleListener() {
            @Override
            public void onHide() {
                UtilsLib.startResizeHeightViewAnimation(boxHeader,200,0);
            }

            @Override
            public void onShow() {
                UtilsLib.startResizeHeightViewAnimation(boxHeader,200,
                        getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
            }
        });
    }

    private void updateViews() {
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }
        // Only entries that carry a Song go into songs, so subfolders and other files never enter
        // the play queue.
        songs.clear();
        for (FileInfo fileInfo : fileLoader.getFiles()) {
            if (fileInfo.song != null) songs.add(fileInfo.song);
        }
        fileAdapter.setFileInfos(fileLoader.getFiles());
        if (fileAdapter.getItemCount() == 0) {
            rvFolder.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            // onShown is called again so the empty state can bring up the banner straight away.
            onShown();
        } else {
            rvFolder.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }

        // restore previous scroll position
        if (pathStack.lastElement().currentPosition != 0) {
            ((LinearLayoutManager) rvFolder.getLayoutManager())
                    .scrollToPositionWithOffset(pathStack.lastElement().currentPosition, pathStack.lastElement().offsetPosition);
            // Both values are cleared so the restore happens once; a later reload of the same
            // folder, such as a refresh, keeps its current scroll. Example: leaving at item 7 with
            // the item's top at 120 px and coming back scrolls item 7 to 120 px, then resets both
            // to 0.
            pathStack.lastElement().currentPosition = 0;
            pathStack.lastElement().offsetPosition = 0;
        }
    }

    /**
     * Always false, so the list is linear; the cast in updateViews would also hold for
     * GridLayoutManager, a LinearLayoutManager subclass.
     */
    public boolean isGridLayout() {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @OnTouch(R.id.bestplayer_btn_show_root)
    public boolean switchStatus(SwitchCompat swShowRoot, MotionEvent motionEvent) {
        // Only the finger lift acts. Returning true consumes every touch, so the switch never
        // toggles itself; it is forced back to checked and the parent shows folder details.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.swShowRoot.setChecked(true);
            if (getParentFragment() instanceof FolderFragment) {
                ((FolderFragment) getParentFragment()).showFolderDetails();
            }
        }
        return true;
    }

    @Override
    public void onFilesLoaded(String path, List<FileInfo> files) {
        // The arguments are ignored; updateViews reads the presenter's current list instead.
        updateViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are unbound first and the presenter is detached from this fragment after.
        unbinder.unbind();
        fileLoader.detachView();

    }

    @Override
    protected boolean onBackPressed() {
        // Inside a subfolder, back pops one level, reloads the parent and hides the path label at
        // "/". Example: with [/, /Music] on the stack, back leaves [/] and the label is hidden.
        if (pathStack.size() > 1) {
            pathStack.pop();
            fileLoader.loadFiles(pathStack.lastElement().getPath());
            tvCurrentPath.setText(pathStack.lastElement().getPath());
            if (pathStack.lastElement().getPath().equals("/")) {
                tvCurrentPath.setVisibility(View.GONE);
            } else {
                tvCurrentPath.setVisibility(View.VISIBLE);
            }
            return true;
        }
        // At the top level, a parent FolderFragment that is not in treeMode shows its folder
        // details and consumes the back press; otherwise the base class decides.
        if (getParentFragment() != null && getParentFragment() instanceof FolderFragment) {
            FolderFragment folderFragment = (FolderFragment) getParentFragment();
            if (!folderFragment.treeMode) {
                folderFragment.showFolderDetails();
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onFileClick(View fileView, FileInfo fileInfo, int index) {
        String path = fileInfo.getPath();
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        // The clicked index and its view's top edge are stored on the folder being left, so coming
        // back restores this scroll position.
        pathStack.lastElement().currentPosition = index;
        pathStack.lastElement().offsetPosition = fileView.getTop(); // save scroll position
        if (file.isDirectory()) {
            pathStack.push(fileInfo);
            tvCurrentPath.setVisibility(View.VISIBLE);
            tvCurrentPath.setText(fileInfo.getPath());
            fileLoader.loadFiles(pathStack.lastElement().getPath());
            // A newly opened folder always starts at the top.
            rvFolder.scrollToPosition(0);
        } else {
            Song song = DatabaseManager.getInstance().getDaoHelper().getSongByPath(fileInfo.getPath());
            // A file whose cursorId matches the current song opens the player screen with request
            // code 12; otherwise the folder's songs are queued starting at the clicked one.
            if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                Intent intent = new Intent(context, PlayerDetailActivity.class);
                ((Activity) context).startActivityForResult(intent, 12);
            } else {
                // indexOf finds the start position through Song.equals and returns -1 when no
                // entry matches.
                MusicPlayer.playAll(songs, songs.indexOf(song), true);
            }
        }
    }

    @Override
    public void onFileMenuClick(View v, FileInfo fileInfo, int index) {

    }

    /**
     * The empty handler still has an effect: giving these views click listeners makes them
     * clickable, so taps on them are consumed instead of reaching views behind.
     */
    @OnClick({R.id.bestplayer_box_search, R.id.bestplayer_root_container})
    public void fakeClick(View v) {

    }

    @Override
    public void onSongClick(Song song, int position) {
        // A song counts as current if its file path matches, or failing that its cursorId; either
        // opens the player screen instead of restarting playback.
        if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
            Intent intent = new Intent(context, PlayerDetailActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else {
            if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                Intent intent = new Intent(context, PlayerDetailActivity.class);
                ((Activity) context).startActivityForResult(intent, 12);
            } else {
                MusicPlayer.playAll(songs,songs.indexOf(song), true);
            }
        }
    }

    @Override
    public void showSongMenu(View view, Song song, int position) {
        // The popup menu is created on first use and reused afterwards.
        if (songMenu == null)
            songMenu = new SongPopupMenu(context, getChildFragmentManager());
        songMenu.showSongMenu(view, song, songs.indexOf(song),songs);
    }
}
