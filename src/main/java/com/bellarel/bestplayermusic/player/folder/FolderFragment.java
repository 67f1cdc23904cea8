/*
 * Folder list screen with a switch that swaps the list area for a folder tree, and a second
 * container that shows one folder's details. FolderListPresenter fills the list through
 * onFoldersLoaded. Tapping a folder shows the details container and pushes a new
 * FolderDetailsFragment into it. Touching the switch shows the tree container and creates the
 * AudioFragment on the first touch, reusing it afterwards. onShown passes the call on to whichever
 * child is showing. If ads are on and no folders are listed, it instead loads a banner into the
 * empty-state container.
 */
package com.bellarel.bestplayermusic.player.folder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.bellarel.bestplayermusic.common.FragmentNavigator;
import com.bellarel.bestplayermusic.command.ContextMenu;
import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.player.atom.BaseFragment;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FolderFragment extends BaseFragment implements FolderListView {
    @BindView(R.id.bestplayer_rv_folders)
    RecyclerView rvFolders;

    @BindView(R.id.bestplayer_swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;


    @BindView(R.id.bestplayer_iv_no_data)
    ImageView ivNoFolders;

    @BindView(R.id.bestplayer_ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyFolder;

    @BindView(R.id.bestplayer_tv_no_data)
    TextView tvNoFolders;

    @BindView(R.id.bestplayer_fr_tree_folder)
    FrameLayout  frTreeFolder;

    @BindView(R.id.bestplayer_fr_folder_details)
    FrameLayout frfolderDetail;

    @BindView(R.id.bestplayer_btn_show_root)
    SwitchCompat swShowRoot;

    @BindView(R.id.bestplayer_box_search)
    View boxHeader;

    private Context context;
    private Unbinder unbinder;

    private FolderAdapter folderAdapter;
    /**
     * The same list object goes to FolderAdapter, so it is refilled in place and never reassigned.
     * Replacing it would leave the adapter showing the old list.
     */
    private List<Folder> folders = new ArrayList<>();
    /**
     * Replaced on every folder tap and cleared in onBackPressed.
     */
    private FolderDetailsFragment folderDetailsFragment;
    private FolderListPresenter folderListPresenter;
    private ContextMenu folderMenu;

    /**
     * Created on the first switch touch and kept for later touches.
     */
    private AudioFragment treeFragment;

    /**
     * Set to false when the tree is shown and to true when details are shown.
     */
    public boolean treeMode = true;

    /**
     * The arguments bundle is empty, so the fragment receives no initial state.
     */
    public static FolderFragment newInstance() {
        Bundle arguments = new Bundle();

        FolderFragment fragment = new FolderFragment();
        fragment.setArguments(arguments);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and reused for the adapter, the presenter and the context menu.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_folder_list, container, false);
        // Bound fields are usable only from here until unbind in onDestroyView().
        unbinder = ButterKnife.bind(this, view);
        // The presenter is attached for each view, before setupFolderList calls loadFolders,
        // which loads nothing without a view.
        folderListPresenter = new FolderListPresenter(context);
        folderListPresenter.attachView(this);
        ivNoFolders.setImageResource(R.drawable.ic_no_folders);
        tvNoFolders.setText(R.string.bestplayer_lbl_no_folders);
        return view;
    }



    @OnTouch(R.id.bestplayer_btn_show_root)
    public boolean switchStatus(SwitchCompat showRootSwitch, MotionEvent evt) {
        // Acts only on ACTION_UP. Other touch actions are still consumed, because the method
        // always returns true.
        if(evt.getAction() == MotionEvent.ACTION_UP){
            treeMode = false;
            // Returning true keeps the switch from toggling itself, and this call keeps it shown
            // as off after each touch.
            swShowRoot.setChecked(false);

            frTreeFolder.setVisibility(View.VISIBLE);
            frfolderDetail.setVisibility(View.GONE);

            if(treeFragment == null) {
                treeFragment = AudioFragment.newInstance();
                // The first touch adds the tree fragment under the tag "FOLDER_TREES" into the
                // tree container, using the child fragment manager.
                FragmentNavigator.showFragment(
                        treeFragment,
                        false,
                        "FOLDER_TREES",
                        getChildFragmentManager(),
                        R.id.bestplayer_fr_tree_folder);
            } else {
                // Later touches reuse the existing tree fragment and only notify it.
                treeFragment.onShown();
            }

        }

        return true;
    }

    /**
     * The empty handler still makes the search box clickable, so taps on it stop there.
     */
    @OnClick(R.id.bestplayer_box_search)
    public void fakeClick(View v) {

    }

    /**
     * onFolderClick calls this before it creates the new details fragment, so this onShown call
     * sees the previous folderDetailsFragment, if there was one.
     */
    public void showFolderDetails () {
        frTreeFolder.setVisibility(View.GONE);
        frfolderDetail.setVisibility(View.VISIBLE);
        onShown();
        treeMode = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before the views are bound or after they are unbound, hence the null
        // check.
        if(isVisibleToUser) {
            if (swShowRoot != null) {
                swShowRoot.setChecked(false);
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here because the bound views and the attached presenter both exist by this point.
        setupFolderList();
    }

    private void setupFolderList() {
        folderAdapter = new FolderAdapter(context, folders, this);
        rvFolders.setLayoutManager(new LinearLayoutManager(context));
        rvFolders.setAdapter(folderAdapter);
        // Pull-to-refresh reloads the list, and onFoldersLoaded stops the spinner.
        swipeRefreshFolders.setOnRefreshListener(this::reloadFolders);
        folderListPresenter.loadFolders();
    }

    private void reloadFolders() {
        folderListPresenter.loadFolders();
    }

    /**
     * An empty state also calls onShown, so a banner can load into the empty container.
     */
    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            tvNoFolders.setVisibility(View.VISIBLE);
            ivNoFolders.setVisibility(View.VISIBLE);

            llAdsContainerEmptyFolder.setVisibility(View.VISIBLE);
            onShown();
        } else {
            tvNoFolders.setVisibility(View.GONE);
            ivNoFolders.setVisibility(View.GONE);
            llAdsContainerEmptyFolder.setVisibility(View.GONE);
        }
    }


    @Override
    public void onShown() {
        super.onShown();

        // Any exception from ad loading or from a child's onShown is logged and swallowed, so
        // onShown does not throw.
        try {
            if(FeatureFlags.adsEnabled) {
                if(getUserVisibleHint()){
                    // Order of priority: the details child, then the tree if its container is
                    // visible, then the empty-list banner. With folders listed and no child shown,
                    // nothing happens.
                    if (folderDetailsFragment != null &&  !folderDetailsFragment.isDetached()) {
                        folderDetailsFragment.onShown();
                    } else if (treeFragment != null &&  !treeFragment.isDetached() && frTreeFolder.getVisibility() == View.VISIBLE) {
                        treeFragment.onShown();
                    }  else if (folders.isEmpty()) {
                        AdLoader.load(llAdsContainerEmptyFolder, AdManager.mediumBanner);
                        // The placeholder image is hidden only while a banner is visible. If
                        // mediumBanner is null, the image shows.
                        if (AdManager.mediumBanner != null && AdManager.mediumBanner.getVisibility() == View.VISIBLE) {
                            ivNoFolders.setVisibility(View.GONE);
                        } else {
                            ivNoFolders.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    private void updateEmptyState() {
        if (folders.isEmpty()) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    @Override
    public void onFoldersLoaded(List<Folder> folders) {
        // Stops the spinner whether the load came from a swipe or from an event.
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }

        // Clear first, then add. A null argument therefore yields an empty list and the empty
        // state.
        this.folders.clear();

        if (folders != null) {
            this.folders.addAll(folders);
        }

        folderAdapter.notifyDataSetChanged();

        updateEmptyState();
    }

    @Override
    public void onFolderClick(Folder folder) {
        // Insert Fragment Detail
        showFolderDetails();
        folderDetailsFragment = FolderDetailsFragment.newInstance(folder.getPath());
        // The new details fragment is added under the tag "FOLDER_DETAILS" into the details
        // container.
        FragmentNavigator.showFragment(
                folderDetailsFragment,
                true,
                "FOLDER_DETAILS",
                getChildFragmentManager(),
                R.id.bestplayer_fr_folder_details);
    }

    @Override
    public void onFolderMenuClick(View anchor, Folder folder, int position) {
        // One ContextMenu is built on first use and reused for every folder.
        if (folderMenu == null) {
            folderMenu = new ContextMenu(context);
        }
        folderMenu.show(anchor, folder);
    }

    @Override
    public synchronized boolean onBackPressed() {
        DebugLog.loge("");

        // Calls the details fragment's onDestroy directly and drops the reference before the base
        // class handles back.
        if(folderDetailsFragment != null){
           folderDetailsFragment.onDestroy();
           folderDetailsFragment = null;
        }


        return super.onBackPressed();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view field. detachView also unregisters the presenter from
        // EventBus.
        unbinder.unbind();
        folderListPresenter.detachView();
    }
}
