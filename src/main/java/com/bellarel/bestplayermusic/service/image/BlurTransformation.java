/*
 * A Glide bitmap transformation that downsamples and then blurs. The source is drawn at 1/sampling
 * size into a smaller bitmap. That bitmap is blurred in place with the RenderScript intrinsic on
 * API 17 and later, falling back to FastBlur when RenderScript throws, and with FastBlur on older
 * versions. Options are copied from the Builder, and getId includes radius and sampling so that
 * different settings get different cache keys.
 */
package com.bellarel.bestplayermusic.service.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bellarel.bestplayermusic.common.graphics.BitmapUtils;
import com.bellarel.bestplayermusic.service.util.FastBlur;

public class BlurTransformation extends BitmapTransformation
{
    private float radius;
    private int sampling;
    private Context context;

    private void copyOptions(BlurTransformation.Builder builder)
    {
        this.context = builder.context;
        this.radius = builder.radius;
        this.sampling = builder.sampling;
    }

    private BlurTransformation(BlurTransformation.Builder builder)
    {
        super(builder.context);
        copyOptions(builder);
    }

    private BlurTransformation(BlurTransformation.Builder builder, BitmapPool pool)
    {
        super(pool);
        copyOptions(builder);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
    {
        int scaledSampling = sampling;
        // A sampling of 0, the Builder default, means the factor is computed from the image size
        // with a target of 100. For example, sampling 4 on an 800x600 image gives a 200x150
        // bitmap.
        if (sampling == 0)
            scaledSampling = BitmapUtils.calculateSampleSize(toTransform.getWidth(), toTransform.getHeight(), 100);
        int scaledWidth = toTransform.getWidth() / scaledSampling;
        int scaledHeight = toTransform.getHeight() / scaledSampling;

        // A pooled bitmap is reused when one of the right size and config is available, and a new
        // one is created otherwise.
        Bitmap scaledBitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (scaledBitmap == null)
            scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(scaledBitmap);
        // With the canvas scaled, drawing the full-size source at 0,0 fills the smaller bitmap.
        canvas.scale(1 / (float) scaledSampling, 1 / (float) scaledSampling);
        Paint paint = new Paint();
        // Filtering smooths the downscale.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            try
            {
                // Uses the application context for RenderScript.
                RenderScript rs = RenderScript.create(this.context.getApplicationContext());
                Allocation input = Allocation.createFromBitmap(rs, scaledBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                Allocation output = Allocation.createTyped(rs, input.getType());
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                script.setRadius(this.radius);
                script.setInput(input);
                script.forEach(output);
                // The blurred output is copied back, so the downscaled bitmap itself is returned.
                output.copyTo(scaledBitmap);
                rs.destroy();
            } catch (RSRuntimeException e)
            {
                // Fall back to the software blur when RenderScript fails
                scaledBitmap = FastBlur.blur(scaledBitmap, radius);
            }
        } else scaledBitmap = FastBlur.blur(scaledBitmap, this.radius);
        return scaledBitmap;
    }


    @Override
    public String getId()
    {
        // The id encodes radius and sampling, e.g. "BlurTransformation(radius=5.0, sampling=0)".
        return "BlurTransformation(radius=" + this.radius + ", sampling=" + this.sampling + ")";
    }

    /**
     * Holds the defaults: radius 5 and sampling 0. build uses the pool-based constructor only when
     * a pool is set.
     */
    public static class Builder
    {
        private float radius = 5;
        private int sampling;
        private BitmapPool pool;
        private Context context;

        public Builder(Context context)
        {
            this.context = context;
        }

        public BlurTransformation build()
        {
            if (this.pool != null) return new BlurTransformation(this, pool);
            else return new BlurTransformation(this);
        }
    }
}
