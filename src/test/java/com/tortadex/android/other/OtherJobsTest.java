/*
 * Drives features that report to the stub server, then checks the server's tab-separated log file
 * in the work directory: feedback, crash reports from ACRA and from undeliverable RxJava errors,
 * and usage tracker hits. Firebase message handling through the job service is also checked.
 * logged reads and filters log.txt, and awaitLogged polls it until a matching line appears.
 * Messages include System.nanoTime so they match only this run's lines. One test points the
 * tortadex.server property at a local server answering 503 and restores it in finally.
 */
package com.tortadex.android.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.tortadex.android.AppTest;
import com.tortadex.android.FeedbackActivity;
import com.tortadex.android.MainActivity;
import com.tortadex.android.Screens;
import com.tortadex.android.activity.ActivityScreensTest;
import com.tortadex.android.firebase.SCFirebaseMessagingService;
import com.tortadex.android.firebase.SCJobService;
import com.tortadex.android.services.SCUserAgentBuilder;
import com.tortadex.android.services.UserManager;
import com.tortadex.statcounterapp.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.acra.ReportField;
import org.acra.config.CoreConfiguration;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.data.CrashReportData;
import org.acra.sender.ReportSenderFactory;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Feedback, push messages, crash reports and usage tracking, against the server's log. */
public class OtherJobsTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The server's log lines of one kind (tracker, crash, feedback) that contain the text. */
    private static List<String> logged(String kind, String text) throws IOException {
        // Returns an empty list until the server has written its first line, so polling can start
        // before any request; a line matches when the kind is a tab-delimited field and the text
        // appears anywhere.
        if (!Files.exists(Screens.WORK_DIR.resolve("log.txt"))) return List.of();
        return Files.readAllLines(Screens.WORK_DIR.resolve("log.txt")).stream()
                .filter(line -> line.contains("\t" + kind + "\t") && line.contains(text)).collect(Collectors.toList());
    }

    private static void awaitLogged(String kind, String text) {
        Screens.waitFor(() -> {
            try {
                return !logged(kind, text).isEmpty();
            } catch (IOException e) {
                // Wraps the IOException because the polling lambda cannot throw checked
                // exceptions, so a read failure still fails the test.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void feedbackFromTheProjectListIsSentAndLogged() throws Exception {
        Screens.logIn("demo", "demo-pass");
        UserManager.getInstance(app).setEmail("demo@example.com");
        MainActivity main = Screens.openMain();
        Screens.waitFor(() -> Screens.visibleText(main).contains("Cake Shop"));
        main.headerMenuButton.performClick();
        Screens.waitFor(() -> true);
        // The popup is taken from Robolectric's record of the latest PopupWindow because it is not
        // part of the activity's view tree.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.tap(popup.getContentView(), "Send Feedback");
        FeedbackActivity feedback = (FeedbackActivity) Screens.follow(main);

        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("ok!");
        feedback.findViewById(R.id.button_submit).performClick();
        // A text like "ok!" is refused with a toast, and the form stays open for the next try.
        assertEquals("Please enter some feedback", ShadowToast.getTextOfLatestToast());

        String message = "Lovely charts " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText(message);
        feedback.findViewById(R.id.button_submit).performClick();
        // The logged line carries the user, the email set above, the user agent and the page the
        // feedback was sent from, each as a tab-separated key=value field.
        awaitLogged("feedback", "m=" + message);
        String line = logged("feedback", message).get(0);
        assertTrue(line.contains("\tu=demo\te=demo@example.com\tua=" + new SCUserAgentBuilder(app).createUserAgentString()));
        assertTrue(line.contains("\tp=Project List\t"));
        // A tick, then back up to the project list with thanks
        Screens.waitFor(() -> "Thank you for your feedback!".equals(ShadowToast.getTextOfLatestToast()));
        Screens.savePng(feedback, "feedback_done");
        // After a successful send, the submit button's background ends up as colorPrimary.
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary),
                ((ColorDrawable) feedback.findViewById(R.id.button_submit).getBackground()).getColor());
        // Up leads to the manifest's parent, the list; Robolectric's system side does not carry the navigation out
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(feedback).getComponent().getClassName());
    }

    @Test
    public void feedbackTheServerRefusesGetsNoThanks() throws Exception {
        // Port 0 lets the system pick a free port, and every request gets a 503 with no body.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        refusing.start();
        String server = System.getProperty("tortadex.server");
        // Changes the server property only for this test; the finally block restores it so later
        // tests reach the stub server again.
        System.setProperty("tortadex.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
        try {
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Lovely charts");
            feedback.findViewById(R.id.button_submit).performClick();
            // Keeps the clock running for five seconds of wall time, then checks that no thanks
            // toast appeared.
            long end = System.currentTimeMillis() + 5000;
            Screens.waitForClock(() -> System.currentTimeMillis() > end);
            assertNotEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("tortadex.server", server);
            refusing.stop(0);
        }
    }

    @Test
    public void aDataMessageRunsTheJobServiceAndANotificationIsLogged() {
        SCFirebaseMessagingService service = Robolectric.setupService(SCFirebaseMessagingService.class);
        // A bundle with notification keys makes a notification message, which starts no service
        // and only logs its body.
        Bundle notification = new Bundle();
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.n.body", "Traffic is up");
        service.onMessageReceived(new RemoteMessage(notification));
        assertNull(shadowOf(service).getNextStartedService());
        assertTrue(ShadowLog.getLogsForTag("SCFirebaseMsgService").stream()
                .anyMatch(log -> log.msg.equals("Message Notification Body: Traffic is up")));

        // A data message starts SCJobService with the tag "my-job-tag"; the job stops itself once
        // its start command has run.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("project", "1001").build());
        Intent started = shadowOf(service).getNextStartedService();
        assertEquals(SCJobService.class.getName(), started.getComponent().getClassName());
        assertEquals("my-job-tag", started.getStringExtra("tag"));
        SCJobService job = Robolectric.buildService(SCJobService.class, started).create().startCommand(0, 1).get();
        assertTrue(shadowOf(job).isStoppedBySelf());
    }

    @Test
    public void acraSendsACrashThroughTheAppsSender() throws Exception {
        Screens.logIn("demo", "demo-pass");
        // Builds ACRA's configuration for the app and passes the report through each configured
        // sender factory, just as ACRA would on a crash.
        CoreConfiguration config = new CoreConfigurationBuilder(app).build();
        CrashReportData report = new CrashReportData();
        String trace = "java.lang.IllegalStateException: acra " + System.nanoTime() + "\n\tat Cake.bake(Cake.java:1)";
        report.put(ReportField.STACK_TRACE, trace);
        for (Class<? extends ReportSenderFactory> factory : config.reportSenderFactoryClasses()) {
            factory.newInstance().create(app, config).send(app, report);
        }
        // The server's log escapes line breaks and tabs
        List<String> lines = logged("crash", trace.replace("\n", "\\n").replace("\t", "\\t"));
        // Exactly one line is expected, since the nanoTime in the trace makes it unique.
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).contains("\tr=>Free User: demo | " + new SCUserAgentBuilder(app).createUserAgentString() + "\\n\\n"));
    }

    @Test
    public void anUndeliverableRxErrorIsSentAsACrashReport() throws Exception {
        Screens.logIn("demo", "demo-pass");
        // After disposal the emitter has no subscriber, so the later onError cannot be delivered
        // and RxJava passes it to its global error handler; the test expects the app to send it as
        // a crash report.
        AtomicReference<ObservableEmitter<Object>> emitter = new AtomicReference<>();
        Observable.create(emitter::set).subscribe(item -> { }, error -> { }).dispose();
        String message = "late " + System.nanoTime();
        emitter.get().onError(new IOException(message));
        awaitLogged("crash", "java.io.IOException: " + message);
        assertTrue(logged("crash", message).get(0).contains("\tr=>Free User: demo | "));
    }

    @Test
    public void eachActivityLoadSendsOneTrackerHitTimedFromItsStart() throws Exception {
        // Counts earlier hits for this page first so that exactly one new hit can be checked.
        int before = logged("tracker", "u=Recent Activity").size();
        long start = System.currentTimeMillis();
        MainActivity main = ActivityScreensTest.open("Page View Activity");
        long took = System.currentTimeMillis() - start;
        awaitLogged("tracker", "u=Recent Activity");
        Screens.waitFor(() -> true);
        // Reads the log again after a further wait so that a second hit from the same load would
        // still be counted.
        List<String> hits = logged("tracker", "u=Recent Activity");
        assertEquals(before + 1, hits.size());
        String hit = hits.get(hits.size() - 1);
        assertTrue(hit.contains("\tresolution=720\th=1280\tu=Recent Activity\tcamefrom=demo-"));
        // Takes the number between "camefrom=demo-" and "ms"; it must be below the wall time
        // measured around opening, so the timing starts within the activity's load.
        long loadMs = Long.parseLong(hit.replaceAll(".*camefrom=demo-(\\d+)ms.*", "$1"));
        assertTrue(loadMs + " ms", loadMs < took);
    }
}
