/*
 * Backs the custom-wallpaper grid of SetWallpaperActivity with exactly three slots, loaded from
 * and saved back to a ';'-joined AppSettings string in which "0" holds an empty slot's place.
 * Tapping an empty slot's add icon records the slot and asks the activity to pick an image; the
 * picked path arrives later through addWallpaper. Tapping a filled slot selects it: the slot index
 * is stored negated in selectedBackground and the path goes to the activity. Deleting a slot
 * removes the file and frees the slot. Background ints follow one code throughout: positive values
 * are built-in backgrounds, and zero or less is the negated slot index.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.content.Context;
import android.graphics.Color;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomWallpaperAdapter extends RecyclerView.Adapter {

    private SetWallpaperActivity activity;
    private Context context;
    // "0" marks an empty slot
    private List<String> wallpapers;
    /**
     * Slot chosen by the last add-icon tap, which addWallpaper fills. It starts at 0, so a picked
     * image that arrives before any tap goes to slot 0 if that slot is empty.
     */
    private int pendingPosition = 0;
    /**
     * Background stored in AppSettings when the adapter was built. It decides which slot gets the
     * active border and which slot cannot be deleted.
     */
    private int savedBackground;
    /**
     * Background currently chosen on screen. It starts equal to savedBackground and changes on row
     * taps or through setSelectedBackground; slot 2 is held as -2 and slot 0 as 0.
     */
    private int selectedBackground;

    public CustomWallpaperAdapter(Context context) {
        this.context = context;
        // Because of this cast the adapter can only be built with a SetWallpaperActivity; any
        // other Context throws ClassCastException.
        this.activity = (SetWallpaperActivity) context;
        this.wallpapers = loadWallpapers(context);
        // Pads the list to three entries so the grid always shows three slots; one stored
        // wallpaper gives [path, "0", "0"].
        for (int i = wallpapers.size(); i < 3; i++) {
            wallpapers.add("0");
        }
        this.savedBackground = AppSettings.getDefaultBackgroundPlayingPlayer(context);
        this.selectedBackground = savedBackground;
    }

    /**
     * Splits the stored string on ';', skips blank pieces, trims the rest and stops after three.
     * Saved "0" markers are kept, so slot positions survive a save and reload.
     */
    public static List<String> loadWallpapers(Context context) {
        List<String> wallpapers = new ArrayList<>();
        String wallpapersList = AppSettings.getCustomWallpaperList(context);
        for (String wallpaper : wallpapersList.split(";")) {
            if (!wallpaper.trim().isEmpty()) {
                wallpapers.add(wallpaper.trim());
                if (wallpapers.size() >= 3) break;
            }
        }
        return wallpapers;
    }

    /**
     * Returns "" when a positive built-in background is selected or the index is past the list.
     * For selectedBackground -1 it returns the entry in slot 1.
     */
    public String getSelectedPath() {
        if (selectedBackground > 0) return "";
        int index = -selectedBackground;
        if (index < wallpapers.size()) return wallpapers.get(index);
        else return "";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWallpaperHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWallpaperHolder((BaseViewHolder) holder, position);
    }

    public BaseViewHolder createWallpaperHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_item_custom_wallpaper, parent, false));
    }

    public void bindWallpaperHolder(final BaseViewHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    /**
     * Joins every non-empty entry, markers included, each one preceded by ';'. For example ["a",
     * "0", "b"] becomes ";a;0;b", which loadWallpapers reads back into the same three slots.
     */
    public void saveWallpapers(Context context) {
        String wallpaperList = "";
        for (String data : wallpapers) {
            if (data == null || data.isEmpty()) continue;
            wallpaperList += ";" + data;
        }
        AppSettings.setCustomWallpaperList(this.context, wallpaperList);
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.bestplayer_iv_item_theme_art)
        ImageView ivItemThemeArt;
        @BindView(R.id.bestplayer_iv_addIcon)
        ImageView imgAdd;
        @BindView(R.id.bestplayer_iv_deleteIcon)
        ImageView imgDelete;
        @BindView(R.id.bestplayer_iv_tickIcon)
        ImageView imgTick;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        // called every time data bind to the view at position
        @Override
        public void bind(int position) {
            super.bind(position);
            final String path = wallpapers.get(position);
            if (path.equals("0")) {
                ivItemThemeArt.setImageDrawable(null);
                imgAdd.setVisibility(View.VISIBLE);
                imgDelete.setVisibility(View.GONE);
                imgTick.setVisibility(View.GONE);
                imgAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picked image comes back asynchronously through addWallpaper, which
                        // reads this slot.
                        pendingPosition = position;
                        activity.pickImage();
                    }
                });
            } else {
                CommonUtils.loadImage(context, path, ivItemThemeArt);
                imgAdd.setVisibility(View.GONE);
                // When a built-in background is saved, only the selected slot loses its delete
                // icon. Otherwise the saved custom slot loses it as well, so the stored setting
                // keeps pointing at a filled slot.
                if (savedBackground > 0) {
                    if (selectedBackground == -position) imgDelete.setVisibility(View.GONE);
                    else {
                        imgDelete.setVisibility(View.VISIBLE);
                        imgDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                File file = new File(path);
                                file.delete();
                                // Marking the slot "0" instead of removing it keeps the other
                                // slots at their indices, which the negated background values
                                // depend on.
                                wallpapers.set(position, "0");
                                notifyDataSetChanged();
                                saveWallpapers(context);
                            }
                        });
                    }
                } else {
                    if (savedBackground == -position) imgDelete.setVisibility(View.GONE);
                    else if (selectedBackground == -position) imgDelete.setVisibility(View.GONE);
                    else {
                        imgDelete.setVisibility(View.VISIBLE);
                        imgDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                File file = new File(path);
                                file.delete();
                                wallpapers.set(position, "0");
                                notifyDataSetChanged();
                                saveWallpapers(context);
                            }
                        });
                    }
                }

                if (selectedBackground == -position) {
                    imgTick.setVisibility(View.VISIBLE);
                } else {
                    imgTick.setVisibility(View.GONE);
                }
            }

            // The active border marks only the saved custom slot; it never matches a positive
            // saved background, since -position is at most 0.
            if (savedBackground == -position) itemView.setBackgroundResource(R.drawable.border_wallpaper_active);
            else {
                if (path.equals("0")) itemView.setBackgroundResource(R.drawable.border_wallpaper_empty);
                else itemView.setBackgroundColor(Color.TRANSPARENT);
            }

            // The listeners capture position from this bind. notifyDataSetChanged rebinds every
            // row, so the captured values are renewed after each change.
            itemView.setOnClickListener(v -> onItemClick(position, v));
        }

        @Override
        protected void onBind() {
        }

        private void onItemClick(int position, View view) {
            // Empty slots and the slot already selected are ignored, so the activity is only told
            // about real changes.
            if ("0".equals(wallpapers.get(position))) return;
            if (selectedBackground == -position) return;
            selectedBackground = -position;
            activity.setCustomBackground(wallpapers.get(position));
            notifyDataSetChanged();
        }
    }

    public void addWallpaper(String fullPath) {
        if (pendingPosition >= 0 && pendingPosition < wallpapers.size()) {
            // Only an empty slot in range is filled, so an image picked for a slot that was filled
            // in the meantime is dropped.
            if ("0".equals(wallpapers.get(pendingPosition))) {
                wallpapers.set(pendingPosition, fullPath);
                notifyDataSetChanged();
                saveWallpapers(context);
            }
        }
    }

    /**
     * Lets the activity change the selection, for example to a built-in background, and redraws
     * the ticks and delete icons to match.
     */
    public void setSelectedBackground(int selectedBackground) {
        this.selectedBackground = selectedBackground;
        notifyDataSetChanged();
    }

    public int getSelectedBackground() {
        return selectedBackground;
    }
}
