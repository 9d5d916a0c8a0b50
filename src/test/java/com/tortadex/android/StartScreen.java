package com.tortadex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: SplashActivity, as the launcher opens it (or with the app link given as
 * -Dstart.link=URL), then each screen it leads to; prints the text of the last one and saves it as
 * target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {

    @Test
    public void start() throws Exception {
        Screens.startServer();
        Screens.startFirebase();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (System.getProperty("start.link") != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("start.link")));
        }
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Screens.waitFor(() -> true);
            Thread.sleep(50);
        }
        for (Activity next = Screens.follow(activity); next != null; next = Screens.follow(activity)) {
            activity = next;
        }
        // Let the reached screen load its data
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.print(Screens.visibleText(activity));
        System.out.println("== saved " + Screens.savePng(activity, "start").getAbsolutePath());
    }
}
