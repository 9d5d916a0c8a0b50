// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), outside code not served
// by any registry here; written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Bars grow from the left against the left axis range; x index 0 is at the bottom. The bar shadow is the full-width track. */
public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawBar(Canvas canvas, RectF c, float from, float to, float val, float[] yRange, IBarDataSet set) {
        float bottom = c.bottom - from * c.height();
        float top = c.bottom - to * c.height();
        if (mDrawBarShadow) {
            mPaint.setColor(set.getBarShadowColor());
            canvas.drawRect(c.left, top, c.right, bottom, mPaint);
        }
        mPaint.setColor(set.getColor());
        canvas.drawRect(c.left, top, scale(val, yRange[0], yRange[1], c.left, c.right), bottom, mPaint);
    }
}
