/*
 * Lists themes with artwork taken from a parallel list of drawable ids and marks the selected one
 * with a check box. The selection starts as ThemeManager's current theme. Tapping a row makes its
 * theme the selection and redraws every row, so the check box shows only on the row whose name
 * equals the selection. The selection stays in the adapter and is not written back to ThemeManager
 * here. RecyclerView's callbacks reach the holder's bind through createItemViewHolder and
 * bindItemViewHolder.
 */
package com.bellarel.bestplayermusic.player.theme;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.BaseViewHolder;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ThemeColors> themes;
    private ThemeColors selectedTheme;
    /**
     * Drawable ids indexed by the same positions as themes, so it needs at least as many entries
     * as themes.
     */
    private List<Integer> themeImages;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemViewHolder.
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ThemeAdapter(Context context, List<ThemeColors> themes, List<Integer> themeImages) {
        this.context = context;
        this.themes = themes;
        this.themeImages = themeImages;
        // The stored theme starts out selected.
        selectedTheme = ThemeManager.getInstance().getCurrentTheme();
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_theme_item, parent, false));

    }

    public void bindItemViewHolder(BaseViewHolder viewHolder, int position) {
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.bestplayer_iv_item_theme_art)
        ImageView ivItemThemeArt;
        @BindView(R.id.bestplayer_rbSelected)
        CheckBox rbSelected;

        @Override
        protected void onBind() {
            rbSelected.setChecked(true);
        }

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final ThemeColors currentItem = themes.get(position);

            // The same drawable id is used as source, placeholder and error image; results are
            // kept in Glide's source disk cache and shown without animation or transformation.
            Glide.with(context)
                    .load(themeImages.get(position))
                    .placeholder(themeImages.get(position).intValue())
                    .error(themeImages.get(position).intValue())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .dontAnimate().dontTransform()
                    .into(ivItemThemeArt);
            // The box is always checked; selection is shown by visibility alone, and GONE removes
            // its space from the row.
            rbSelected.setChecked(true);
            // Compares names rather than objects, so a distinct theme instance with the same name
            // still counts as selected; selectedTheme must be non-null.
            if (currentItem.a.equals(selectedTheme.a)) {
                rbSelected.setVisibility(View.VISIBLE);
            } else {
                rbSelected.setVisibility(View.GONE);
            }


            // The listener is set again on each bind so it captures the item now shown in this
            // recycled row.
            itemView.setOnClickListener(view -> selectTheme(currentItem, view));

        }


        private void selectTheme(ThemeColors currentItem, final View view) {
            selectedTheme = currentItem;
            // A full refresh is needed because both the old and the new selected rows change.
            notifyDataSetChanged();

        }


    }

}
