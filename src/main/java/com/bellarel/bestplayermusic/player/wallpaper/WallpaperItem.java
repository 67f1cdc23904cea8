/*
 * Shows a single wallpaper drawable as one pager page. The drawable's resource id is passed in the
 * fragment arguments under the key "drawable" and read back in onCreate, so the page can be
 * rebuilt from its saved state. The image loads once the view exists, and the view binding is
 * released in onDestroyView.
 */
package com.bellarel.bestplayermusic.player.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.player.atom.BaseFragment;

public class WallpaperItem extends BaseFragment {
    @BindView(R.id.bestplayer_iv_wallpaper)
    AppCompatImageView ivWallpaper;

    private Context context;
    private int drawableRes;
    private Unbinder unbinder;

    /**
     * Pages must be created here, because onCreate reads the arguments without checking for null.
     */
    public static WallpaperItem newInstance(int drawableRes) {
        Bundle args = new Bundle();
        args.putInt("drawable", drawableRes);

        WallpaperItem fragment = new WallpaperItem();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        drawableRes = getArguments().getInt("drawable");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_wallpaper_item, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits for onViewCreated because ivWallpaper is bound only in onCreateView; the
        // same id is passed for both image arguments.
        CommonUtils.loadImage(context, drawableRes, drawableRes, ivWallpaper);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
