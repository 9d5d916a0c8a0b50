// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), outside code not served
// by any registry here; written from the app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/** Entries of one series and its colour. Value labels are not drawn by the stand-in. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    protected List<T> mValues;
    protected String mLabel;
    protected int mColor = Color.rgb(140, 234, 255);

    public DataSet(List<T> values, String label) {
        mValues = values;
        mLabel = label;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    @Override
    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setValueTextSize(float size) {
        // no-op: value labels are not drawn
    }

    public void setValueFormatter(ValueFormatter f) {
        // no-op: value labels are not drawn
    }

    public void setDrawValues(boolean enabled) {
        // no-op: value labels are not drawn
    }

    public void setHighlightEnabled(boolean enabled) {
        // no-op: nothing is highlighted
    }
}
