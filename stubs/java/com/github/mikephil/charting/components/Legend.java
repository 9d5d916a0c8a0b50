// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), outside code not served
// by any registry here; written from the app's calls.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendHorizontalAlignment {
        CENTER
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        // no-op: the legend is not drawn
    }
}
