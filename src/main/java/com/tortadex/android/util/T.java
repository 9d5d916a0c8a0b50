/*
 * Shows message as a short-duration Toast on the given context, in one call.
 */
package com.tortadex.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast shortcut.
 */
public class T {

    public static void quick(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
