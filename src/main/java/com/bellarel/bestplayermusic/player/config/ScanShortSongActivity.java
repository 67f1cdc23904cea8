/*
 * Lets the user pick one duration from six check boxes (0, 30, 60, 90, 120 or 150 seconds) and, on
 * the scan button, saves that choice with the hide-song switch turned on, then plays a timed
 * progress display; nothing in this class reads media. onCreate binds the views, attaches
 * listeners and loads the saved duration into the boxes. onClick drives an idle, scanning and done
 * flow kept in isScanning and isScanDone. A rotating image plus a Handler runnable counts 0% to
 * 100% over about five seconds, then onScanFinished turns the button into Done so the next tap
 * closes the screen. isDestroyed stops late ticks from touching views after onDestroy.
 */
package com.bellarel.bestplayermusic.player.config;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.player.atom.MusicServiceActivity;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * Implements OnClickListener so one onClick handles every row, every box and the scan button by
 * view id.
 */
public class ScanShortSongActivity extends MusicServiceActivity implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate through the generated
     * ScanShortSongActivity_ViewBinding, which assigns these package-private fields directly; none
     * of them may be used before that call.
     */
    @BindView(R.id.bestplayer_toolbar)
    Toolbar toolbar;
    @BindView(R.id.bestplayer_llMain)
    View mainScreen;
    @BindView(R.id.bestplayer_ivScanBackground)
    AppCompatImageView ivScanBackground;
    @BindView(R.id.bestplayer_ivScanner)
    ImageView ivScanner;
    @BindView(R.id.bestplayer_tvScanMessage)
    TextView tvScanMessage;
    @BindView(R.id.bestplayer_tvScanMedia)
    TextView tvScanMedia;
    @BindView(R.id.bestplayer_llBoxes)
    LinearLayout llBoxes;

    // Keep 1 select

    @BindView(R.id.bestplayer_ll0SecSongs)
    LinearLayout ll0SecSongs;
    @BindView(R.id.bestplayer_iv0SecSongs)
    CheckBox iv0SecSongs;
    @BindView(R.id.bestplayer_tv0SecSongs)
    TextView tv0SecSongs;

    @BindView(R.id.bestplayer_ll30SecSongs)
    LinearLayout ll30SecSongs;
    @BindView(R.id.bestplayer_iv30SecSongs)
    CheckBox iv30SecSongs;
    @BindView(R.id.bestplayer_tv30SecSongs)
    TextView tv30SecSongs;

    @BindView(R.id.bestplayer_ll60SecSongs)
    LinearLayout ll60SecSongs;
    @BindView(R.id.bestplayer_iv60SecSongs)
    CheckBox iv60SecSongs;
    @BindView(R.id.bestplayer_tv60SecSongs)
    TextView tv60SecSongs;

    @BindView(R.id.bestplayer_ll90SecSongs)
    LinearLayout ll90SecSongs;
    @BindView(R.id.bestplayer_iv90SecSongs)
    CheckBox iv90SecSongs;
    @BindView(R.id.bestplayer_tv90SecSongs)
    TextView tv90SecSongs;

    @BindView(R.id.bestplayer_ll120SecSongs)
    LinearLayout ll120SecSongs;
    @BindView(R.id.bestplayer_iv120SecSongs)
    CheckBox iv120SecSongs;
    @BindView(R.id.bestplayer_tv120SecSongs)
    TextView tv120SecSongs;

    @BindView(R.id.bestplayer_ll150SecSongs)
    LinearLayout ll150SecSongs;
    @BindView(R.id.bestplayer_iv150SecSongs)
    CheckBox iv150SecSongs;
    @BindView(R.id.bestplayer_tv150SecSongs)
    TextView tv150SecSongs;

    /**
     * Its background is swapped for the done border when the scan ends.
     */
    @BindView(R.id.bestplayer_flStartScan)
    FrameLayout flStartScan;

    private Context hostContext;

    /**
     * Milliseconds of the checked box (0, 30000, 60000, 90000, 120000 or 150000), set by the check
     * listeners and by the restore in onCreate, and saved when the scan starts.
     */
    private int selectedDurationMs;
    /**
     * Tick count for progressTicker, starting at 0; not reset, since after one scan the button
     * only closes the screen.
     */
    private int scanProgress;
    /**
     * Set first thing in onDestroy; progressTicker and onScanFinished check it so a tick still
     * queued on the handler does not touch views after destruction.
     */
    private boolean isDestroyed = false;
    /**
     * Created with the no-argument constructor while the activity is built, so it posts to the
     * main thread's looper, where touching views is allowed.
     */
    private Handler handler = new Handler();
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (isDestroyed) {
                return;
            }
            // Five steps from 0 to 100: scanProgress 0, 1, 2, 3, 4, 5 gives 0%, 20%, 40%, 60%,
            // 80%, 100%; for example 3 * 100 / 5 = 60.
            int percent = (scanProgress * 100) / 5;
            tvScanMessage.setText(percent + "%");
            scanProgress++;
            // After showing 100% scanProgress becomes 6, so the scan ends at once; with the first
            // tick posted immediately and one per second after, that is about five seconds from
            // the tap.
            if (scanProgress > 5) {
                onScanFinished();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Created only in startScanAnimation and null before then, which is why stopScanAnimation
     * touches it only while isScanning is true.
     */
    private RotateAnimation scanAnimation;

    /**
     * isScanning is true only between the scan tap and stopScanAnimation; isScanDone turns true
     * once in onScanFinished and makes the next button tap close the screen.
     */
    boolean isScanning = false;
    boolean isScanDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the layout extends under a transparent status bar; older versions fall back
        // to the shared helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            CommonUtils.setTranslucentStatusBar(this);
        }

        // The layout must be set before ButterKnife.bind, which looks up every bound view and
        // fails if one is missing.
        setContentView(R.layout.activity_scan_short_song);
        ButterKnife.bind(this);

        ivScanBackground.setImageResource(R.drawable.ic_scan_media);

        hostContext = getActivityContext();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Reaches the toolbar's private title TextView by reflection, looking the field up on the
        // toolbar's runtime class, to make a long title scroll as a single-line marquee at 16sp; a
        // marquee only runs while the view is selected and focused. If the field can't be found or
        // read, the exception is swallowed and the title keeps its default look.
        try {
            Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView toolBarTextView;
            toolBarTextView = (TextView) titleField.get(toolbar);
            toolBarTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            toolBarTextView.setFocusable(true);
            toolBarTextView.setFocusableInTouchMode(true);
            toolBarTextView.requestFocus();
            toolBarTextView.setSingleLine(true);
            toolBarTextView.setSelected(true);
            toolBarTextView.setMarqueeRepeatLimit(-1);
            toolBarTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }

        getSupportActionBar().setTitle(R.string.bestplayer_lbl_hide_song);
        applyTheme(mainScreen);

        // Both the whole row and its check box route to onClick, so a tap anywhere on a row
        // selects that duration.
        ll30SecSongs.setOnClickListener(this);
        ll60SecSongs.setOnClickListener(this);
        ll90SecSongs.setOnClickListener(this);
        ll0SecSongs.setOnClickListener(this);
        ll120SecSongs.setOnClickListener(this);
        ll150SecSongs.setOnClickListener(this);
        iv30SecSongs.setOnClickListener(this);
        iv60SecSongs.setOnClickListener(this);
        iv90SecSongs.setOnClickListener(this);
        iv0SecSongs.setOnClickListener(this);
        iv120SecSongs.setOnClickListener(this);
        iv150SecSongs.setOnClickListener(this);
        // Listener for check boxs
        iv30SecSongs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectedDurationMs = 30000;
                    iv60SecSongs.setChecked(false);
                    iv90SecSongs.setChecked(false);
                    iv120SecSongs.setChecked(false);
                    iv0SecSongs.setChecked(false);
                    iv150SecSongs.setChecked(false);
                }
            }
        });
        iv60SecSongs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectedDurationMs = 60000;
                    iv30SecSongs.setChecked(false);
                    iv90SecSongs.setChecked(false);
                    iv120SecSongs.setChecked(false);
                    iv0SecSongs.setChecked(false);
                    iv150SecSongs.setChecked(false);
                }
            }
        });
        iv90SecSongs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectedDurationMs = 90000;
                    iv60SecSongs.setChecked(false);
                    iv30SecSongs.setChecked(false);
                    iv120SecSongs.setChecked(false);
                    iv0SecSongs.setChecked(false);
                    iv150SecSongs.setChecked(false);
                }
            }
        });
        iv0SecSongs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectedDurationMs = 0;
                    iv60SecSongs.setChecked(false);
                    iv30SecSongs.setChecked(false);
                    iv90SecSongs.setChecked(false);
                    iv120SecSongs.setChecked(false);
                    iv150SecSongs.setChecked(false);
                }
            }
        });
        iv120SecSongs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectedDurationMs = 120000;
                    iv60SecSongs.setChecked(false);
                    iv30SecSongs.setChecked(false);
                    iv90SecSongs.setChecked(false);
                    iv0SecSongs.setChecked(false);
                    iv150SecSongs.setChecked(false);
                }
            }
        });
        iv150SecSongs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectedDurationMs = 150000;
                    iv60SecSongs.setChecked(false);
                    iv30SecSongs.setChecked(false);
                    iv90SecSongs.setChecked(false);
                    iv0SecSongs.setChecked(false);
                    iv120SecSongs.setChecked(false);
                }
            }
        });
        // Restore the saved duration
        selectedDurationMs = (int) AppSettings.getDurationHideSong(this);
        // Runs after the listeners are attached, so the box matching the saved value fires its
        // listener, which stores the same value again. A saved value matching none of the six
        // leaves every box unchecked while selectedDurationMs keeps that value, and that value is
        // what gets saved if the user scans without choosing.
        iv30SecSongs.setChecked(selectedDurationMs == 30000);
        iv60SecSongs.setChecked(selectedDurationMs == 60000);
        iv90SecSongs.setChecked(selectedDurationMs == 90000);
        iv0SecSongs.setChecked(selectedDurationMs == 0);
        iv120SecSongs.setChecked(selectedDurationMs == 120000);
        iv150SecSongs.setChecked(selectedDurationMs == 150000);

        tvScanMedia.setOnClickListener(this);
        // Locks the current orientation so a rotation does not recreate the activity and lose the
        // scan state kept in fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        switch (viewId) {
            case R.id.bestplayer_tvScanMedia:
                // Once done, a tap closes the screen; while idle, it saves the choice, starts the
                // animation and ticker and freezes the options; taps during a scan match neither
                // branch and are ignored.
                if (isScanDone) {
                    finish();
                } else if (!isScanning) {
                    // Saved before the scan starts, so the setting is stored even if the user
                    // leaves mid-scan.
                    saveHideSongSettings();
                    isScanning = true;
                    isScanDone = false;
                    startScanAnimation();
                    disableOptions();
                }
                break;
            // Row and box clicks only check their own box. Unchecking happens only through another
            // box's listener.
            case R.id.bestplayer_ll30SecSongs:
            case R.id.bestplayer_iv30SecSongs:
                // A CheckBox toggles itself before its click listener runs, so tapping an already
                // checked box first unchecks it and this line checks it again; a box can't be
                // cleared by tapping it.
                iv30SecSongs.setChecked(true);
                break;
            case R.id.bestplayer_ll60SecSongs:
            case R.id.bestplayer_iv60SecSongs:
                iv60SecSongs.setChecked(true);
                break;
            case R.id.bestplayer_ll90SecSongs:
            case R.id.bestplayer_iv90SecSongs:
                iv90SecSongs.setChecked(true);
                break;
            case R.id.bestplayer_ll0SecSongs:
            case R.id.bestplayer_iv0SecSongs:
                iv0SecSongs.setChecked(true);

                break;
            case R.id.bestplayer_ll120SecSongs:
            case R.id.bestplayer_iv120SecSongs:
                iv120SecSongs.setChecked(true);
                break;
            case R.id.bestplayer_ll150SecSongs:
            case R.id.bestplayer_iv150SecSongs:
                iv150SecSongs.setChecked(true);
                break;
        }
    }

    /**
     * Spins ivScanner one full turn every 1.8 s around its centre, repeating forever at constant
     * speed, and posts the first progress tick at once.
     */
    private void startScanAnimation() {
        scanAnimation = new RotateAnimation(
                0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        scanAnimation.setDuration(1800);
        scanAnimation.setRepeatCount(RotateAnimation.INFINITE);
        scanAnimation.setInterpolator(new LinearInterpolator());
        scanAnimation.setFillAfter(true);
        ivScanner.startAnimation(scanAnimation);
        handler.post(progressTicker);
    }

    /**
     * Turns the hide-song switch on, stores the chosen duration and posts SONG_LIST_CHANGED on the
     * default EventBus so its subscribers learn the setting changed.
     */
    private void saveHideSongSettings() {
        AppSettings.setOnOffHideSong(this, true);
        AppSettings.setDurationHideSong(this, selectedDurationMs);
        EventBus.getDefault().post(new PlayerEvent(EventType.SONG_LIST_CHANGED));
    }

    /**
     * Disabled rows and boxes get no clicks, so the choice can't change during or after the scan;
     * labels turn dark grey to show this. Nothing re-enables them, as the only way on from here is
     * closing the screen.
     */
    private void disableOptions() {
        iv0SecSongs.setEnabled(false);
        iv30SecSongs.setEnabled(false);
        iv60SecSongs.setEnabled(false);
        iv90SecSongs.setEnabled(false);
        iv120SecSongs.setEnabled(false);
        iv150SecSongs.setEnabled(false);

        ll0SecSongs.setEnabled(false);
        ll30SecSongs.setEnabled(false);
        ll60SecSongs.setEnabled(false);
        ll90SecSongs.setEnabled(false);
        ll120SecSongs.setEnabled(false);
        ll150SecSongs.setEnabled(false);

        tv0SecSongs.setTextColor(ContextCompat.getColor(this, R.color.dark_grey));
        tv30SecSongs.setTextColor(ContextCompat.getColor(this, R.color.dark_grey));
        tv60SecSongs.setTextColor(ContextCompat.getColor(this, R.color.dark_grey));
        tv90SecSongs.setTextColor(ContextCompat.getColor(this, R.color.dark_grey));
        tv120SecSongs.setTextColor(ContextCompat.getColor(this, R.color.dark_grey));
        tv150SecSongs.setTextColor(ContextCompat.getColor(this, R.color.dark_grey));
    }

    /**
     * Called from the last tick; stops the spin and turns the button into a bold white Done on the
     * done background, which onClick then treats as close.
     */
    private void onScanFinished() {
        if (isDestroyed) {
            return;
        }
        stopScanAnimation();

        isScanDone = true;
        tvScanMedia.setText(getString(R.string.done));
        tvScanMedia.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvScanMedia.setTextColor(getResources().getColor(R.color.white));
        flStartScan.setBackgroundResource(R.drawable.btn_done_border_back);
    }

    /**
     * Guarded by isScanning, so it does nothing before a scan starts (when scanAnimation is still
     * null) or on a second call from onBackPressed or onDestroy.
     */
    private void stopScanAnimation() {
        if (isScanning) {
            scanAnimation.cancel();
            ivScanner.clearAnimation();
            isScanning = false;
        }
    }

    @Override
    public void onBackPressed() {
        stopScanAnimation();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the up arrow enabled in onCreate; it takes the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Flag set before anything else so any tick still queued on the handler returns without
        // touching views.
        isDestroyed = true;
        stopScanAnimation();
        super.onDestroy();
    }
}
