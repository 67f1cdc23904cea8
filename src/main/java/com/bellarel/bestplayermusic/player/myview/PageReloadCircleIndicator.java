/*
 * Draws one dot per page of the attached ViewPager, filling the dot of the current page and
 * outlining the others. setViewPager registers this view as the pager's page change listener,
 * removing it from any earlier pager, and reads the current item. onPageSelected moves the filled
 * dot and relays the event, while the other two callbacks only relay to the listener from
 * setOnPageChangeListener. The page count is read from the pager's adapter on every measure and
 * draw, and is zero when there is no pager or adapter.
 */
package com.bellarel.bestplayermusic.player.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, with the current page filled. Page changes are passed
 * on to the listener given with setOnPageChangeListener.
 */
public class PageReloadCircleIndicator extends View implements PageChangeListener {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float radius;

    public PageReloadCircleIndicator(Context context) {
        this(context, null);
    }

    public PageReloadCircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageReloadCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The radius is 4 dp in pixels, and the outline stroke is a third of it, so both scale
        // with screen density.
        radius = 4 * getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(radius / 3);
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Each dot is one diameter wide and the gap between two dots is another diameter, so n
        // dots need (2n + 2(n - 1)) times the radius; with a radius of 8 px and 3 dots that is 80
        // px plus padding, and the added 1 keeps the int cast from trimming the last pixel.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * 2 * radius + 1);
        // The stroke width is added because an outline reaches half a stroke beyond the radius on
        // each side.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + strokePaint.getStrokeWidth() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Centres are four radii apart, one diameter for the dot plus one for the gap. The row is
        // centred in the actual width, and the first centre lies one radius inside its left edge:
        // for a 100 px wide view, a radius of 8 and 3 dots, the row is 80 px, so the centres fall
        // at 18, 50 and 82.
        float step = 4 * radius;
        float totalWidth = count * 2 * radius + (count - 1) * 2 * radius;
        float startX = (getWidth() - totalWidth) / 2f + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * step;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        requestLayout();
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
