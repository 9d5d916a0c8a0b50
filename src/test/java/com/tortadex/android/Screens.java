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
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import apiserver.ApiServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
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

    /**
     * Like waitFor, but also moves the main looper's clock on (postDelayed work) and scrolls views
     * as drawn frames would: Robolectric draws none, and ViewPager's smooth scroll moves only then.
     */
    public static void waitForClock(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (View root : windows()) computeScrolls(root);
            return condition.getAsBoolean();
        });
    }

    private static void computeScrolls(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) computeScrolls(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The login pager's page holding a view with id has and none with id hasNot (0: any); pages repeat ids. */
    public static View loginPage(Activity login, int has, int hasNot) {
        ViewGroup pager = login.findViewById(com.tortadex.statcounterapp.R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(has) != null && (hasNot == 0 || page.findViewById(hasNot) == null)) return page;
        }
        throw new AssertionError("no such login page");
    }

    /** Fills and submits the login screen's password page; returns the page. */
    public static View submitPassword(Activity login, String user, String password) {
        login.findViewById(com.tortadex.statcounterapp.R.id.button_password_login).performClick();
        View page = loginPage(login, com.tortadex.statcounterapp.R.id.input_password, 0);
        ((TextView) page.findViewById(com.tortadex.statcounterapp.R.id.input_username)).setText(user);
        ((TextView) page.findViewById(com.tortadex.statcounterapp.R.id.input_password)).setText(password);
        page.findViewById(com.tortadex.statcounterapp.R.id.button_submit).performClick();
        return page;
    }

    /** Logs in on the login screen's password page and opens the MainActivity it starts (after its ~4 s delays). */
    public static MainActivity passwordLogIn(Activity login, String user, String password) {
        submitPassword(login, user, password);
        waitFor(login::isFinishing);
        return (MainActivity) follow(login);
    }

    /** Opens SplashActivity from an app link as Android would, and the activity it moves on to. */
    public static Activity openAppLink(String link) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))).setup().get();
        waitFor(splash::isFinishing);
        return follow(splash);
    }

    /** The server's outbox (the stand-in for e-mail), one message a line. */
    public static List<String> outbox() throws Exception {
        Path file = WORK_DIR.resolve("outbox.txt");
        return Files.exists(file) ? Files.readAllLines(file) : List.of();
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

    /** Taps the first shown view with this text as a user would: its list row or its nearest clickable parent. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text under root, e.g. a window from windows(). */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (v.isClickable()) {
                v.performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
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

    /** The root view of every window (activities, dialogs, popup menus), the latest first. */
    public static List<View> windows() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : global.getViewRootNames()) roots.add(0, global.getRootView(name));
        return roots;
    }

    /** Waits for the text, then taps it in the latest window that shows it: a dialog or popup menu before the activity. */
    public static void tap(String text) {
        waitFor(() -> windows().stream().anyMatch(root -> find(root, text) != null));
        for (View root : windows()) {
            if (find(root, text) != null) {
                tap(root, text);
                return;
            }
        }
        throw new AssertionError("no window shows " + text);
    }
}
