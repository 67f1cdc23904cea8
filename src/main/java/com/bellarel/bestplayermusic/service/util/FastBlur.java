package com.bellarel.bestplayermusic.service.util;

import android.graphics.Bitmap;

/**
 * Software blur: three passes of a horizontal and a vertical box blur, which come close to a
 * Gaussian blur of the given radius.
 */
public class FastBlur {

    /** Blurs the bitmap in place when it is mutable, else a mutable copy, and returns it. */
    public static Bitmap blur(Bitmap source, float radius) {
        Bitmap bitmap = source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, Math.round(radius));
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == 0 || h == 0) {
            return bitmap;
        }
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, r, true);
            boxBlur(buffer, pixels, w, h, r, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel with its r neighbours on each side along a row or a column. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            long a = 0, red = 0, green = 0, blue = 0;
            // Edge pixels are repeated beyond the ends.
            for (int i = -r; i <= r; i++) {
                int c = in[start + clamp(i, length) * step];
                a += c >>> 24;
                red += (c >> 16) & 0xFF;
                green += (c >> 8) & 0xFF;
                blue += c & 0xFF;
            }
            int window = 2 * r + 1;
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (int) ((a / window) << 24 | (red / window) << 16 | (green / window) << 8 | (blue / window));
                int outgoing = in[start + clamp(i - r, length) * step];
                int incoming = in[start + clamp(i + r + 1, length) * step];
                a += (incoming >>> 24) - (outgoing >>> 24);
                red += ((incoming >> 16) & 0xFF) - ((outgoing >> 16) & 0xFF);
                green += ((incoming >> 8) & 0xFF) - ((outgoing >> 8) & 0xFF);
                blue += (incoming & 0xFF) - (outgoing & 0xFF);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
