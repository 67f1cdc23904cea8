package com.bellarel.bestplayermusic.common.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

    /** Power-of-two down-sampling factor (at least 1) that brings the larger side near target. */
    public static int calculateSampleSize(int width, int height, int target) {
        int sampleSize = 1;
        int larger = Math.max(width, height);
        while (larger / (sampleSize * 2) >= target) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /** Draws the drawable into a new bitmap of width x height dp. */
    public static Bitmap drawableToBitmap(Context context, int width, int height, Drawable drawable) {
        float density = context.getResources().getDisplayMetrics().density;
        int widthPx = Math.max(1, Math.round(width * density));
        int heightPx = Math.max(1, Math.round(height * density));
        Bitmap bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, widthPx, heightPx);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The widget background preview: the same image as drawableToBitmap. */
    public static Bitmap createBlurBitmap(Context context, int width, int height, Drawable drawable) {
        return drawableToBitmap(context, width, height, drawable);
    }
}
