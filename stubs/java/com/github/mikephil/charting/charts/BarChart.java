// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), outside code not served
// by any registry here; written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Vertical bars; with several data sets the bars of one x index stand side by side. */
public class BarChart extends BarLineChartBase<BarData> {

    protected boolean mDrawBarShadow = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        // no-op: values are not drawn
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BarData data = mData;
        if (data == null || data.getXValCount() == 0) {
            return;
        }
        RectF content = getContentRect();
        int first = getFirstVisibleX();
        int count = getVisibleXCount();
        float[] yRange = getYRange();
        int sets = data.getDataSets().size();
        mPaint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < sets; s++) {
            IBarDataSet set = data.getDataSets().get(s);
            // Positions along the x direction as fractions of the content: one slot per x index,
            // less the bar space, shared by the data sets.
            float slot = 1f / count;
            float space = slot * set.getBarSpace() / 100f;
            float bar = (slot - space) / sets;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                int x = e.getXIndex() - first;
                if (x < 0 || x >= count) {
                    continue;
                }
                float from = x * slot + space / 2f + s * bar;
                drawBar(canvas, content, from, from + bar, e.getVal(), yRange, set);
            }
        }
    }

    /** Draws one bar across [from, to] (fractions of the x direction), with its shadow if enabled. */
    protected void drawBar(Canvas canvas, RectF c, float from, float to, float val, float[] yRange, IBarDataSet set) {
        float left = c.left + from * c.width();
        float right = c.left + to * c.width();
        if (mDrawBarShadow) {
            mPaint.setColor(set.getBarShadowColor());
            canvas.drawRect(left, c.top, right, c.bottom, mPaint);
        }
        mPaint.setColor(set.getColor());
        canvas.drawRect(left, scale(val, yRange[0], yRange[1], c.bottom, c.top), right, c.bottom, mPaint);
    }
}
