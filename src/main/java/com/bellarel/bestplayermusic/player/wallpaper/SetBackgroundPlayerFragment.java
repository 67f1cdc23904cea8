/*
 * Full-screen picker that lets the user page through wallpaper drawables and then apply one or
 * reset the player background. The presenter supplies the resource ids into a list that the pager
 * adapter shares by reference, so filling that list and notifying the adapter is enough to show
 * the pages. Page changes drive which arrows and buttons are visible. Applying or resetting posts
 * a BackgroundChangedEvent on the default EventBus, stores the choice through the presenter, and
 * leaves the screen through the parent activity's back handling.
 */
package com.bellarel.bestplayermusic.player.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.events.BackgroundChangedEvent;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.player.atom.BaseFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SetBackgroundPlayerFragment extends BaseFragment implements WallpaperView {
    @BindView(R.id.bestplayer_view_paper_wallpaper)
    ViewPager wallpaperPager;
    @BindView(R.id.bestplayer_iv_pre_bg)
    AppCompatImageView ivPreBg;
    @BindView(R.id.bestplayer_iv_next_bg)
    AppCompatImageView ivNextBg;
    @BindView(R.id.bestplayer_btn_set_wallpaper)
    AppCompatButton btnSetWallpaper;
    @BindView(R.id.bestplayer_btn_reset_wallpaper)
    AppCompatButton btnResetWallpaper;

    private Context context;
    private WallpaperPresenter presenter;
    private WallpaperPagerAdapter adapter;
    private Unbinder unbinder;
    /**
     * One list instance for the fragment's lifetime; the adapter holds a reference to it, so it
     * must be changed in place and never reassigned.
     */
    private List<Integer> wallpapers = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_select_player_bg, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The presenter is created and attached for each view, so the later load call finds a
        // view to deliver to.
        presenter = new WallpaperPresenter(context);
        presenter.attachView(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before loading, because showWallpapers calls notifyDataSetChanged
        // on it; loadWallpapers delivers the list directly when a view is attached, so
        // updateButtons(0) afterwards sees the filled list.
        setupPager();
        presenter.loadWallpapers();
        updateButtons(0);
    }

    private void setupPager() {
        adapter = new WallpaperPagerAdapter(getChildFragmentManager(), wallpapers);
        wallpaperPager.setAdapter(adapter);

        wallpaperPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateButtons(position);
            }
        });
    }

    /**
     * Sets arrow and button visibility for the given page. With no wallpapers everything is
     * hidden; otherwise the previous arrow hides on the first page and the next arrow on the last.
     * With one wallpaper, position 0 is also size - 1, so both arrows hide; with three wallpapers,
     * position 2 hides only the next arrow.
     */
    private void updateButtons(int position) {
        if (wallpapers.isEmpty()) {
            btnSetWallpaper.setVisibility(View.GONE);
            btnResetWallpaper.setVisibility(View.GONE);
            ivNextBg.setVisibility(View.GONE);
            ivPreBg.setVisibility(View.GONE);
        } else {
            btnSetWallpaper.setVisibility(View.VISIBLE);
            btnResetWallpaper.setVisibility(View.VISIBLE);
            ivNextBg.setVisibility(View.VISIBLE);
            ivPreBg.setVisibility(View.VISIBLE);

            if (position == 0) {
                ivPreBg.setVisibility(View.GONE);
            }
            if (position == wallpapers.size() - 1) {
                ivNextBg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showWallpapers(List<Integer> data) {
        // A null list is ignored and the current pages stay; button state is not refreshed here,
        // only on page selection or in onViewCreated.
        if (data != null) {
            wallpapers.clear();
            wallpapers.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.bestplayer_iv_pre_bg)
    void onPrevWallpaper() {
        // Steps back one page unless the list is empty or the pager is already on page 0.
        if (!wallpapers.isEmpty() && wallpaperPager.getCurrentItem() > 0) {
            wallpaperPager.setCurrentItem(wallpaperPager.getCurrentItem() - 1);
        }
    }

    @OnClick(R.id.bestplayer_iv_next_bg)
    void onNextWallpaper() {
        // With 3 wallpapers the last index is 2, so a move forward is allowed only from pages 0
        // and 1.
        if (!wallpapers.isEmpty() && wallpaperPager.getCurrentItem() < wallpapers.size() - 1) {
            wallpaperPager.setCurrentItem(wallpaperPager.getCurrentItem() + 1);
        }
    }

    @OnClick(R.id.bestplayer_btn_set_wallpaper)
    void onSetWallpaper() {
        // Relies on the list being non-empty, which holds whenever this button is visible
        // according to updateButtons.
        int drawableRes = wallpapers.get(wallpaperPager.getCurrentItem());

        // The event is posted before the id is stored and before onBack closes the screen.
        EventBus.getDefault().post(new BackgroundChangedEvent(EventType.BACKGROUND_CHANGED, drawableRes));
        presenter.saveWallpaper(drawableRes);

        onBack();
    }

    @OnClick(R.id.bestplayer_btn_reset_wallpaper)
    void onResetWallpaper() {
        // Same sequence as setting a wallpaper, but with 0 in place of a drawable id, for both the
        // event and the stored setting.
        EventBus.getDefault().post(new BackgroundChangedEvent(EventType.BACKGROUND_CHANGED, 0));
        presenter.saveWallpaper(0);

        onBack();
    }

    @OnClick(R.id.bestplayer_iv_wallpaper_back)
    void onBack() {
        // Closing is handed to the parent activity's back handling instead of removing this
        // fragment directly.
        getParentActivity().onBackPressed();
    }

    // Swallows clicks on the root container.
    @OnClick(R.id.bestplayer_root_container)
    void fakeClick() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields and their click listeners, so no bound view may
        // be used after this; detachView pairs with the attachView in onCreateView, which runs
        // again for the next view.
        unbinder.unbind();
        presenter.detachView();
    }
}
