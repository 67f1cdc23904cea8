/*
 * Shows the excluded folders and lets the user include them again, either one at a time with a
 * row's show button or several through the activity's save action. showFolders, an
 * ExcludeFoldersView callback, refills the folders list that FolderSelectAdapter shares, toggles
 * the empty view and updates the activity's save action. showResult shows a toast and then clears
 * the selection. A presenter is created with each view and detached in onDestroyView. When the
 * list is empty, onShown may attach the shared medium banner ad to the empty view, and the add
 * button opens IncludeFoldersFragment.
 */
package com.bellarel.bestplayermusic.player.blacklist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bellarel.bestplayermusic.FeatureFlags;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.AdLoader;
import com.bellarel.bestplayermusic.common.AdManager;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.common.FragmentNavigator;
import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.player.config.LanguagePrefs;
import com.bellarel.bestplayermusic.player.myview.ScrollToggleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class ExcludeFoldersFragment extends BlacklistBaseFragment implements ExcludeFoldersView {

    @BindView(R.id.bestplayer_fab_add_exclude_folder)
    FloatingActionButton fab;

    @BindView(R.id.bestplayer_rv_ex_in_songs)
    RecyclerView rvExInSongs;

    @BindView(R.id.bestplayer_iv_no_data)
    ImageView ivSongNoSong;

    @BindView(R.id.bestplayer_tv_no_data)
    TextView tvSongNoSong;

    @BindView(R.id.bestplayer_ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    /**
     * The adapter keeps this same list instance, so it is changed in place with clear and addAll
     * and never reassigned.
     */
    private List<Folder> folders = new ArrayList<>();
    private FolderSelectAdapter adapter;
    /**
     * Captured in onCreate, before any view exists, and used for the adapter, the presenter and
     * toasts.
     */
    private Context context;
    private Unbinder unbinder;
    private ExcludeFoldersPresenter presenter;

    public static ExcludeFoldersFragment newInstance() {
        Bundle args = new Bundle();
        ExcludeFoldersFragment fragment = new ExcludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The presenter is attached in onCreateView, for each view, and detached in onDestroyView().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frag_ex_in_song, container, false);
        // The unbinder is kept so that onDestroyView() can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        presenter = new ExcludeFoldersPresenter(context);
        presenter.attachView(this);
        // The empty-state image is set here; the matching text is set at the end of
        // setupFolderList.
        ivSongNoSong.setImageResource(R.drawable.ic_noblacklish_folder);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is built only after binding, since setupFolderList uses the RecyclerView, the
        // add button and the empty-state text.
        setupFolderList();
    }

    private void setupFolderList() {
        // The show button sends only that one folder to includeFolders. The info button opens
        // SongsIncludeExclueFragment for the folder.
        adapter = new FolderSelectAdapter(context, folders, true, new FolderSelectionCallback() {
            @Override
            public void onShowClick(int position, Folder folder) {
                // Only this one folder is passed, even if others are checked. The adapter's
                // onShowClicked has already added it to the selection that showResult reads.
                List<Folder> arrFolder = new ArrayList<>();
                arrFolder.add(folder);
                presenter.includeFolders(arrFolder);
            }

            @Override
            public void onInfoClick(int position, Folder folder) {
                // Any earlier dialog with the same tag is removed first, so the new info dialog
                // takes its place instead of stacking on it.
                Fragment fragment = getChildFragmentManager().findFragmentByTag("dialog");

                if (fragment != null) {
                    getChildFragmentManager().beginTransaction().remove(fragment).commit();
                }

                SongsIncludeExclueFragment.newInstance(folder).show(getChildFragmentManager(), "dialog");
            }
        });
        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);
        // Scrolling one way slides the add button down by its own height and fades it out over 300
        // ms, then marks it GONE. Scrolling back reverses this and marks it VISIBLE when the
        // animation ends.
        rvExInSongs.addOnScrollListener(new ScrollToggleListener() {
            @Override
            public void onHide() {
                fab.animate().translationY(fab.getHeight())
                        .alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                fab.setVisibility(View.GONE);
                            }
                        });
            }

            @Override
            public void onShow() {
                fab.animate().translationY(0).alpha(1f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                fab.setVisibility(View.VISIBLE);
                            }
                        });
            }
        });

        // The adapter is attached before the load is requested because showFolders calls
        // notifyDataSetChanged on it.
        presenter.loadExcludedFolders();
        tvSongNoSong.setText(R.string.bestplayer_tab_exclude_nosong);
    }

    @Override
    public void onShown() {
        super.onShown();
        try {
            // The ad is attached only when ads are enabled, the list is empty and the fragment
            // counts as visible to the user. If the shared banner is then visible the placeholder
            // image is hidden, otherwise it stays. Any exception is printed and ignored, so ad
            // failures do not stop the screen.
            if (FeatureFlags.adsEnabled && folders.isEmpty() && getUserVisibleHint()) {
                // list is empty: show an ad in the empty view
                AdLoader.attachAdView(llAdsContainerEmptySong, AdManager.mediumBanner);
                if (AdManager.mediumBanner != null && AdManager.mediumBanner.getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showFolders(List<Folder> entities) {
        // A null entities argument is treated as an empty list.
        folders.clear();
        if (entities != null) {
            folders.addAll(entities);
        }

        // With no folders the empty text, image and ad area are shown and onShown runs to try the
        // ad; with any folders all three are hidden.
        if (folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            onShown();

        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }

        ((BlacklistSongActivity) getParentActivity()).setSaveMenuHidden(isFolderListEmpty());
        // Before this, the activity's save action is hidden whenever the list is empty. A full
        // refresh is needed because the adapter reads the shared folders list that was just
        // replaced.
        adapter.notifyDataSetChanged();
    }

    /**
     * Called from the activity's save action. With nothing checked it only shows a toast;
     * otherwise all checked folders go to includeFolders in one call.
     */
    public void saveSelection() {
        if (adapter != null && adapter.getSelectedFolders().isEmpty()) {
            CommonUtils.showToast(context, R.string.bestplayer_lbl_include_folders_selected_empty);
        } else {
            presenter.includeFolders(adapter.getSelectedFolders());
        }
    }

    /**
     * Read by the activity to decide whether the save action is visible.
     */
    public boolean isFolderListEmpty() {
        return folders.isEmpty();
    }

    @Override
    public void showResult() {
        try {
            // Two or more selected folders get a generic success toast. With one, the toast names
            // it, for example 'Rock' followed by the show-folder text taken from the context
            // returned by LanguagePrefs.wrapWithSavedLocale.
            if (adapter.getSelectedFolders().size() > 1) {
                CommonUtils.showToast(context, R.string.bestplayer_msg_show_folder_successfully);
            } else {
                Folder folder = adapter.getSelectedFolders().get(0);
                String message = "'" + folder.getName() + "' " + LanguagePrefs.wrapWithSavedLocale(context).getString(R.string.bestplayer_txt_show_folder);
                CommonUtils.showToast(context, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing must come after the toast, which reads the selection; clearing also redraws the
        // rows so their checkboxes uncheck.
        adapter.clearSelection();
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached together with the views, and onCreateView creates and attaches
        // a new one for the next view, so each presenter lives as long as one view.
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }

    @OnClick(R.id.bestplayer_fab_add_exclude_folder)
    public void openIncludeList(View v) {
        // Goes into the activity's normal-folder container, which
        // BlacklistSongActivity.updateTitleAndMenu checks before the exclude list, so the title
        // and save action switch to the include list.
        FragmentNavigator.showFragment(IncludeFoldersFragment.newInstance(), true, "FOLDER_INCLUDE", getParentActivity().getSupportFragmentManager(), R.id.bestplayer_fr_normal_folder);
    }
}
