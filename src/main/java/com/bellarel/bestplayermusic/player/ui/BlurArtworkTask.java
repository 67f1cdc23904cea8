/*
 * Runs as an AsyncTask. doInBackground turns the Uri into a small blurred bitmap, or null.
 * onPostExecute runs on the main thread and shows that bitmap, or falls back to bg_default. The
 * view is held weakly, so if it is gone by then the result is simply skipped.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.graphics.BitmapUtils;
import com.bellarel.bestplayermusic.service.util.FastBlur;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an album art Uri in the background, blurs it and shows it in the image view. Without a
 * Uri or art the default background is shown.
 */
public class BlurArtworkTask extends AsyncTask<Uri, Void, Bitmap> {
    private static final int TARGET_SIZE = 200;
    private static final float BLUR_RADIUS = 8f;

    private final Context context;
    private final WeakReference<ImageView> imageViewRef;

    public BlurArtworkTask(Context context, ImageView imageView) {
        // The application context keeps the task from holding on to a finished activity.
        this.context = context.getApplicationContext();
        this.imageViewRef = new WeakReference<>(imageView);
    }

    @Override
    protected Bitmap doInBackground(Uri... uris) {
        Uri uri = uris.length > 0 ? uris[0] : null;
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first pass reads only the image size. That pass uses up the stream, so the
            // stream is opened again for the real decode.
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // The sample size is chosen from the bounds against TARGET_SIZE, so only a small
            // bitmap is decoded and blurred.
            options.inSampleSize = BitmapUtils.calculateSampleSize(options.outWidth, options.outHeight, TARGET_SIZE);
            options.inJustDecodeBounds = false;
            // Decoded as mutable so the bitmap can be handed to the blur directly.
            options.inMutable = true;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap == null ? null : FastBlur.blur(bitmap, BLUR_RADIUS);
        } catch (Exception e) {
            // Any failure, such as a missing or unreadable file, ends in the default background.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageViewRef.get();
        if (imageView == null) {
            return;
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.bg_default);
        }
    }
}
