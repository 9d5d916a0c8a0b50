// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), outside code not served
// by any registry here; written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A plain View that draws its data in onDraw. It draws no description, legend, axis text or
 * values, and handles no touches; the matching settings are no-ops.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected volatile T mData;
    protected XAxis mXAxis = new XAxis();
    protected Legend mLegend = new Legend();
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** May be called off the main thread (Summary sets its bar data on an io thread). */
    public void setData(T data) {
        mData = data;
        mXAxis.mAxisMaximum = data.getXValCount() - 1;
        postInvalidate();
    }

    public void notifyDataSetChanged() {
        // Nothing is cached; onDraw reads the data.
        postInvalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(String desc) {
        // no-op: no description is drawn
    }

    public void setNoDataText(String text) {
        // no-op: a chart without data draws nothing
    }

    public void setNoDataTextDescription(String text) {
        // no-op: a chart without data draws nothing
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        // no-op: the view keeps its default layer
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        // no-op: no touches, so nothing is selected
    }

    public void setTouchEnabled(boolean enabled) {
        // no-op: no touches are handled
    }

    public void animateY(int durationMillis) {
        // no-op: the data is drawn at full height at once
    }

    public void animateY(int durationMillis, Easing.EasingOption option) {
        // no-op: the data is drawn at full height at once
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
