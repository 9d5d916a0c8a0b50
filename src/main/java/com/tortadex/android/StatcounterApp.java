/*
 * Sets up process-wide services when the app starts: crash reporting in attachBaseContext, vector
 * drawable support in a static block, and Joda time data plus a global Rx error handler in
 * onCreate. It also publishes the application context through a static getter that other classes
 * call.
 */
package com.tortadex.android;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.tortadex.android.services.Utilities;
import com.tortadex.android.services.acra.CrashSenderFactory;
import com.tortadex.statcounterapp.R;

import io.reactivex.plugins.RxJavaPlugins;

import net.danlew.android.joda.JodaTimeAndroid;

import org.acra.ACRA;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraLimiter;

@AcraCore(reportSenderFactoryClasses = {CrashSenderFactory.class})
@AcraLimiter
public class StatcounterApp extends Application {

    private static Context context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // ACRA starts only when the lowercased application name does not contain "debug".
        if (!Utilities.getApplicationName(base).toLowerCase().contains("debug")) {
            ACRA.init(this);
        }
    }

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // getAppContext returns null until this line has run.
        context = getApplicationContext();
        context.setTheme(R.style.AppTheme);

        JodaTimeAndroid.init(context);

        // Errors that Rx cannot deliver to any subscriber are passed to a crash-report method in
        // Utilities.
        RxJavaPlugins.setErrorHandler(error -> {
            Utilities.sendCrashReportToSlack(getAppContext(), error);
        });
    }


    public static Context getAppContext() {
        return context;
    }
}
