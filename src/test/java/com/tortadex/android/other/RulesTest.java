package com.tortadex.android.other;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tortadex.android.AppTest;
import com.tortadex.android.Screens;
import com.tortadex.android.models.ImageTextView;
import com.tortadex.android.services.SCUserAgentBuilder;
import com.tortadex.android.services.UserManager;
import com.tortadex.android.services.Utilities;

import okhttp3.FormBody;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The user-agent string and the crash report message the tracker, feedback and crash reports carry. */
public class RulesTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static void device() {
        ShadowBuild.setVersionRelease("14");
        ShadowBuild.setId("AP1A.240405");
        ShadowBuild.setBrand("google");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Pixel 8");
    }

    /** App name, version, OS, Android release, language-country, model, build, brand, then the smaller and larger screen side. */
    @Test
    public void userAgentNamesTheAppDeviceAndScreen() {
        device();
        String expected = "Statcounter Android App/" + version() + " (" + System.getProperty("os.name")
                + "; U; Android 14; en-us; Pixel 8 Build/AP1A.240405; google) 720X1280 Google Pixel 8";
        assertEquals(expected, new SCUserAgentBuilder(app).createUserAgentString());
        // Turned sideways the screen's sides swap, and the string stays the same
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(expected, new SCUserAgentBuilder(app).createUserAgentString());
    }

    private String version() {
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** "&gt;Free User: user | agent", a blank line and the trace, posted as r; any quota but "0" is a paid account. */
    @Test
    public void crashReportNamesTheAccountTypeUserAndAgent() {
        device();
        Screens.logIn("demo", "demo-pass");
        String agent = new SCUserAgentBuilder(app).createUserAgentString();
        Request free = Utilities.buildCrashReport(app, "trace line 1\ntrace line 2");
        assertEquals("POST", free.method());
        assertEquals(System.getProperty("tortadex.server") + "/android-report.php", free.url().toString());
        assertEquals("r", ((FormBody) free.body()).name(0));
        assertEquals(">Free User: demo | " + agent + "\n\ntrace line 1\ntrace line 2", ((FormBody) free.body()).value(0));

        UserManager.getInstance(app).setLogQuota("500000");
        assertEquals(">Paid User: demo | " + agent + "\n\nx", ((FormBody) Utilities.buildCrashReport(app, "x").body()).value(0));
    }

    /** An image tag naming no drawable of the app stays as text. */
    @Test
    public void imageTagWithNoDrawableStaysText() {
        ImageTextView view = new ImageTextView(app, null);
        view.setText("[img=no_such_icon/] Paris");
        assertEquals("[img=no_such_icon/] Paris", view.getText().toString());
    }
}
