// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android-Image-Cropper, not served by
// any registry here): shows an image fitted into the view with a crop window over it that the user
// moves by dragging inside it and resizes by dragging its corners; rotates the image; and crops
// the rotated image to the window and writes it to a Uri. Loading and saving run on the main
// looper after the call and report through the listeners.
package com.theartofdev.edmodo.cropper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends View {

    /**
     * The library's enum also has OFF, ahead of ON_TOUCH, so ordinals here differ from the
     * library's. Nothing in this stub's view draws guidelines, whichever value is set.
     */
    public enum Guidelines {
        ON_TOUCH, ON
    }

    /** How the cropped image is resized before it is written; NONE keeps the cropped size. */
    public enum RequestSizeOptions {
        /**
         * The library also offers SAMPLING and the RESIZE_INSIDE, RESIZE_FIT and RESIZE_EXACT
         * modes; this stub has only NONE.
         */
        NONE
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** Outcome of a crop: the written image's Uri, or the error. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;
        private final int sampleSize;

        CropResult(Uri uri, Exception error, int sampleSize) {
            this.uri = uri;
            this.error = error;
            this.sampleSize = sampleSize;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        /** The factor the source image was scaled down by when it was loaded. */
        public int getSampleSize() {
            return sampleSize;
        }
    }

    private static final int MAX_DECODE_SIZE = 2048;
    private static final int MIN_CROP_SIZE = 40;
    private static final int MOVE = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float cornerRadius;

    private OnSetImageUriCompleteListener setImageUriCompleteListener;
    private OnCropImageCompleteListener cropImageCompleteListener;

    private Bitmap bitmap;
    private int sampleSize = 1;
    private int degrees;
    /** The crop window in the coordinates of the rotated (loaded) image. */
    private final RectF cropRect = new RectF();
    /** From rotated-image coordinates to view coordinates: scale, then offset. */
    private float scale = 1f;
    private float offsetX;
    private float offsetY;
    private int dragMode = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = 24 * density;
        shadePaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropImageCompleteListener = listener;
    }

    public void setImageUriAsync(final Uri uri) {
        handler.post(() -> {
            Exception error = null;
            try {
                loadImage(uri);
            } catch (Exception e) {
                error = e;
            }
            if (setImageUriCompleteListener != null) {
                setImageUriCompleteListener.onSetImageUriComplete(this, uri, error);
            }
        });
    }

    private void loadImage(Uri uri) throws IOException {
        ContentResolver resolver = getContext().getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded;
        try (InputStream in = resolver.openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) {
            throw new IOException("Failed to decode image: " + uri);
        }
        bitmap = decoded;
        sampleSize = sample;
        // Every image starts at zero rotation, as stored in the file. The library instead turns a
        // loaded image by its EXIF orientation tag.
        degrees = 0;
        cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /** rect: the crop window in the coordinates of the source image, before any rotation. */
    public void setCropRect(Rect rect) {
        if (bitmap == null || rect == null) return;
        RectF window = new RectF(rect.left / (float) sampleSize, rect.top / (float) sampleSize,
                rect.right / (float) sampleSize, rect.bottom / (float) sampleSize);
        rotation(degrees, bitmap.getWidth(), bitmap.getHeight()).mapRect(window);
        if (!window.intersect(0, 0, rotatedWidth(), rotatedHeight())) return;
        cropRect.set(window);
        invalidate();
    }

    public void setRotatedDegrees(int rotatedDegrees) {
        if (bitmap == null) return;
        int newDegrees = ((rotatedDegrees % 360) + 360) % 360;
        // The crop window turns with the image.
        rotation(newDegrees - degrees, rotatedWidth(), rotatedHeight()).mapRect(cropRect);
        degrees = newDegrees;
        invalidate();
    }

    public void rotateImage(int rotateDegrees) {
        setRotatedDegrees(degrees + rotateDegrees);
    }

    /**
     * reqWidth, reqHeight and options are ignored, so the crop is written at its cropped size. The
     * library resizes the result according to these arguments.
     */
    public void saveCroppedImageAsync(final Uri saveUri, final Bitmap.CompressFormat saveCompressFormat,
                                      final int saveCompressQuality, int reqWidth, int reqHeight,
                                      RequestSizeOptions options) {
        handler.post(() -> {
            CropResult result;
            try {
                Bitmap cropped = cropBitmap();
                OutputStream out = getContext().getContentResolver().openOutputStream(saveUri);
                if (out == null) {
                    throw new IOException("Cannot open " + saveUri);
                }
                try {
                    cropped.compress(saveCompressFormat, saveCompressQuality, out);
                } finally {
                    out.close();
                }
                result = new CropResult(saveUri, null, sampleSize);
            } catch (Exception e) {
                result = new CropResult(null, e, sampleSize);
            }
            if (cropImageCompleteListener != null) {
                cropImageCompleteListener.onCropImageComplete(this, result);
            }
        });
    }

    private Bitmap cropBitmap() {
        if (bitmap == null) {
            throw new IllegalStateException("No image loaded");
        }
        Bitmap rotated = bitmap;
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        Rect window = new Rect();
        cropRect.round(window);
        if (!window.intersect(0, 0, rotated.getWidth(), rotated.getHeight())) {
            throw new IllegalStateException("Empty crop window");
        }
        return Bitmap.createBitmap(rotated, window.left, window.top, window.width(), window.height());
    }

    /** Rotation about the origin, moved so the rotated w x h image starts at (0, 0). */
    private static Matrix rotation(int rotateDegrees, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotateDegrees);
        RectF bounds = new RectF(0, 0, width, height);
        matrix.mapRect(bounds);
        matrix.postTranslate(-bounds.left, -bounds.top);
        return matrix;
    }

    private int rotatedWidth() {
        return degrees % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
    }

    private int rotatedHeight() {
        return degrees % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        int width = rotatedWidth();
        int height = rotatedHeight();
        scale = Math.min(getWidth() / (float) width, getHeight() / (float) height);
        offsetX = (getWidth() - width * scale) / 2;
        offsetY = (getHeight() - height * scale) / 2;
        Matrix matrix = rotation(degrees, bitmap.getWidth(), bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);

        RectF image = new RectF(offsetX, offsetY, offsetX + width * scale, offsetY + height * scale);
        RectF window = toView(cropRect);
        canvas.drawRect(image.left, image.top, image.right, window.top, shadePaint);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, shadePaint);
        canvas.drawRect(window, borderPaint);
    }

    private RectF toView(RectF rect) {
        return new RectF(offsetX + rect.left * scale, offsetY + rect.top * scale,
                offsetX + rect.right * scale, offsetY + rect.bottom * scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hitTest(x, y);
                if (dragMode < 0) return false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode < 0) return false;
                drag((x - lastX) / scale, (y - lastY) / scale);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = -1;
                return true;
            default:
                return dragMode >= 0;
        }
    }

    /** 0..3: the corner (top-left, top-right, bottom-right, bottom-left); MOVE: inside; -1: none. */
    private int hitTest(float x, float y) {
        RectF window = toView(cropRect);
        float[][] corners = {{window.left, window.top}, {window.right, window.top},
                {window.right, window.bottom}, {window.left, window.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= cornerRadius) return i;
        }
        return window.contains(x, y) ? MOVE : -1;
    }

    private void drag(float dx, float dy) {
        float width = rotatedWidth();
        float height = rotatedHeight();
        if (dragMode == MOVE) {
            dx = Math.max(-cropRect.left, Math.min(dx, width - cropRect.right));
            dy = Math.max(-cropRect.top, Math.min(dy, height - cropRect.bottom));
            cropRect.offset(dx, dy);
            return;
        }
        float min = Math.min(MIN_CROP_SIZE, Math.min(width, height));
        if (dragMode == 0 || dragMode == 3) {
            cropRect.left = Math.max(0, Math.min(cropRect.left + dx, cropRect.right - min));
        } else {
            cropRect.right = Math.min(width, Math.max(cropRect.right + dx, cropRect.left + min));
        }
        if (dragMode == 0 || dragMode == 1) {
            cropRect.top = Math.max(0, Math.min(cropRect.top + dy, cropRect.bottom - min));
        } else {
            cropRect.bottom = Math.min(height, Math.max(cropRect.bottom + dy, cropRect.top + min));
        }
    }
}
