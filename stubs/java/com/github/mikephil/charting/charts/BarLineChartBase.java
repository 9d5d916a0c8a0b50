// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), outside code not served
// by any registry here; written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** Keeps the y axes and the visible x window (the last setVisibleXRangeMaximum indexes from moveViewToX). */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected YAxis mAxisLeft = new YAxis();
    protected YAxis mAxisRight = new YAxis();
    private float mVisibleXRangeMax = Float.MAX_VALUE;
    private float mViewX = 0f;
    private boolean mAutoScaleMinMax = false;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMax = maxXRange;
    }

    /** Puts the given x index at the left edge, as far as the data reaches. */
    public void moveViewToX(float xIndex) {
        mViewX = xIndex;
        invalidate();
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMax = enabled;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        // no-op: with no axes or legend drawn, the data always fills the whole view
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        // no-op: no touches are handled
    }

    public void setPinchZoom(boolean enabled) {
        // no-op: no touches are handled
    }

    public void setScaleEnabled(boolean enabled) {
        // no-op: no touches are handled
    }

    public void setDrawGridBackground(boolean enabled) {
        // no-op: no grid background is drawn
    }

    /** The area the data is drawn in: the whole view. */
    protected RectF getContentRect() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    protected int getVisibleXCount() {
        return Math.max(1, (int) Math.min(mData.getXValCount(), mVisibleXRangeMax));
    }

    protected int getFirstVisibleX() {
        return Math.max(0, Math.min(Math.round(mViewX), mData.getXValCount() - getVisibleXCount()));
    }

    /** Left axis range: its set limits, else 0 up to 10% above the highest (visible, if auto scale) value. */
    protected float[] getYRange() {
        float min = Float.isNaN(mAxisLeft.mCustomAxisMin) ? 0f : mAxisLeft.mCustomAxisMin;
        float max = mAxisLeft.mCustomAxisMax;
        if (Float.isNaN(max)) {
            int from = mAutoScaleMinMax ? getFirstVisibleX() : 0;
            int to = mAutoScaleMinMax ? from + getVisibleXCount() - 1 : mData.getXValCount() - 1;
            max = mData.getYMax(from, to) * 1.1f;
        }
        return new float[]{min, max > min ? max : min + 1f};
    }

    /** Maps val in [min, max] onto [from, to]. */
    protected static float scale(float val, float min, float max, float from, float to) {
        return from + (val - min) / (max - min) * (to - from);
    }
}
