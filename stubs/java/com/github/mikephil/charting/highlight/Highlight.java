// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), outside code not served
// by any registry here; written from the app's calls.
package com.github.mikephil.charting.highlight;

/** Only a parameter type; the stand-in selects nothing. */
public class Highlight {
}
