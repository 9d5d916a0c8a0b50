/*
 * Checks how the service unwraps the API's JSON envelope and which credentials it puts into
 * request URLs, with each URL fetched from the test server through NetworkServices.fetchJson. An
 * answer counts as successful only when its status is ok. A refused answer unwraps to an empty
 * string in object form and to an empty array in list form. Login URLs carry either the Base64
 * password with base64encode=1 or the user token without that flag. Later calls use whichever
 * credential UserManager holds, and the token wins once it is set.
 */
package com.tortadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.squareup.moshi.Moshi;
import com.tortadex.android.models.StatCounterUser;
import com.tortadex.android.models.entries.KeywordAnalysisEntry;
import com.tortadex.android.services.NetworkServices;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.UserManager;
import com.tortadex.android.services.Utilities;

import java.net.URLEncoder;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the login jobs rest on: unwrapping the API's envelope and the credentials a URL carries. */
public class StatCounterServiceTest extends AppTest {

    /**
     * Looks the service up for the Robolectric application, the same context from which
     * UserManager and the preferences below are read.
     */
    private static StatCounterService service() {
        return StatCounterService.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unwrapsOkAnswersAndRefusesOthers() throws Exception {
        // The login page's password form: Base64 (with Android's line break), URL-encoded
        String password = URLEncoder.encode(Base64.encodeToString("demo-pass".getBytes(), Base64.DEFAULT));
        // validateLogin only builds the URL, as the contains checks further down show; fetchJson
        // performs the request and returns the body.
        String ok = NetworkServices.fetchJson(service().validateLogin("demo", password, false));
        assertTrue(StatCounterService.apiCallSuccessful(ok));
        // The sc_data member comes back as JSON text, and Moshi then parses it into the user.
        String user = StatCounterService.getScDataObjectFromJson(ok);
        assertEquals("Demo User", new Moshi.Builder().build().adapter(StatCounterUser.class).fromJson(user).getName());

        String refused = NetworkServices.fetchJson(service().validateLogin("demo", "wrong", false));
        assertFalse(StatCounterService.apiCallSuccessful(refused));
        // A refused login has no usable sc_data, so both forms still return parseable text: "" for
        // the object and "[]" for the list.
        assertEquals("", StatCounterService.getScDataObjectFromJson(refused));
        assertEquals("[]", StatCounterService.getScDataListFromJson(refused));
        // fetchJson's answer when the server cannot be reached
        assertFalse(StatCounterService.apiCallSuccessful("{}"));

        // When sc_data is an array, the object form takes its first element, {"a":1}, and the list
        // form keeps both elements.
        String two = "{\"@attributes\":{\"status\":\"ok\"},\"sc_data\":[{\"a\":1},{\"a\":2}]}";
        assertEquals("{\"a\":1}", StatCounterService.getScDataObjectFromJson(two));
        assertEquals("[{\"a\":1},{\"a\":2}]", StatCounterService.getScDataListFromJson(two));
    }

    @Test
    public void urlsCarryTheBase64PasswordOrTheUserToken() throws Exception {
        String password = URLEncoder.encode(Base64.encodeToString("demo-pass".getBytes(), Base64.DEFAULT));
        // Base64.DEFAULT ends its output with a line break, which URLEncoder turns into %0A; the
        // fetch at the next step must still succeed with it in place.
        assertEquals("ZGVtby1wYXNz%0A", password);
        String byPassword = service().validateLogin("demo", password, false);
        assertTrue(byPassword.contains("&u=demo&password=ZGVtby1wYXNz%0A&base64encode=1&f=json"));
        assertTrue(StatCounterService.apiCallSuccessful(NetworkServices.fetchJson(byPassword)));
        // With the token flag set, the value goes into the password parameter unchanged and
        // base64encode is left out.
        String byToken = service().validateLogin("demo", "demo-token-7f3a9c", true);
        assertTrue(byToken.contains("&u=demo&password=demo-token-7f3a9c&f=json"));
        assertTrue(StatCounterService.apiCallSuccessful(NetworkServices.fetchJson(byToken)));

        // Every other call takes the stored login: the user token when there is one, else the password
        Screens.logIn("demo", "demo-pass");
        assertTrue(service().getDeviceNotificationsActiveString(true, "d1")
                .contains("&u=demo&password=ZGVtby1wYXNz%0A&base64encode=1&did=d1"));
        // Once a token is stored, the very next URL changes: the password parameter becomes the
        // token and base64encode disappears.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).setUserToken("demo-token-7f3a9c");
        assertTrue(service().getDeviceNotificationsActiveString(true, "d1")
                .contains("&u=demo&password=demo-token-7f3a9c&did=d1"));
    }

    @Test
    public void keywordAnalysisFollowsTheExcludeEncryptedSetting() throws Exception {
        Screens.logIn("demo", "demo-pass");
        // start is 29 days before end, so the window covers 30 calendar days when both ends are
        // counted.
        DateTime end = DateTime.now(), start = end.minusDays(29);
        // Off by default, so encrypted searches are counted; on, they are left out
        assertTrue(keywords(start, end).contains("***Encrypted Search***"));
        // apply() updates the in-memory preferences at once, so the next request in this process
        // already sees the setting.
        Utilities.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_keyword_analysis_exclude_encrypted_keywords_refresh", true).apply();
        assertFalse(keywords(start, end).contains("***Encrypted Search***"));
    }

    /**
     * Fetches the first page, at offset 0, of project 1001's keyword analysis and keeps only the
     * keyword strings.
     */
    private static List<String> keywords(DateTime start, DateTime end) throws Exception {
        return service().getKeywordAnalysis("1001", start, end, 0).stream()
                .map(KeywordAnalysisEntry::getKeyword).collect(Collectors.toList());
    }
}
