// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), outside code not served
// by any registry here; written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Lines through the visible entries, with the area below filled and circles on the points when enabled. */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike MPAndroidChart, whose onDraw also draws grid lines, axes and value labels around the
     * data, this one draws only the data: each set's line through its visible points, an optional
     * fill closed down to the view's bottom edge, and solid circles.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LineData data = mData;
        if (data == null || data.getXValCount() == 0) {
            return;
        }
        RectF c = getContentRect();
        int first = getFirstVisibleX();
        int count = getVisibleXCount();
        float[] yRange = getYRange();
        for (ILineDataSet set : data.getDataSets()) {
            // Points of the visible entries, x and y in turn
            float[] pts = new float[set.getEntryCount() * 2];
            int n = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                int x = e.getXIndex() - first;
                if (x >= 0 && x < count) {
                    pts[n++] = count == 1 ? c.centerX() : scale(x, 0, count - 1, c.left, c.right);
                    pts[n++] = scale(e.getVal(), yRange[0], yRange[1], c.bottom, c.top);
                }
            }
            if (n == 0) {
                continue;
            }
            Path line = new Path();
            line.moveTo(pts[0], pts[1]);
            for (int i = 2; i < n; i += 2) {
                line.lineTo(pts[i], pts[i + 1]);
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(pts[n - 2], c.bottom);
                fill.lineTo(pts[0], c.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(line, mPaint);
            if (set.isDrawCirclesEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                for (int i = 0; i < n; i += 2) {
                    canvas.drawCircle(pts[i], pts[i + 1], dp(set.getCircleRadius()), mPaint);
                }
            }
        }
    }
}
