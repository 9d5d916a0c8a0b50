// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), outside code not served
// by any registry here; written from the app's calls.
package com.github.mikephil.charting.utils;

import android.content.Context;

public abstract class Utils {

    public static void init(Context context) {
        // no-op: the charts read display metrics from their own resources
    }
}
