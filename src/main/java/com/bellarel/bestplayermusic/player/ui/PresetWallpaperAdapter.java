/*
 * Lists a fixed set of background drawables in a RecyclerView for SetWallpaperActivity and tracks
 * which one is picked. savedBackground comes from AppSettings. selectedBackground starts equal to
 * it and changes when a row is tapped, and each tap also asks the activity to preview the choice.
 * A selected value of 0 means no preset is picked, and clearSelection sets that value when the
 * activity switches to a custom image. Rows compare drawable ids, not positions, against both
 * values.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.player.atom.BaseViewHolder;

public class PresetWallpaperAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * The constructor's context must be a SetWallpaperActivity, or this cast throws.
     */
    private SetWallpaperActivity activity;

    /**
     * Maps row position to drawable id. Index 0 holds bg_default, whose row shows the song's
     * artwork instead of this drawable.
     */
    private int[] presetBackgrounds = {R.drawable.bg_default, R.drawable.bg1, R.drawable.bg2,
            R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
            R.drawable.bg6, R.drawable.bg7, R.drawable.bg8,
            R.drawable.bg9, R.drawable.bg10, R.drawable.bg11,
            R.drawable.bg12, R.drawable.bg13};

    private int selectedBackground;

    private int savedBackground;

    public PresetWallpaperAdapter(Context context) {
        this.context = context;
        this.activity = (SetWallpaperActivity) context;
        // savedBackground marks the saved background with a border. selectedBackground starts at
        // the same value and marks the tick.
        savedBackground = AppSettings.getDefaultBackgroundPlayingPlayer(context);
        selectedBackground = savedBackground;
    }

    public boolean hasSelection() {
        // Android resource ids are nonzero, so any picked preset counts as a selection and only
        // the cleared value 0 does not.
        return selectedBackground > 0;
    }

    public int getSelectedBackground() {
        return selectedBackground;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_item_preset_wallpaper, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return presetBackgrounds.length;
    }

    /**
     * Setting 0 matches no row, so after the notify every tick is hidden while the saved row's
     * border stays.
     */
    public void clearSelection(String imagePath) {
        selectedBackground = 0;
        notifyDataSetChanged();
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.bestplayer_iv_item_theme_art)
        ImageView ivItemThemeArt;

        @BindView(R.id.bestplayer_iv_tickIcon)
        ImageView imgTick;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {

        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // Row 0 takes its image from the activity's song art rather than from
            // presetBackgrounds.
            if (position > 0) {
                CommonUtils.loadResourceImage(context, presetBackgrounds[position], ivItemThemeArt);
            } else {
                activity.loadSongArt(ivItemThemeArt);
            }
            // The tick follows the selected id and the border follows the saved id. For example,
            // with bg3 saved, tapping bg5 moves the tick to the bg5 row while the border stays on
            // bg3.
            if (selectedBackground == presetBackgrounds[position]) {
                imgTick.setVisibility(View.VISIBLE);
            } else {
                imgTick.setVisibility(View.GONE);
            }
            if (savedBackground == presetBackgrounds[position]) {
                itemView.setBackgroundResource(R.drawable.border_wallpaper_active);
            } else {
                // A transparent color removes any border left from an earlier bind of a recycled
                // row.
                itemView.setBackgroundColor(0);
            }

            itemView.setOnClickListener((view) -> selectBackground(position, view));
        }

        private void selectBackground(int position, View view) {
            // Tapping the row that is already selected does nothing. Otherwise the whole list is
            // redrawn, because both the old and the new tick rows change.
            if (selectedBackground != presetBackgrounds[position]) {
                selectedBackground = presetBackgrounds[position];
                activity.setPresetBackground(selectedBackground);
                notifyDataSetChanged();
            }
        }
    }
}
