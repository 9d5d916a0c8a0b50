// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), outside code not served
// by any registry here; written from the app's calls.
package com.github.mikephil.charting.listener;

/** Only holds the gesture type; the stand-in charts handle no touches. */
public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE
    }
}
