/*
 * Lets the user choose a background for the player screen, preview it behind a sample of the
 * current song, and save the choice. setupViews builds the custom and preset adapters, fills in
 * the song preview, and shows the initial background. Choosing a preset passes its id to the
 * custom adapter, and setCustomBackground clears the preset selection, so the activity and both
 * adapters call back into each other. Adding a custom image runs three screens in a chain by
 * request code: picker 1001, crop 1002, effects 1003, and the final path is added to the custom
 * adapter. The agree button stores the chosen id, posts a BackgroundChangedEvent and closes.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.events.BackgroundChangedEvent;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.ParentActivity;
import com.bellarel.bestplayermusic.service.MusicPlayer;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

public class SetWallpaperActivity extends ParentActivity {

    @BindView(R.id.bestplayer_container)
    View container;

    @BindView(R.id.bestplayer_preview_toolbar)
    View previewToolbar;

    @BindView(R.id.bestplayer_toolbar)
    Toolbar toolbar;

    @BindView(R.id.bestplayer_rv_preset_wallpaper)
    RecyclerView rvPresetWallpapers;

    @BindView(R.id.bestplayer_rv_custom_wallpaper)
    RecyclerView rvCustomWallpapers;

    @BindView(R.id.bestplayer_bg_preview)
    ImageView bgPreview;

    @BindView(R.id.bestplayer_ll_banner_bottom)
    LinearLayout llBannerBottom;

    private Context context;

    private PresetWallpaperAdapter presetAdapter;

    private CustomWallpaperAdapter customAdapter;

    private Song song;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        // Binding must come before setupViews, because setupViews uses every bound view.
        ButterKnife.bind(this);
        context = this;

        setupViews();

        onContentReady();
    }

    private void setupViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.bestplayer_set_bg);

        // Make the toolbar title scroll as a marquee
        try {
            // Reads the Toolbar's private title view by reflection. If the field is absent or not
            // accessible, the exception is ignored and the title keeps its default look.
            Class<?> clazz = toolbar.getClass();
            Field mTitleTextViewField = clazz.getDeclaredField("mTitleTextView");
            mTitleTextViewField.setAccessible(true);
            TextView mTitleTextView = (TextView) mTitleTextViewField.get(toolbar);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            mTitleTextView.requestFocus();
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setSelected(true);
            // A limit of -1 repeats the marquee without end.
            mTitleTextView.setMarqueeRepeatLimit(-1);

            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException ignored) {
        }
        applyTheme(container);

        customAdapter = new CustomWallpaperAdapter(context);
        rvCustomWallpapers.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvCustomWallpapers.setAdapter(customAdapter);

        presetAdapter = new PresetWallpaperAdapter(context);
        rvPresetWallpapers.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvPresetWallpapers.setAdapter(presetAdapter);

        // The song is read before applyInitialBackground, because a bg_default selection blurs
        // this song's artwork.
        song = MusicPlayer.getCurrentSong();
        if (song != null) {
            TextView tvDuration = (TextView) findViewById(R.id.bestplayer_tv_duration);
            tvDuration.setText(CommonUtils.formatDuration(song.duration));
            TextView tvSongTitle = (TextView) findViewById(R.id.bestplayer_tv_song_title);
            tvSongTitle.setText(song.title);
            tvSongTitle.setSelected(true);
            TextView tvSongArtist = (TextView) findViewById(R.id.bestplayer_tv_song_artist);
            tvSongArtist.setText(song.artistName);
            CommonUtils.loadArtworkWithDefault(this, song.data, R.drawable.ic_img_song_default_big, (ImageView) findViewById(R.id.bestplayer_iv_avatar_preview));
        } else {
            // Without a current song, placeholder title and artist texts are built from string
            // resources, and the duration view keeps its layout text.
            TextView tvSongTitle = (TextView) findViewById(R.id.bestplayer_tv_song_title);
            tvSongTitle.setText(getString(R.string.bestplayer_song) + " 1");
            TextView tvSongArtist = (TextView) findViewById(R.id.bestplayer_tv_song_artist);
            tvSongArtist.setText(getString(R.string.bestplayer_artist) + " 1");
        }

        applyInitialBackground();

        SeekBar sbProgress = (SeekBar) findViewById(R.id.bestplayer_sb_progress);
        sbProgress.getThumb().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary2), PorterDuff.Mode.SRC_IN);
    }

    private void applyInitialBackground() {
        // A preset selection takes precedence; when the saved value is 0, the custom adapter's
        // selected path is previewed instead.
        if (presetAdapter.hasSelection()) {
            setPresetBackground(presetAdapter.getSelectedBackground());
        } else {
            setCustomBackground(customAdapter.getSelectedPath());
        }
    }

    public void setPresetBackground(int drawableRes) {
        // bg_default stands for the current song's blurred artwork rather than a fixed image.
        if (drawableRes == R.drawable.bg_default) {
            loadSongArt(bgPreview);
        } else {
            CommonUtils.loadResourceImage(this, drawableRes, bgPreview);
        }

        customAdapter.setSelectedBackground(drawableRes);
    }

    public void loadSongArt(ImageView imageView) {
        BlurArtworkTask blurArtworkTask = new BlurArtworkTask(this, imageView);
        blurArtworkTask.execute(song != null ? ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), song.albumId) : null);
    }

    public void setCustomBackground(String imagePath) {
        CommonUtils.loadBackground(context, imagePath, bgPreview);

        // Clearing the preset selection makes hasSelection false, so the agree button takes its
        // value from the custom adapter.
        presetAdapter.clearSelection(imagePath);
    }

    @Override
    protected void onContentReady() {

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void pickImage() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // When no app handles ACTION_PICK on the image store, this falls back to a chooser over
        // ACTION_GET_CONTENT for any image type.
        if (!CommonUtils.canResolveIntent(this, i)) {
            i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            i = Intent.createChooser(i, getString(R.string.bestplayer_select_image));
        }

        startActivityForResult(i, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled screen can return null data; the exception that follows is caught and
        // logged, and the chain stops.
        if (requestCode == 1001) {
            try {
                Uri imageUri = data.getData();
                if (imageUri == null) {
                    return;
                }
                // Opens CropWallpaperActivity with guidelines shown; its result is read under
                // request code 1002 and must carry an imagePath extra.
                Intent cropImage = CropImage.activity(imageUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .getIntent(this, CropWallpaperActivity.class);
                startActivityForResult(cropImage, 1002);
            } catch (Exception e) {
                Log.e("music player", "process result select image err: " + e.getMessage(), e);

            }
        } else if (requestCode == 1002) {
            try {
                String imagePath = data.getStringExtra("imagePath");
                if (imagePath == null) {
                    return;
                }
                Intent i = new Intent(this, WallpaperEffectActivity.class);
                i.putExtra("imagePath", imagePath);
                // The song details are added only when a current song exists.
                if (song != null) {
                    i.putExtra("CUR_SONG_TITLE", song.title);
                    i.putExtra("CUR_SONG_ARTIST", song.artistName);
                    i.putExtra("CUR_SONG_DURATION", song.duration);
                    i.putExtra("CUR_SONG_PATH", song.data);
                }
                startActivityForResult(i, 1003);
            } catch (Exception e) {
                Log.e("music player", "process crop image err: " + e.getMessage(), e);
            }
        } else if (requestCode == 1003) {
            try {
                String imagePath = data.getStringExtra("imagePath");
                if (imagePath == null) {
                    return;
                }
                // Reads the same imagePath extra checked above, so a null path never reaches the
                // adapter.
                customAdapter.addWallpaper(data.getStringExtra("imagePath"));
            } catch (Exception e) {
                Log.e("music player", "process crop image err: " + e.getMessage(), e);
            }
        }
    }

    @OnClick(R.id.bestplayer_btn_agree)
    void applyNewBackground() {
        int backgroundRes;
        // Applies the same precedence as applyInitialBackground: a preset wins over the custom
        // adapter's choice.
        if (presetAdapter.hasSelection()) {
            backgroundRes = presetAdapter.getSelectedBackground();
        } else {
            backgroundRes = customAdapter.getSelectedBackground();
        }
        AppSettings.setDefaultBackgroundPlayingPlayer(context, backgroundRes);
        // Subscribers on the default EventBus receive the new id as an Integer.
        EventBus.getDefault().post(new BackgroundChangedEvent(EventType.BACKGROUND_CHANGED, Integer.valueOf(backgroundRes)));
        finish();
    }

    @OnClick(R.id.bestplayer_btn_cancel)
    void cancelSelectBg() {
        // Nothing has been written to AppSettings, so cancelling discards the previewed choice.
        finish();
    }

}
