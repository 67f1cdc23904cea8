/*
 * Wires SetBackgroundPlayerFragment's annotated fields and click handlers to views in the inflated
 * layout; ButterKnife.bind in the fragment builds it and returns it as the Unbinder. The
 * constructor looks up each id, assigns the typed view to the fragment where a field exists, and
 * sets a listener that forwards to the matching fragment method. Each view given a listener is
 * also kept here so that unbind can later remove that listener. unbind may run only once.
 */
package com.bellarel.bestplayermusic.player.wallpaper;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.BaseFragment_ViewBinding;

public class SetBackgroundPlayerFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Null after unbind, which marks the bindings as already cleared.
     */
    private SetBackgroundPlayerFragment target;

    /**
     * Kept only so unbind can remove their listeners; the back and root-container views have no
     * fragment field, so these are their only references here.
     */
    private View prevWallpaperView;
    private View nextWallpaperView;
    private View setWallpaperView;
    private View resetWallpaperView;
    private View backView;
    private View rootContainerView;

    public SetBackgroundPlayerFragment_ViewBinding(final SetBackgroundPlayerFragment target, View source) {
        super(target, source);

        this.target = target;

        // Throws with a message naming 'wallpaperPager' if the id is missing from the layout or
        // the view is not a ViewPager.
        target.wallpaperPager = Utils.findRequiredViewAsType(source, R.id.bestplayer_view_paper_wallpaper, "field 'wallpaperPager'", ViewPager.class);
        View view;
        // Looked up once and used both for the ivPreBg field and for the click listener; the
        // description string names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.bestplayer_iv_pre_bg, "field 'ivPreBg' and method 'onPrevWallpaper'");
        target.ivPreBg = Utils.castView(view, R.id.bestplayer_iv_pre_bg, "field 'ivPreBg'", AppCompatImageView.class);
        prevWallpaperView = view;
        // DebouncingOnClickListener drops a click that follows another in quick succession, so a
        // rapid double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrevWallpaper();
            }
        });
        view = Utils.findRequiredView(source, R.id.bestplayer_iv_next_bg, "field 'ivNextBg' and method 'onNextWallpaper'");
        target.ivNextBg = Utils.castView(view, R.id.bestplayer_iv_next_bg, "field 'ivNextBg'", AppCompatImageView.class);
        nextWallpaperView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextWallpaper();
            }
        });
        view = Utils.findRequiredView(source, R.id.bestplayer_btn_set_wallpaper, "field 'btnSetWallpaper' and method 'onSetWallpaper'");
        target.btnSetWallpaper = Utils.castView(view, R.id.bestplayer_btn_set_wallpaper, "field 'btnSetWallpaper'", AppCompatButton.class);
        setWallpaperView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetWallpaper();
            }
        });
        view = Utils.findRequiredView(source, R.id.bestplayer_btn_reset_wallpaper, "field 'btnResetWallpaper' and method 'onResetWallpaper'");
        target.btnResetWallpaper = Utils.castView(view, R.id.bestplayer_btn_reset_wallpaper, "field 'btnResetWallpaper'", AppCompatButton.class);
        resetWallpaperView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResetWallpaper();
            }
        });
        // Only a click handler is bound for the back view; the fragment has no field for it.
        view = Utils.findRequiredView(source, R.id.bestplayer_iv_wallpaper_back, "method 'onBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.bestplayer_root_container, "method 'fakeClick'");
        rootContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClick();
            }
        });
    }


    @Override
    public void unbind() {
        SetBackgroundPlayerFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled only for views the fragment holds, while listeners are cleared on
        // every kept view, including back and root container.
        target.wallpaperPager = null;
        target.ivPreBg = null;
        target.ivNextBg = null;
        target.btnSetWallpaper = null;
        target.btnResetWallpaper = null;

        prevWallpaperView.setOnClickListener(null);
        prevWallpaperView = null;
        nextWallpaperView.setOnClickListener(null);
        nextWallpaperView = null;
        setWallpaperView.setOnClickListener(null);
        setWallpaperView = null;
        resetWallpaperView.setOnClickListener(null);
        resetWallpaperView = null;
        backView.setOnClickListener(null);
        backView = null;
        rootContainerView.setOnClickListener(null);
        rootContainerView = null;


        // The base binding is released last, after this class's own views.
        super.unbind();
    }
}
