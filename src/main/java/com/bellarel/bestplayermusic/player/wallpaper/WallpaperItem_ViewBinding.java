/*
 * Binds WallpaperItem's one image field to its layout view and clears it again on unbind. A
 * missing or wrongly typed bestplayer_iv_wallpaper view fails at bind time, and a second unbind
 * throws IllegalStateException.
 */
package com.bellarel.bestplayermusic.player.wallpaper;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.BaseFragment_ViewBinding;

public class WallpaperItem_ViewBinding extends BaseFragment_ViewBinding {
    private WallpaperItem target;

    public WallpaperItem_ViewBinding(WallpaperItem target, View source) {
        super(target, source);

        this.target = target;

        target.ivWallpaper = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_wallpaper, "field 'ivWallpaper'", AppCompatImageView.class);
    }


    @Override
    public void unbind() {
        WallpaperItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivWallpaper = null;


        super.unbind();
    }
}
