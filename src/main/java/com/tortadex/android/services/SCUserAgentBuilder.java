/*
 * Builds a User-Agent string from the app version, Android release, locale, build id, brand,
 * manufacturer, model and screen size.
 */
package com.tortadex.android.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public class SCUserAgentBuilder {

    Context application;

    public SCUserAgentBuilder(Context application) {
        // Keeps only the application context, so a builder made from an activity does not hold
        // that activity.
        this.application = application.getApplicationContext();
    }


    public String createUserAgentString() {

        final DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        final Configuration configuration = application.getResources().getConfiguration();
        final int displayWidth;
        final int displayHeight;
        // In landscape the metrics are kept as they are; otherwise they are swapped. Printed as
        // height X width, a 1080 by 1920 screen gives "1080X1920" in either orientation.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayWidth = displayMetrics.widthPixels;
            displayHeight = displayMetrics.heightPixels;
        } else {
            displayHeight = displayMetrics.widthPixels;
            displayWidth = displayMetrics.heightPixels;
        }

        String versionName;
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the version part is left empty.
            versionName = "";
        }
        // Arguments are positional: %12$s, the model, appears twice, and %9$d X %10$d prints
        // height then width.
        String format =
                "%1$s/%2$s (%3$s; U; Android %4$s; %5$s-%6$s; %12$s Build/%7$s; %8$s) %9$dX%10$d %11$s %12$s";
        return String.format(Locale.getDefault(), format,
                "Statcounter Android App",
                versionName,
                System.getProperty("os.name", "Linux"),
                Build.VERSION.RELEASE,
                configuration.locale.getLanguage().toLowerCase(),
                configuration.locale.getCountry().toLowerCase(),
                Build.ID,
                Build.BRAND,
                displayHeight, displayWidth,
                Build.MANUFACTURER,
                Build.MODEL);
    }
}
