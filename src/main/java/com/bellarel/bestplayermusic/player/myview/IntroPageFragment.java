/*
 * Shows one page of a three-page introduction: an image and a description picked by the page
 * index, plus an icon only on the first page. The index travels through the argument Bundle set in
 * newInstance, is read back in onCreate, and picks from the two parallel resource arrays in
 * onCreateView.
 */
package com.bellarel.bestplayermusic.player.myview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarel.bestplayermusic.R;

public class IntroPageFragment extends Fragment {

    private ImageView iconView;
    private ImageView contentView;
    private TextView descriptionView;
    /**
     * Stays 0 when no "position" argument was given, and must be 0, 1 or 2 to index images and
     * descriptions.
     */
    private int position = 0;

    /**
     * Parallel with descriptions: entry i of each array belongs to page i.
     */
    private int [] images = {R.drawable.intro_sdcard_01, R.drawable.intro_sdcard_02, R.drawable.intro_sdcard_03};
    private int [] descriptions = {R.string.bestplayer_lbl_description_intro_1, R.string.bestplayer_lbl_description_intro_2, R.string.bestplayer_lbl_description_intro_3};

    public static IntroPageFragment newInstance(int position) {
        Bundle args = new Bundle();
        // Keeping the index in the arguments rather than a field lets the framework restore it
        // when it recreates the fragment.
        args.putInt("position", position);
        IntroPageFragment fragment = new IntroPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null && args.containsKey("position")) {
            position = args.getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the pager attaches the returned view itself. This local
        // shadows the contentView field, which is reached through this.
        View contentView = inflater.inflate(R.layout.frag_sdcard_info, container, false);

        iconView = (ImageView) contentView.findViewById(R.id.bestplayer_iv_introduction_icon);
        this.contentView = (ImageView) contentView.findViewById(R.id.bestplayer_iv_introduction_content);
        descriptionView = (TextView) contentView.findViewById(R.id.bestplayer_tv_description);

        // The icon is reset to visible, then hidden for any later page, so position 2 ends with it
        // GONE.
        iconView.setVisibility(View.VISIBLE);

        if(position > 0){
            iconView.setVisibility(View.GONE);
        }

        this.contentView.setImageResource(images[position]);
        descriptionView.setText(descriptions[position]);

        return contentView;
    }
}
