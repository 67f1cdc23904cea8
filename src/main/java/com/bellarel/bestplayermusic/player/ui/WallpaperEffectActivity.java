/*
 * Decodes the image at the given path once, at about screen size, into source. It then rebuilds
 * the preview from source whenever either seek bar moves. render draws source, or a blurred copy
 * at a quarter of the size stretched back. It then lays a black layer over it, with the alpha
 * taken from the dim bar. apply renders once more at full source size and saves the result as a
 * JPEG. The layout is built entirely in code, and the song title, artist and duration extras only
 * decorate the preview.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.common.graphics.BitmapUtils;
import com.bellarel.bestplayermusic.service.util.FastBlur;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Last step of adding a custom player wallpaper: the cropped image ("imagePath") is shown behind a
 * preview of the playing song, and can be blurred and darkened. Apply writes the result into the
 * app's files and returns its path as "imagePath" with RESULT_OK; Cancel returns RESULT_CANCELED.
 */
public class WallpaperEffectActivity extends AppCompatActivity {
    /**
     * These are the upper bounds of the two bars. The blur bar's value goes straight to FastBlur
     * as the radius, and the dim bar's value is a percentage.
     */
    private static final int MAX_BLUR = 25;
    private static final int MAX_DIM = 80;
    /** The blur works on an image this many times smaller, which is then stretched back. */
    private static final int BLUR_SCALE = 4;

    private Bitmap source;
    private ImageView preview;
    private SeekBar blurBar;
    private SeekBar dimBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String imagePath = intent.getStringExtra("imagePath");
        // A missing extra or an undecodable file ends the activity at once.
        source = imagePath == null ? null : decode(imagePath);
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            // This return is needed, because the rest of onCreate would try to render a null
            // source.
            return;
        }

        FrameLayout root = new FrameLayout(this);
        preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels; at density 2.0 this is 32.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        panel.setPadding(padding, padding, padding, padding);

        String title = intent.getStringExtra("CUR_SONG_TITLE");
        // The song block appears only when a title is given. The artist is optional, and a missing
        // duration shows as 0.
        if (title != null) {
            panel.addView(text(title, 20));
            String artist = intent.getStringExtra("CUR_SONG_ARTIST");
            if (artist != null) {
                panel.addView(text(artist, 14));
            }
            panel.addView(text(CommonUtils.formatDuration(intent.getLongExtra("CUR_SONG_DURATION", 0)), 14));
        }

        // One listener serves both bars, since any change needs a full re-render.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showPreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        blurBar = new SeekBar(this);
        blurBar.setMax(MAX_BLUR);
        blurBar.setOnSeekBarChangeListener(listener);
        panel.addView(blurBar);
        dimBar = new SeekBar(this);
        dimBar.setMax(MAX_DIM);
        dimBar.setOnSeekBarChangeListener(listener);
        panel.addView(dimBar);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button apply = new Button(this);
        apply.setText(android.R.string.ok);
        apply.setOnClickListener(v -> apply());
        buttons.addView(cancel);
        buttons.addView(apply);
        panel.addView(buttons);

        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(panel, panelParams);
        setContentView(root);
        // Draws the first preview. Both bars start at 0, so this is source as decoded, with no
        // blur and no dimming.
        showPreview();
    }

    private TextView text(String value, int sizeSp) {
        TextView textView = new TextView(this);
        textView.setText(value);
        textView.setTextSize(sizeSp);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    /** Decodes the image no larger than about the screen. */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The longer screen side is the target, so an image in either orientation is decoded no
        // finer than needed.
        int screen = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        options.inSampleSize = BitmapUtils.calculateSampleSize(options.outWidth, options.outHeight, screen);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private void showPreview() {
        preview.setImageBitmap(render());
    }

    /** The source with the chosen blur and darkening. */
    private Bitmap render() {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int blur = blurBar.getProgress();
        if (blur > 0) {
            // Blurring a quarter-size copy is cheaper, and stretching it back softens it further:
            // a 1080 x 1920 source blurs at 270 x 480. Math.max keeps a tiny image from scaling to
            // 0.
            Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / BLUR_SCALE), Math.max(1, height / BLUR_SCALE), true);
            // A copy is made only when the scaled bitmap is not mutable.
            small = FastBlur.blur(small.isMutable() ? small : small.copy(Bitmap.Config.ARGB_8888, true), blur);
            canvas.drawBitmap(small, null, new Rect(0, 0, width, height), paint);
        } else {
            canvas.drawBitmap(source, 0, 0, paint);
        }
        // The alpha is progress * 255 / 100, so 40 gives 102 and the maximum of 80 gives 204. At 0
        // the layer is fully transparent.
        canvas.drawColor(Color.argb(dimBar.getProgress() * 255 / 100, 0, 0, 0));
        return result;
    }

    private void apply() {
        try {
            File dir = new File(getFilesDir(), "wallpapers");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The timestamp gives each saved wallpaper its own name, so earlier files are not
            // overwritten.
            File file = new File(dir, "wallpaper_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // render is called again rather than reusing the preview bitmap, so the saved image
            // matches the current bar values at source size.
            render().compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            Intent data = new Intent();
            data.putExtra("imagePath", file.getPath());
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            Log.e("music player", "save wallpaper effect err: " + e.getMessage(), e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
