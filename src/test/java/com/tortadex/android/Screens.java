package com.tortadex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helpers: the server replacement, the app's singletons, waiting, screen text and PNGs. */
public final class Screens {

    public static final Path WORK_DIR = Paths.get("target/server-test");

    private Screens() {
    }

    /** Starts the server replacement once per JVM and points the app's addresses at it. */
    public static void startServer() throws Exception {
        if (System.getProperty("tortadex.server") == null) {
            HttpServer server = ApiServer.start(0, Paths.get("stubs/server/data.txt"), WORK_DIR);
            System.setProperty("tortadex.server", "http://127.0.0.1:" + server.getAddress().getPort());
        }
    }

    /**
     * Android starts the manifest's FirebaseInitProvider with the process; Robolectric installs no
     * providers, so the tests and the start do it.
     */
    public static void startFirebase() {
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
                "com.tortadex.statcounterapp.firebaseinitprovider");
    }

    /** The app's singletons keep the context of the test that created them; each test starts fresh. */
    public static void resetSingletons() throws Exception {
        for (String name : new String[]{"services.StatCounterService", "services.StateManager", "services.UserManager"}) {
            Field field = Class.forName("com.tortadex.android." + name).getDeclaredField("mInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Stores a login as a password login does (LoginActivity), without the login screen. */
    public static void logIn(String user, String password) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        com.tortadex.android.services.Utilities.getPreferences(context).edit()
                .putString("username", user)
                .putString("password", java.net.URLEncoder.encode(android.util.Base64.encodeToString(password.getBytes(), android.util.Base64.DEFAULT)))
                .apply();
        com.tortadex.android.services.UserManager users = com.tortadex.android.services.UserManager.getInstance(context);
        users.setDateFormat("3");
        users.setTimezone("UTC");
        users.setLoggedIn(true);
    }

    /** Opens MainActivity as the launcher would for a stored login, and waits for its first screen. */
    public static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(com.tortadex.statcounterapp.R.id.main_container) != null);
        return main;
    }

    /** Runs the main looper until the condition holds; background requests finish meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given one asked for, or returns null when it asked for none. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        if (next == null) return null;
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of every TextView that is shown on the screen, in layout order, one per line. */
    public static String visibleText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Draws the activity's window into target/screenshots/NAME.png. */
    public static File savePng(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots", name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
