/*
 * Base configuration dialog for a home-screen music widget. It shows a preview of a widget layout
 * chosen by the subclass and lets the user set background opacity with a seek bar and rounded
 * corners with a checkbox. On every change it updates one shared gradient drawable and draws it
 * again as a blurred bitmap in the preview. Pressing OK calls the onServiceReady hook, either at
 * once or after binding the music service, and then saves a WidgetBlur for this widget id, returns
 * an ACTION_APPWIDGET_UPDATE result and finishes. Subclasses supply the preview layout, the bitmap
 * sizes and the refresh logic.
 */
package com.bellarel.bestplayermusic.service.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.common.graphics.BitmapUtils;
import com.bellarel.bestplayermusic.object.playeritem.WidgetBlur;
import com.bellarel.bestplayermusic.player.atom.ParentActivity;
import com.bellarel.bestplayermusic.player.theme.ThemeColors;
import com.bellarel.bestplayermusic.player.theme.ThemeManager;
import com.bellarel.bestplayermusic.service.MusicPlayer;
import com.utility.DebugLog;
import com.utility.UtilsLib;

public abstract class DialogBlurActivity extends ParentActivity {

    @BindView(R.id.bestplayer_sb_overlay)
    SeekBar sbOverlay;

    @BindView(R.id.bestplayer_ckEnableRound)
    CheckBox ckEnableRound;

    @BindView(R.id.bestplayer_fl_prev_container)
    FrameLayout flPrevContainer;

    /**
     * Points to this activity once onCreate has run. Subclasses use it to send their widget update
     * broadcasts.
     */
    protected Context context;
    private ImageView backgroundView;
    /**
     * Shared by onCreate, the seek bar listener and onCheckedChanged. Each of them changes its
     * corner radius or alpha and then renders it again into backgroundView.
     */
    private GradientDrawable background;

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent has no widget id extra, and that value
     * is then saved and returned as is.
     */
    protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Ranges from 0 to 1. onCreate sets it to 0.5 whatever this initial value is.
     */
    private float opacity = 1f;
    private boolean cornersRounded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_blur);

        context = this;

        ButterKnife.bind(this);

        // Makes the checkbox start in the same state as cornersRounded, which is false, so the
        // first render and the checkbox agree.
        ckEnableRound.setChecked(cornersRounded);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        sbOverlay.setMax(100);
        // A progress of 50 out of 100 matches the opacity of .5 set next, so the slider and the
        // first render start in step.
        sbOverlay.setProgress(50);
        opacity = .5f;

        flPrevContainer.removeAllViews();

        // The layout is inflated without attaching it, and then added with MATCH_PARENT so that it
        // fills the preview frame.
        View previewLayout = LayoutInflater.from(this).inflate(getPreviewLayoutId(),
                flPrevContainer, false);
        flPrevContainer.addView(previewLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        View clickOverlay = new View(this);
        // Added after the preview, so it sits on top and receives taps meant for the preview's
        // controls.
        flPrevContainer.addView(clickOverlay);
        clickOverlay.setOnClickListener( DialogBlurActivity::onPreviewClick);

        View noSongView = previewLayout.findViewById(R.id.bestplayer_msg_no_selected_song);
        backgroundView = previewLayout.findViewById(R.id.bestplayer_iv_background);
        View playerView = previewLayout.findViewById(R.id.bestplayer_rl_control_music);
        // The preview always shows the player controls and never the no-song message, whatever is
        // currently playing.
        noSongView.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);

        ThemeColors currentTheme = ThemeManager.getInstance().getCurrentTheme();
        background = CommonUtils.createGradientDrawable(context, currentTheme.startColor, currentTheme.endColor);
        if (cornersRounded) {
            // Index 2 is a corner radius in dp, converted to pixels here. For example, the base
            // value of 4 dp becomes 8 px on a density of 2.
            background.setCornerRadius(UtilsLib.convertDPtoPixel(context, getBackgroundSizes()[2]));
        } else {
            background.setCornerRadius(0f);
        }
        // Maps opacity to an alpha from 0 to 255. For example, 0.5 × 255 = 127.5, which rounds to
        // 128.
        background.setAlpha(Math.round(opacity * 255f));
        // Indices 0 and 1 are passed as the bitmap's width and height, for example 200 by 50 with
        // the base sizes.
        backgroundView.setImageBitmap(BitmapUtils.createBlurBitmap(this, getBackgroundSizes()[0], getBackgroundSizes()[1], background));

        sbOverlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, a progress of 75 gives an opacity of 0.75 and an alpha of
                // round(191.25), which is 191.
                opacity = progress / 100f;
                background.setAlpha(Math.round(opacity * 255f));
                backgroundView.setImageBitmap(BitmapUtils.createBlurBitmap(DialogBlurActivity.this, getBackgroundSizes()[0], getBackgroundSizes()[1], background));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Returns the width, the height and the corner radius in dp. Subclasses override it to fit
     * their widget shape.
     */
    protected int[] getBackgroundSizes() {
        return new int[]{200, 50, 4};
    }

    @OnCheckedChanged(R.id.bestplayer_ckEnableRound)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        cornersRounded = isChecked;
        if (cornersRounded) {
            background.setCornerRadius(UtilsLib.convertDPtoPixel(context, getBackgroundSizes()[2]));
        } else {
            background.setCornerRadius(0f);
        }
        background.setAlpha(Math.round(opacity * 255f));
        backgroundView.setImageBitmap(BitmapUtils.createBlurBitmap(DialogBlurActivity.this, getBackgroundSizes()[0], getBackgroundSizes()[1], background));
    }

    /**
     * No-op by default. Subclasses override it to refresh their widgets once the music service is
     * available.
     */
    protected void onServiceReady() {}

    @OnClick(R.id.bestplayer_btn_ok)
    public void onClickOk() {
        if (MusicPlayer.instance == null) {
            MusicPlayer.bindService(this, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    onServiceReady();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            });
        }
        else {
            onServiceReady();
        }
        applyAndFinish();
    }

    /**
     * Saves the chosen opacity and corner setting under appWidgetId, then returns the result to
     * the widget host.
     */
    public void applyAndFinish() {
        // Save widget blur
        WidgetBlur blur = new WidgetBlur(appWidgetId, opacity, cornersRounded);
        WidgetBlurStore.getInstance().saveBlur(this, blur);

        DebugLog.loge("mAppWidgetId: " + appWidgetId);
        DebugLog.loge("opacity: " + opacity);

        // Return widget update intent
        Intent resultValue = new Intent();
        resultValue.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The widget host reads EXTRA_APPWIDGET_ID from a configuration result to know which
        // widget was set up.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * Pressing Back does nothing, so the dialog can only be left through OK.
     */
    @Override
    public void onBackPressed() {

    }

    // Consumes clicks on the preview so its controls stay inactive
    private static void onPreviewClick(View v) {
    }

    /**
     * The layout must contain bestplayer_msg_no_selected_song, bestplayer_iv_background and
     * bestplayer_rl_control_music, because onCreate looks them up and uses them without null
     * checks.
     */
    protected abstract int getPreviewLayoutId();
}
