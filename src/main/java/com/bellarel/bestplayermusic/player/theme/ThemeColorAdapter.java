/*
 * Shows one colour swatch per theme and drives a preview panel for the chosen theme. The starting
 * selection is read as JSON from shared preferences under a fixed key, falling back to the first
 * theme serialized by Gson; if its name matches a listed theme, the preview is drawn at once.
 * Tapping a swatch updates the preview, makes that theme the selection and redraws every swatch so
 * the marker follows it. SelectThemeActivity reads the chosen name through getSelectedThemeName
 * when saving. Field b acts as a colour resource id: a negative value gives a white swatch, and
 * only a positive value shows the preview, whose background also uses c.
 */
package com.bellarel.bestplayermusic.player.theme;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.player.atom.BaseViewHolder;
import com.utility.SharedPreference;

import java.util.List;

public class ThemeColorAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ThemeColors> themes;
    private ThemeColors selectedTheme;
    /**
     * Preview panel that belongs to the activity layout; this adapter only changes its visibility
     * and background.
     */
    private LinearLayout previewContainer;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ThemeColorAdapter(Context context, List<ThemeColors> themes, LinearLayout previewContainer) {
        this.context = context;
        this.themes = themes;
        this.previewContainer = previewContainer;

        // first, restore selected theme from Shared Preference
        Gson gson = new GsonBuilder().create();
        // The default is built before the lookup, so themes must be non-empty even when a stored
        // value exists, or get(0) throws.
        String json = SharedPreference.getString(this.context, "com.bellarel.bestplayermusicTHEME_NEWSELECTED", gson.toJson(themes.get(0)));
        // The parsed theme is a separate object from the listed ones, which is why later checks
        // compare names.
        selectedTheme = gson.fromJson(json, ThemeColors.class);

        // When no listed name matches, the preview keeps its layout state while selectedTheme
        // still holds the stored object.
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).a.equals(selectedTheme.a)) {


                updatePreview(selectedTheme);
                break;
            }
        }

    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_theme_item2, parent, false));

    }

    public void bindItemViewHolder(BaseViewHolder viewHolder, int position) {
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public String getSelectedThemeName() {
        return selectedTheme.a;
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.bestplayer_iv_item_theme_color)
        ImageView ivItemThemeColor;

        @Override
        protected void onBind() {

        }

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final ThemeColors currentItem = themes.get(position);
            // Negative b draws a white card; any other value is resolved as a colour resource.
            if (currentItem.b < 0) {
                ((CardView) itemView).setCardBackgroundColor(Color.WHITE);
            } else {
                ((CardView) itemView).setCardBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, currentItem.b));
            }

            // INVISIBLE keeps the marker's space, so every swatch keeps the same size.
            if (currentItem.a.equals(selectedTheme.a)) {
                ivItemThemeColor.setVisibility(View.VISIBLE);
            } else {
                ivItemThemeColor.setVisibility(View.INVISIBLE);
            }
            itemView.setOnClickListener(view -> selectTheme(currentItem, view));
        }


        private void selectTheme(ThemeColors currentItem, final View view) {
            // The preview is updated before the selection changes, and the full refresh then moves
            // the marker.
            updatePreview(currentItem);
            selectedTheme = currentItem;
            notifyDataSetChanged();
        }


    }

    protected void updatePreview(ThemeColors currentItem) {
        // Only a positive b shows the preview; zero or negative hides it but keeps its space in
        // the layout.
        if (currentItem.b > 0) {
            previewContainer.setVisibility(View.VISIBLE);
            // The background is built by CommonUtils from the theme's b and c values.
            previewContainer.setBackground(CommonUtils.createThemeBackground(context, currentItem.b, currentItem.c));
        } else {
            previewContainer.setVisibility(View.INVISIBLE);
        }
    }

}
