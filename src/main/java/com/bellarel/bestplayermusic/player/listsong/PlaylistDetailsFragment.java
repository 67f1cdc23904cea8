/*
 * Shows the songs of one playlist, chosen by the id passed to newInstance. onViewCreated builds
 * the song adapter over the songs list and asks the presenter to load the playlist. The presenter
 * calls back showPlaylist, which fetches songs in the background according to the id, replaces the
 * list's contents, and switches the empty state and ad banner. The more button opens a popup with
 * shuffle-all and a save-as dialog that validates a name before asking the presenter to create a
 * playlist; onPlaylistCopied then reports success and goes back. The songs list is one shared
 * instance passed to the adapter, the player and the song menu.
 */
package com.bellarel.bestplayermusic.player.listsong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellarel.bestplayermusic.FeatureFlags;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.command.SongPopupMenu;
import com.bellarel.bestplayermusic.command.SortMenu;
import com.bellarel.bestplayermusic.common.AdLoader;
import com.bellarel.bestplayermusic.common.AdManager;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.object.playeritem.sorttype.SongSort;
import com.bellarel.bestplayermusic.player.atom.SongListFragment;
import com.bellarel.bestplayermusic.player.listsong.add2list.AddSongFromPlaylistActivity;
import com.bellarel.bestplayermusic.player.song.SongAdapter;
import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.bellarel.bestplayermusic.player.theme.ThemeColors;
import com.bellarel.bestplayermusic.player.theme.ThemeManager;
import com.bellarel.bestplayermusic.service.MusicPlayer;
import com.bellarel.bestplayermusic.service.cursor.TopPlayedSongs;
import com.bellarel.bestplayermusic.service.cursor.SongQuery;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistDetailsFragment extends SongListFragment implements PlaylistSongsView {

    @BindView(R.id.bestplayer_rv_pl_detail)
    RecyclerView rvPlDetail;
    @BindView(R.id.bestplayer_ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlDetail;

    @BindView(R.id.bestplayer_tv_no_data)
    TextView tvPlDetailNoSong;

    @BindView(R.id.bestplayer_iv_no_data)
    ImageView ivPlDetailNoSong;

    @BindView(R.id.bestplayer_ib_pl_detail_add)
    ImageView ivPlDetailAdd;

    @BindView(R.id.bestplayer_ib_pl_detail_more)
    ImageView ivPlMore;

    @BindView(R.id.bestplayer_tv_pl_detail_title)
    TextView tvPlDetailTitle;

    @BindView(R.id.bestplayer_swipe_refresh_pl_detail)
    SwipeRefreshLayout swipeRefreshPlDetail;

    /**
     * Read from the arguments in onCreate. The values -1, -2 and -3 select the built-in history,
     * top-played and recently-added lists in showPlaylist; any other value names a stored
     * playlist.
     */
    private long playlistId;

    private PlaylistSongsPresenter presenter;
    /**
     * Loads replace this list's contents in place rather than assigning a new list, so the
     * adapter, player calls and song menu, which all receive this reference, see the current
     * songs.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private PopupWindow popupWindow;
    private Context context;
    private Unbinder unbinder;
    private SongPopupMenu contextMenu;
    private SortMenu sortMenu;
    private GreenDAOHelper daoHelper;
    /**
     * Set each time showPlaylist receives a playlist; used to prefill the save-as dialog.
     */
    private String playlistName;
    /**
     * Kept so that showCopyPlaylistDialog does not open a second dialog while one is showing.
     */
    private MaterialDialog dialog;

    /**
     * The id is stored under "playlistId", the key onCreate reads back, so the fragment should be
     * created through this method.
     */
    public static PlaylistDetailsFragment newInstance(long id) {
        Bundle args = new Bundle();
        args.putLong("playlistId", id);
        PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        playlistId = getArguments().getLong("playlistId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_playlist_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Attached for each view and detached in onDestroyView. Loads that finish after that are
        // dropped by the isViewAttached check.
        presenter = new PlaylistSongsPresenter(context);
        presenter.attachView(this);
        sortMenu = new SortMenu(context);
        // Used by the background load for stored playlists; the history branch fetches its own
        // helper instead.
        daoHelper = DatabaseManager.getInstance().getDaoHelper();
        ivPlDetailNoSong.setImageResource(R.drawable.ic_no_song);
        tvPlDetailNoSong.setText(R.string.bestplayer_tab_pl_detail_no_song);
        return view;
    }

    @OnClick(R.id.bestplayer_btn_sort_list)
    void sortListSong(View view) {
        sortMenu.showSortMenu(view, "SONG");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshAdapter();
    }

    /**
     * Each call builds a fresh adapter over the same songs list and tags it with the playlist id.
     * It shows the refresh spinner, which showPlaylist turns off after its load, or at once when
     * the playlist is null.
     */
    public void refreshAdapter() {
        adapter = new SongAdapter(context, songs, this);
        adapter.setViewTag(playlistId);
        rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
        rvPlDetail.setAdapter(adapter);
        swipeRefreshPlDetail.setOnRefreshListener(
                () -> reloadSongs()
        );
        // Built-in playlists cannot have songs added
        if (playlistId == -1L || playlistId == -2L || playlistId == -3L) {
            ivPlDetailAdd.setVisibility(View.GONE);
        }
        swipeRefreshPlDetail.setRefreshing(true);
        presenter.loadPlaylist(playlistId);
    }

    /**
     * A swipe only asks the presenter again; the adapter and listeners set up in refreshAdapter
     * stay in place.
     */
    private void reloadSongs() {
        presenter.loadPlaylist(playlistId);
    }

    @OnClick(R.id.bestplayer_root_container)
    void fakeClick() {
        // Intentionally empty
    }

    /**
     * The input is prefilled with the copy-of label, a space and the current playlist name.
     * Because autoDismiss is off, the buttons close the dialog themselves, so a rejected name
     * leaves it open for editing.
     */
    private void showCopyPlaylistDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        String lblCopyOf = context.getString(R.string.bestplayer_lbl_copy_of);
        String suggestName = lblCopyOf + " " + playlistName;

        dialog = new MaterialDialog.Builder(context)
                .title(R.string.bestplayer_add_new_playlist_title)
                .cancelable(false) // cannot be canceled
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.bestplayer_add_new_playlist_hint), suggestName, (dialog, input) -> onInputChanged(dialog, input))
                .negativeText(R.string.bestplayer_msg_cancel)
                .onNegative((dialog, which) -> onCancelClicked(dialog, which))
                .positiveText(R.string.bestplayer_msg_add)
                .autoDismiss(false)
                .onPositive((dialog, which) -> onCreateClicked(dialog, which))
                .build();
        dialog.show();
    }

    private static void onInputChanged(MaterialDialog dialog, CharSequence input) {
        // The name is read when the positive button is pressed
    }

    /**
     * Hides the keyboard for the input field before dismissing the dialog.
     */
    private void onCancelClicked(MaterialDialog dialog, DialogAction which) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    /**
     * The name is trimmed first, so input of only spaces counts as empty. An empty or already-used
     * name shows a message and returns with the dialog still open; otherwise the presenter is
     * asked to create the playlist and the dialog closes.
     */
    private void onCreateClicked(MaterialDialog dialog, DialogAction which) {
        String name = dialog.getInputEditText().getText().toString().trim();
        if (name.isEmpty()) {
            CommonUtils.showMessage(context, R.string.bestplayer_msg_playlist_name_empty);
            return;
        }

        if (presenter.playlistNameExists(name)) {
            CommonUtils.showMessage(context, R.string.bestplayer_msg_playlist_name_exist);
            return;
        }

        presenter.createPlaylist(name);
        dialog.dismiss();
    }


    /**
     * Any earlier popup is dismissed so only one is shown at a time. The field then holds the new
     * popup, which both menu actions dismiss before they run.
     */
    @SuppressLint("RestrictedApi")
    private void showContextMenu() {
        if (popupWindow != null)
            popupWindow.dismiss();

        final LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.ctx_menu_playlist, null);

        showPopup(ivPlMore, contentView);

        ThemeColors currentTheme = ThemeManager.getInstance().getCurrentTheme();

        contentView.findViewById(R.id.bestplayer_menu_shuffle_all).setBackgroundResource(currentTheme.menuItemBackground);
        contentView.findViewById(R.id.bestplayer_menu_shuffle_all).setOnClickListener(
                view -> onShuffleAll(view)
        );
        contentView.findViewById(R.id.bestplayer_menu_save_as).setBackgroundResource(currentTheme.menuItemBackground);
        contentView.findViewById(R.id.bestplayer_menu_save_as).setOnClickListener(
                view -> onSaveAs(view)
        );
    }

    /**
     * Shuffles whatever songs are currently loaded into the shared list.
     */
    private void onShuffleAll(View view) {
        popupWindow.dismiss();
        MusicPlayer.shufflePlay(songs, true);
    }

    private void onSaveAs(View view) {
        popupWindow.dismiss();
        showCopyPlaylistDialog();
    }

    /**
     * The popup is focusable with a transparent background, and touches outside it can close it.
     * It is placed below the anchor when there is less room above than four menu items plus the
     * anchor's height, and above it otherwise. Example: with an item height of 50 px the threshold
     * is 200; a 48 px anchor at top 100 gives 100 < 248, so the popup opens below at y = 148 -
     * arrow. The context must be an Activity because of the display-metrics cast.
     */
    private void showPopup(View anchorView, View contentView) {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(),
                location[1] + anchorView.getHeight());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Here is maximum height that needs to draw this menu
        int threshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;

        // Width and height of Arrow on top of popup menu
        int arrow = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        if (anchorRect.top < threshold + anchorView.getHeight()) {
            // Top gravity: y is measured down from the screen top, so the popup sits just under
            // the anchor's bottom edge, raised by the arrow size. In both branches x is half the
            // anchor width, measured from the right edge.
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, anchorView.getWidth() / 2, anchorRect.bottom - arrow);
        } else {
            // Bottom gravity: y is measured up from the screen bottom, so the popup's bottom edge
            // sits at the anchor's top, lowered by the arrow size.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.RIGHT, anchorView.getWidth() / 2, displayMetrics.heightPixels - anchorRect.top - arrow);
        }
    }

    /**
     * Passes the playlist id as the "PLAYLIST_ID" extra. refreshAdapter hides this button for the
     * three built-in ids.
     */
    @OnClick(R.id.bestplayer_ib_pl_detail_add)
    void onAddSongToPlaylist() {
        Intent intent = new Intent(context, AddSongFromPlaylistActivity.class);
        intent.putExtra("PLAYLIST_ID", playlistId);
        context.startActivity(intent);
    }

    @OnClick(R.id.bestplayer_ib_pl_detail_more)
    void onShowPlaylistContextMenu() {
        showContextMenu();
    }

    /**
     * Leaves through the host's back handling and then shows the create-playlist button again. The
     * host must be a StartActivity because of the cast.
     */
    @OnClick(R.id.bestplayer_ib_pl_detail_back)
    void onBack() {
        getParentActivity().onBackPressed();
        ((StartActivity) getParentActivity()).fabCreatePlaylist.setVisibility(View.VISIBLE);
    }

    /**
     * Views are unbound before the presenter is detached, so a load that finishes later skips its
     * view updates through the attach check.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }

    /**
     * The empty branch shows the text, image and ad container, then calls onShown, which may hide
     * the image again once a banner is visible.
     */
    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            tvPlDetailNoSong.setVisibility(View.VISIBLE);
            ivPlDetailNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
            onShown();
        } else {
            tvPlDetailNoSong.setVisibility(View.GONE);
            ivPlDetailNoSong.setVisibility(View.GONE);
            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }
    }

    /**
     * The banner is added only when ads are enabled, the list is empty and the fragment is visible
     * to the user. The no-song image stays visible when the banner is missing or not visible. Any
     * exception is printed and ignored.
     */
    @Override
    public void onShown() {
        super.onShown();
        try {
            if (FeatureFlags.adsEnabled && songs.isEmpty()) {
                if (getUserVisibleHint()) {
                    AdLoader.addAdView(llAdsContainerEmptyPlDetail, AdManager.mediumBanner);
                    if (AdManager.mediumBanner != null && AdManager.mediumBanner.getVisibility() == View.VISIBLE) {
                        ivPlDetailNoSong.setVisibility(View.GONE);
                    } else {
                        ivPlDetailNoSong.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPlaylist(Playlist playlist) {
        // A null playlist only stops the refresh spinner and leaves the current songs and title as
        // they are.
        if (playlist != null) {
            playlistName = playlist.getShowedPlaylistName();
            tvPlDetailTitle.setText(playlist.getShowedPlaylistName());
            new AsyncTask<Playlist, Void, List<Song>>() {

                @Override
                protected List<Song> doInBackground(Playlist... params) {
                    Playlist playlist = params[0];
                    List<Song> result;
                    if (playlist.getId() == -1L) {
                        result = DatabaseManager.getInstance().getDaoHelper().getSongListInHistory(AppSettings.getSongSort(context), AppSettings.isSongSortAscending(context));
                    } else if (playlist.getId() == -2L) {
                        result = TopPlayedSongs.getTopPlayedSongs(context);
                        sortSongs(result, AppSettings.getSongSort(context), AppSettings.isSongSortAscending(context));
                    } else if (playlist.getId() == -3L) {
                        result = SongQuery.getRecentlyAddedSongs(context);
                        sortSongs(result, AppSettings.getSongSort(context), AppSettings.isSongSortAscending(context));
                    } else {
                        result = daoHelper.getSongListOfPlaylist(playlist.getId(), AppSettings.getSongSort(context), AppSettings.isSongSortAscending(context));
                    }
                    return result == null ? new ArrayList<>() : result;
                }

                @Override
                protected void onPostExecute(List<Song> songs) {
                    if (presenter.isViewAttached()) {
                        swipeRefreshPlDetail.setRefreshing(false);
                        // The list is cleared and refilled instead of replaced, because the
                        // adapter and other holders keep this same reference.
                        PlaylistDetailsFragment.this.songs.clear();
                        PlaylistDetailsFragment.this.songs.addAll(songs);
                        adapter.notifyDataSetChanged();
                        if (PlaylistDetailsFragment.this.songs.isEmpty()) {
                            showEmptyState(true);
                        } else {
                            showEmptyState(false);
                        }
                    }
                }
            }.execute(playlist);
        } else {
            swipeRefreshPlDetail.setRefreshing(false);
        }
    }

    /**
     * Builds a raw difference, negates it when asc is set, then maps a positive value to -1 and a
     * negative one to 1. Example: durations 200 and 100 with asc set give 100, then -100, which
     * returns 1, so 200 sorts after 100 and the order is ascending. Without asc the order is
     * reversed. Any other sort kind returns 0, and since Collections.sort is stable, the fetched
     * order is kept.
     */
    private static int compareSongs(SongSort songSort, boolean asc, Song lhs, Song rhs) {
        long result = 0L;
        if (songSort == SongSort.NAME) {
            result = lhs.title.compareTo(rhs.title);
        } else if (songSort == SongSort.ALBUM) {
            result = lhs.albumName.compareTo(rhs.albumName);
        } else if (songSort == SongSort.ARTIST) {
            result = lhs.artistName.compareTo(rhs.artistName);
        } else if (songSort == SongSort.DURATION) {
            result = lhs.duration - rhs.duration;
        } else if (songSort == SongSort.DATE_MODIFIED) {
            result = lhs.dateModified - rhs.dateModified;
        }
        if (asc) {
            result = -result;
        }
        return (result > 0) ? -1 : ((result < 0) ? 1 : 0);
    }

    /**
     * Sorts the given list in place.
     */
    private void sortSongs(List<Song> songs, SongSort songSort, boolean asc) {
        Collections.sort(songs, (lhs, rhs) -> compareSongs(songSort, asc, lhs, rhs));
    }

    /**
     * Shows the success message, then leaves the screen the same way as the back button.
     */
    @Override
    public void onPlaylistCopied() {
        CommonUtils.showMessage(context, R.string.bestplayer_msg_playlist_copy_ok);
        onBack();
    }

    /**
     * Plays the loaded list starting at the tapped position.
     */
    @Override
    public void onSongClick(Song song, int position) {
        MusicPlayer.playSongs(songs, position, true);
    }

    /**
     * Creates one SongPopupMenu lazily and reuses it. The menu gets the whole shared list along
     * with the tapped song and its position.
     */
    @Override
    public void showSongMenu(View anchor, Song song, int position) {
        if (contextMenu == null) {
            contextMenu = new SongPopupMenu(context, getChildFragmentManager());
        }
        contextMenu.showSongMenu(anchor, song, position, songs);
    }
}
