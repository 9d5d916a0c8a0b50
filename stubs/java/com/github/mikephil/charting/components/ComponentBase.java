// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), outside code not served
// by any registry here; written from the app's calls.
package com.github.mikephil.charting.components;

/** Axes and legend are not drawn by the stand-in charts, so their look settings are no-ops. */
public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
        // no-op: axes and legend are not drawn
    }

    public void setTextSize(float size) {
        // no-op: no axis text is drawn
    }

    public void setTextColor(int color) {
        // no-op: no axis text is drawn
    }
}
