/*
 * Shows the folders the presenter loads as a selectable list, each row with a hide button and an
 * info button, plus an empty state with an ad slot. The fragment and IncludeFoldersPresenter call
 * each other. setUpViews() asks for the folders, the presenter answers through showFolders(), and
 * hiding folders ends in showResult(). The folders list is shared with FolderSelectAdapter and is
 * only refilled in place. The host must be a BlacklistSongActivity, since showFolders() casts the
 * parent activity to update its save menu.
 */
package com.bellarel.bestplayermusic.player.blacklist;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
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
import com.bellarel.bestplayermusic.object.playeritem.Folder;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder tab for the blacklist screen. A tapped hide button hands its folder to the presenter at
 * once, one folder per call, rather than waiting for a save action.
 */
public class IncludeFoldersFragment extends BlacklistBaseFragment implements IncludeFoldersView {

    @BindView(R.id.bestplayer_rv_ex_in_songs)
    RecyclerView rvExInSongs;
    @BindView(R.id.bestplayer_iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.bestplayer_tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.bestplayer_ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.bestplayer_fab_add_exclude_folder)
    FloatingActionButton fab;

    private Context context;
    /**
     * The same list object the adapter was given, so showFolders() clears and refills it rather
     * than replacing it.
     */
    private List<Folder> folders = new ArrayList<>();
    private Unbinder unbinder;

    /**
     * Created in onCreateView and detached in onDestroyView(). The presenter registers itself on the default
     * EventBus when it is built, so detaching is what stops its events.
     */
    private IncludeFoldersPresenter presenter;
    private FolderSelectAdapter folderAdapter;

    /**
     * Attaches an empty arguments bundle; nothing is read from it here.
     */
    public static IncludeFoldersFragment newInstance() {

        Bundle args = new Bundle();

        IncludeFoldersFragment fragment = new IncludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_ex_in_song, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Built for each view, since onDestroyView() detaches it.
        presenter = new IncludeFoldersPresenter(context);
        presenter.attachView(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpViews();
    }

    private void setUpViews() {
        // The shared layout's add button is hidden on this tab.
        fab.setVisibility(View.GONE);
        folderAdapter = new FolderSelectAdapter(context, folders, false, new FolderSelectionCallback() {
            @Override
            public void onShowClick(final int position, final Folder folder) {
                List<Folder> folderList = new ArrayList<>();
                folderList.add(folder);
                presenter.excludeFolders(folderList);
            }

            @Override
            public void onInfoClick(int position, Folder folder) {
                // An empty folder gets a message instead of a dialog.
                if (folder.getSongList().size() > 0) {
                    // Any dialog already under the "dialog" tag is removed first, so repeated taps
                    // do not stack dialogs.
                    Fragment dialog = getChildFragmentManager().findFragmentByTag("dialog");
                    if (dialog != null) {
                        getChildFragmentManager().beginTransaction().remove(dialog).commit();
                    }
                    SongsIncludeExclueFragment.newInstance(folder).show(getChildFragmentManager(), "dialog");
                } else {
                    CommonUtils.showMessage(getActivity(), R.string.bestplayer_no_song_folder);
                }
            }
        });
        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(folderAdapter);
        // Called only after the adapter is set. With hide-song off, the presenter answers
        // synchronously, and showFolders() notifies folderAdapter.
        presenter.loadIncludedFolders();
        tvSongNoSong.setText(R.string.bestplayer_tab_include_nosong);
    }

    @Override
    public void onShown() {
        super.onShown();
        try {
            if (FeatureFlags.adsEnabled) {
                // The ad is placed only while the list is empty and getUserVisibleHint() holds. Otherwise nothing
                // here changes.
                if (folders.isEmpty() && getUserVisibleHint()) {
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

    @Override
    public void showFolders(List<Folder> folders) {
        // A null list is treated as empty.
        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }
        // Empty list: the text, image and ad container are shown, and onShown() places the ad,
        // which hides the image again when the banner is visible. Non-empty list: all three are
        // hidden.
        if (this.folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            onShown();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        ((BlacklistSongActivity) getParentActivity()).setSaveMenuHidden(hasNoFolders());
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * With nothing selected the user gets a message; otherwise the whole selection goes to the
     * presenter in one call.
     */
    public void excludeSelectedFolders() {
        if (folderAdapter != null && folderAdapter.getSelectedFolders().isEmpty()) {
            CommonUtils.showMessage(context, R.string.bestplayer_lbl_exclude_folders_selected_empty);
        } else {
            presenter.excludeFolders(folderAdapter.getSelectedFolders());
        }
    }

    /**
     * Reflects the list from the last showFolders() call.
     */
    public boolean hasNoFolders() {
        return folders.isEmpty();
    }

    /**
     * Hands the back press to the parent activity and reports it as handled.
     */
    @Override
    protected boolean onBackPressed() {
        getParentActivity().onBackPressed();
        return true;
    }

    /**
     * Reached after a successful hide. More than one selected folder gives the plural message;
     * otherwise the first selected folder's name is quoted. If the selection is empty, get(0)
     * throws and the catch only prints it, so no message appears. The selection is cleared in
     * every case.
     */
    @Override
    public void showResult() {
        try {
            if (folderAdapter.getSelectedFolders().size() > 1) {
                CommonUtils.showMessage(context, R.string.bestplayer_msg_hiden_folder_successfully);
            } else {
                Folder folder = folderAdapter.getSelectedFolders().get(0);
                CommonUtils.showMessage(context, "'" + folder.getName() + "' " + getString(R.string.bestplayer_txt_hidden_folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        folderAdapter.clearSelection();
    }

    /**
     * Unbinding nulls the bound views. detachView() also unregisters the presenter from the
     * EventBus, so song-list changes no longer reload this tab.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }

}
