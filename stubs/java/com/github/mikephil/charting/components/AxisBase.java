// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), outside code not served
// by any registry here; written from the app's calls.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

    /** Fixed limits set by the caller; NaN means "fit to the data". */
    public float mCustomAxisMin = Float.NaN;
    public float mCustomAxisMax = Float.NaN;
    /** Highest value on the axis; for the x axis the last x index, set with the data. */
    public float mAxisMaximum = 0f;

    public void setDrawAxisLine(boolean enabled) {
        // no-op: no axis line is drawn
    }

    public void setDrawGridLines(boolean enabled) {
        // no-op: no grid is drawn
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = max;
        mAxisMaximum = max;
    }
}
