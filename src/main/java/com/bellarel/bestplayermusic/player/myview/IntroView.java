/*
 * Builds an introduction overlay from an inflated layout: a ViewPager fed by IntroPagerAdapter, a
 * circle indicator bound to it, and Next and Done buttons. Page selections reported through the
 * indicator's listener swap the buttons so that only Done shows on the last page. Next moves
 * forward one page. Done rewinds to page 0, then either notifies the IntroDoneListener or, when
 * none is set, opens the system folder picker, and finally detaches this view from its parent.
 */
package com.bellarel.bestplayermusic.player.myview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bellarel.bestplayermusic.R;

public class IntroView extends FrameLayout implements View.OnClickListener{
    private ViewPager pager;

    private PageReloadCircleIndicator indicator;
    private View nextButton;
    private View doneButton;
    private View contentView;
    private IntroPagerAdapter adapter;
    private IntroDoneListener listener;
    private Context context;


    public interface IntroDoneListener {
        void onDoneClicked();
    }

    /**
     * Read only when Done is clicked, so setting it after construction is enough. Null selects the
     * folder-picker fallback.
     */
    public void setIntroductionListener(IntroDoneListener listener) {
        this.listener = listener;
    }

    /**
     * context must be an Activity of type android.support.v7.app.AppCompatActivity, since initPager and onClick
     * cast it.
     */
    public IntroView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void init(){

        // Inflated without a parent and then added, so the layout's root becomes this
        // FrameLayout's single child.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_sdcard_info, null);
        addView(contentView);

        initViews();

        nextButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // Makes the overlay itself clickable. Its own id matches neither case in onClick, so such
        // clicks do nothing.
        setOnClickListener(this);
    }

    private void initViews(){
        pager = (ViewPager) contentView.findViewById(R.id.bestplayer_vp_introduction);
        indicator = (PageReloadCircleIndicator) contentView.findViewById(R.id.bestplayer_indicator_intro);
        nextButton = contentView.findViewById(R.id.bestplayer_btn_next_intro);
        doneButton = contentView.findViewById(R.id.bestplayer_btn_done_intro);
        // Initial state for page 0. After that, onPageSelected keeps the buttons in step with the
        // page.
        doneButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);

        initPager();
    }

    private void initPager(){
        // The pages are hosted by the activity's support fragment manager, so this cast requires
        // that activity type.
        adapter = new IntroPagerAdapter(((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager());
        pager.setAdapter(adapter);

        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                doneButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                // 2 is the last index of the adapter's three pages.
                if (position == 2) {
                    doneButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void goToNextPage(){
        // Stops at index 2, so Next on the last page does nothing.
        if (pager.getCurrentItem() < 2) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bestplayer_btn_done_intro:
                pager.setCurrentItem(0);

                if (listener != null) {
                    listener.onDoneClicked();
                }
                else {
                    // With no listener, asks the system to pick a directory tree. The result
                    // returns to the activity's onActivityResult with request code 1006.
                    Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    ((Activity) context).startActivityForResult(i, 1006);
                }
                ((ViewGroup)this.getParent()).removeView(this);
                break;
            case R.id.bestplayer_btn_next_intro:
                goToNextPage();
                break;
        }
    }
}
