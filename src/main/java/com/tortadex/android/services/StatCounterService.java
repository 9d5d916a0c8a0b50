/*
 * Builds query URLs for a stats web API, fetches each through NetworkServices and decodes the JSON
 * reply into model objects with Moshi. A public fetch method picks a private URL builder. The
 * builder stores date parts and an endpoint-specific query suffix in instance fields, then calls
 * buildURL, which joins path, credentials, that suffix, format and key, and resets the suffix.
 * Replies pass apiCallSuccessful first; most methods then pull the sc_data payload out as JSON
 * text before decoding, and a failed status yields an empty list, an empty entry or null. Because
 * builders share scQueryString, scQueryURL and the date fields, each must run separateDates, then
 * format, then buildURL in that order. getUserProjects adds batched summary requests and weekly
 * and monthly totals on top of the same path.
 */
package com.tortadex.android.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jaredrummler.android.device.DeviceName;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.tortadex.android.models.VisitorPathsResponse;
import com.tortadex.android.models.entries.BrowsersEntry;
import com.tortadex.android.models.entries.CameFromListItem;
import com.tortadex.android.models.entries.CountryEntry;
import com.tortadex.android.models.entries.DownloadLinkActivityEntry;
import com.tortadex.android.models.entries.DownloadsEntry;
import com.tortadex.android.models.entries.EntryPagesEntry;
import com.tortadex.android.models.entries.ExitLinkActivityEntry;
import com.tortadex.android.models.entries.ExitLinksEntry;
import com.tortadex.android.models.entries.ExitPagesEntry;
import com.tortadex.android.models.entries.KeywordAnalysisEntry;
import com.tortadex.android.models.entries.MobileDevicesEntry;
import com.tortadex.android.models.entries.OperatingSystemsEntry;
import com.tortadex.android.models.entries.PlatformsEntry;
import com.tortadex.android.models.entries.PopularPagesEntry;
import com.tortadex.android.models.entries.ProjectDetailEntry;
import com.tortadex.android.models.entries.ProjectDetailsTrafficEntry;
import com.tortadex.android.models.entries.ProjectEntry;
import com.tortadex.android.models.entries.RecentCameFromEntry;
import com.tortadex.android.models.entries.RecentKeywordActivityEntry;
import com.tortadex.android.models.entries.RecentPageloadActivityEntry;
import com.tortadex.android.models.entries.RecentVisitorActivityEntry;
import com.tortadex.android.models.entries.ReturningVisitsEntry;
import com.tortadex.android.models.entries.SearchEnginesEntry;
import com.tortadex.android.models.entries.SettingsDeviceEntry;
import com.tortadex.android.models.entries.VisitLengthEntry;
import com.tortadex.android.models.entries.VisitorInfoEntry;
import com.tortadex.android.models.entries.VisitorMagnifyPathEntry;
import com.tortadex.android.models.entries.VisitorPathsHeaderEntry;
import com.tortadex.android.models.response.MagTokenResponse;
import com.tortadex.android.models.response.MagTokenUser;
import com.tortadex.android.models.response.magiclink.MagicLinkRequest;
import com.tortadex.statcounterapp.R;

import io.reactivex.Observable;

import java.lang.reflect.ParameterizedType;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the Android context plus the mutable query state that the URL builders write
 * and buildURL reads, so every caller shares the same fields.
 */
public class StatCounterService {

    /**
     * Replaced on every getInstance call, so preference reads, string resources and the
     * UserManager and StateManager lookups all use the context passed in most recently.
     */
    private Context context;

    // Singleton
    private static StatCounterService mInstance = null;
    /**
     * Private, so getInstance is the only way to obtain the shared instance.
     */
    private StatCounterService() { }

    /**
     * The instance is created on the first call; later calls reuse it and only rebind the context,
     * so a stale context is never kept past the next call.
     */
    public static StatCounterService getInstance(Context mContext) {
        if (mInstance == null) mInstance = new StatCounterService();
        mInstance.context = mContext;
        return mInstance;
    }

    /**
     * scQueryString carries a builder's endpoint parameters to buildURL or buildUserValidateUrl,
     * which append it and then reset it to ""; scQueryURL keeps the last URL built; the credential
     * fields are refilled inside buildURL on each non-magic-link build.
     */
    private String scUsername, scPassword, scQueryString = "", scQueryURL;
    /**
     * Filled by separateDates right before a builder formats its query, so their values only hold
     * for the builder that just ran.
     */
    private int startMonthNum, startDayNum, startYearNum;
    private int endMonthNum, endDayNum, endYearNum;

    /**
     * Returns the first element of the sc_data array as JSON text, for endpoints that answer with
     * one object. A reply whose status is not "ok" gives "", and a JSON error such as a missing
     * key or an empty array is rethrown as a plain Exception.
     */
    public static String getScDataObjectFromJson(String jsonString) throws Exception {
        try {
            if (apiCallSuccessful(jsonString)) {
                JSONObject obj = new JSONObject(jsonString);
                JSONArray arr = (JSONArray) obj.get("sc_data");
                return arr.get(0).toString();
            }

        } catch (JSONException e) {
            // The new Exception has no message and no cause, so callers learn only that extraction
            // failed.
            throw new Exception();
        }

        return "";
    }

    /**
     * Returns sc_data as JSON text, whatever its shape, ready for a Moshi list adapter. A failed
     * status or an absent key gives "[]", which decodes to an empty list, so callers still get a
     * list.
     */
    public static String getScDataListFromJson(String jsonString) throws JSONException {
        if (apiCallSuccessful(jsonString)) {
            JSONObject obj = new JSONObject(jsonString);

            // has() guards the lookup so a successful reply without data still falls through to
            // "[]" instead of failing.
            if (obj.has("sc_data")) {

                return obj.opt("sc_data").toString();
            }
        }

        return "[]";
    }

    /**
     * Wraps a single project's sc_data in a one-element array tagged with its id, so it has the
     * same shape as a multi-project "project" list and decodes with the same
     * List<ProjectDetailEntry> adapter. With id 42 and sc_data [A,B] the result is
     * [{"id":"42","sc_data":[A,B]}]. A failed status or a JSON error gives "".
     */
    public static String getProjectListFromJson(String projectID, String jsonString) {
        try {
            if (apiCallSuccessful(jsonString)) {
                JSONObject obj = new JSONObject(jsonString);

                // The id is placed between quotes as given, so it must be plain text without quote
                // or backslash characters for the result to stay valid JSON.
                return "[{\"id\":\"" + projectID + "\",\"sc_data\":" + obj.get("sc_data").toString() + "}]";
            }
        } catch (JSONException e) {

        }

        return "";
    }
    /**
     * Returns the "project" field as JSON text, the shape a summary reply has when it covers
     * several projects; a failed status or a missing field gives "", and JSON errors are
     * swallowed.
     */
    public static String getProjectListFromJson(String jsonString) {
        try {
            if (apiCallSuccessful(jsonString)) {
                JSONObject obj = new JSONObject(jsonString);

                return obj.get("project").toString();
            }
        } catch (JSONException e) {

        }

        return "";
    }

    public static boolean apiCallSuccessful(String jsonString) {
        try {
            JSONObject obj = new JSONObject(jsonString);
            JSONObject attributes = (JSONObject) obj.get("@attributes");

            if (attributes.get("status").toString().equals("ok")) return true;

        } catch (JSONException ignored) {

        }

        return false;
    }


    /**
     * Read fresh on each call, so a filter changed in settings takes effect on the next fetch
     * without rebuilding anything.
     */
    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Only builds the login URL and does no network call. Any pending scQueryString is appended
     * and consumed by buildUserValidateUrl.
     */
    public String validateLogin(String user, String password, boolean isUserToken) {
        return buildUserValidateUrl(user, password, isUserToken);
    }

    /**
     * Builds the add_device URL from the stored device token and a readable device name. A
     * manufacturer "google" and a device name "Pixel 7" give "Google Pixel 7", which the encoder
     * turns into "Google+Pixel+7".
     */
    public String getAddDeviceTokenString() {
        String devicetoken = StateManager.getInstance(context).getDeviceToken();
        String brand = Build.MANUFACTURER;
        // Only the first character is upper-cased; the rest of the manufacturer string is kept as
        // it is.
        brand = brand.substring(0, 1).toUpperCase() + brand.substring(1);
        String deviceName = DeviceName.getDeviceName();
        // Encoding keeps the space and any reserved characters from splitting the query, so the
        // name stays one dn value; the device token is inserted without encoding.
        deviceName = URLEncoder.encode(brand + " " + deviceName);
        scQueryString = String.format(Locale.ENGLISH, "&did=%s&dn=%s", devicetoken, deviceName);
        scQueryURL = buildURL("add_device");
        return scQueryURL;
    }

    /**
     * Same device token as add_device, but without a name, because delete_device identifies the
     * device by token alone.
     */
    public String getDelDeviceTokenString() {
        String devicetoken = StateManager.getInstance(context).getDeviceToken();
        scQueryString = String.format(Locale.ENGLISH, "&did=%s", devicetoken);
        scQueryURL = buildURL("delete_device");
        return scQueryURL;
    }

    private String getDevicesString() {
        // Cleared explicitly because get_devices needs no parameters beyond the credentials that
        // buildURL adds.
        scQueryString = "";
        scQueryURL = buildURL("get_devices");
        return scQueryURL;
    }

    // MARK: Perform Queries
    public VisitorInfoEntry getVisitorInfo(String ipAddress, String projectId) throws Exception {
        // Looks up one visitor by IP within a project. The reply holds a single object, so
        // getScDataObjectFromJson is used instead of the list helper, and a failed status returns
        // an empty VisitorInfoEntry rather than null.
        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter jsonAdapter = moshi.adapter(VisitorInfoEntry.class);
        String url = lookupVisitorInfoString(ipAddress, projectId);
        String jsonString = NetworkServices.fetchJson(url);

        if (apiCallSuccessful(jsonString)) {
            String dataObj = getScDataObjectFromJson(jsonString);
            return (VisitorInfoEntry) jsonAdapter.fromJson(dataObj);
        }

        return new VisitorInfoEntry();
    }

    /**
     * Fetches the page-by-page navigation of one visitor by IP; this lookup has no date range or
     * paging, unlike the activity lists below.
     */
    public List<VisitorMagnifyPathEntry> getVisitorNavigation(String ipAddress, String projectId) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, VisitorMagnifyPathEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);
        String url = lookupVisitorNavigationString(ipAddress, projectId);
        String jsonString = NetworkServices.fetchJson(url);

        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);
            return (List<VisitorMagnifyPathEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }

    /**
     * Recent came-from rows for a date range and offset. The flag passed as false makes the query
     * carry ese=0.
     */
    public List<RecentCameFromEntry> getRecentCameFrom(String projectId, DateTime start, DateTime end, int offset) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, RecentCameFromEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String url = getRecentCameFromString(projectId, start, end, false, offset);
        String jsonString = NetworkServices.fetchJson(url);
        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);
            return (List<RecentCameFromEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }

    /**
     * Exit link activity filtered by the device type stored in preferences, "all" when unset; the
     * value is passed to the de parameter unchanged.
     */
    public List<ExitLinkActivityEntry> getExitLinkActivity(String projectId, DateTime start, DateTime end, int offset) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, ExitLinkActivityEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String deviceType = getPreferences().getString("prefs_exit_links_device_type_refresh", "all");
        String url = getExitLinkActivityString(projectId, start, end, deviceType, offset);
        String jsonString = NetworkServices.fetchJson(url);
        // Writes the whole raw reply to the debug log under the tag "exitlinkact" before any
        // status check.
        Log.d("exitlinkact", jsonString);

        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);
            return (List<ExitLinkActivityEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }

    /**
     * Same path as exit link activity, but it reads its own device-type preference key, so the two
     * screens filter independently.
     */
    public List<DownloadLinkActivityEntry> getDownloadActivity(String projectId, DateTime start, DateTime end, int offset) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, DownloadLinkActivityEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String deviceType = getPreferences().getString("prefs_download_links_device_type_refresh", "all");
        String url = getDownloadActivityString(projectId, start, end, deviceType, offset);
        String jsonString = NetworkServices.fetchJson(url);

        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);
            return (List<DownloadLinkActivityEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }

    /**
     * No offset is passed, so the query always asks for the first page of at most 20 rows.
     */
    public List<ReturningVisitsEntry> getReturningVisits(String projectId, DateTime start, DateTime end) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, ReturningVisitsEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String url = getReturningVisitsString(projectId, start, end);
        String jsonString = NetworkServices.fetchJson(url);
        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);

            return (List<ReturningVisitsEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }

    /**
     * Visit length rows for the range; like returning visits, it fetches a single page.
     */
    public List<VisitLengthEntry> getVisitLength(String projectId, DateTime start, DateTime end) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, VisitLengthEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String url = getVisitLengthString(projectId, start, end);
        String jsonString = NetworkServices.fetchJson(url);
        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);

            return (List<VisitLengthEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }


    /**
     * Two preferences shape the query: exclude internal links defaults to true and becomes e=1,
     * exclude encrypted keywords defaults to false and becomes eek=0.
     */
    public List<RecentKeywordActivityEntry> getRecentKeywordActivity(String projectId, DateTime start, DateTime end, int offset) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, RecentKeywordActivityEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        boolean excludeInternal = getPreferences().getBoolean("prefs_recent_keywords_exclude_internal_links_refresh", true);
        boolean excludeEncrypted = getPreferences().getBoolean("prefs_recent_keywords_exclude_encrypted_keywords_refresh", false);
        String url = getRecentKeywordsString(projectId, start, end, excludeInternal, excludeEncrypted, offset);
        String jsonString = NetworkServices.fetchJson(url);
        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);

            return (List<RecentKeywordActivityEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();

    }

    /**
     * The search engine grouping preference, "all" by default, goes into ck, and the
     * encrypted-keyword flag goes into eek as 1 or 0.
     */
    public List<KeywordAnalysisEntry> getKeywordAnalysis(String projectId, DateTime start, DateTime end, int offset) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, KeywordAnalysisEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String searchengine = getPreferences().getString("prefs_keyword_analysis_se_grouping_refresh", "all");
        boolean excludeEncrypted = getPreferences().getBoolean("prefs_keyword_analysis_exclude_encrypted_keywords_refresh", false);
        String url = getKeywordAnalysisString(projectId, start, end, searchengine, excludeEncrypted, offset);
        String jsonString = NetworkServices.fetchJson(url);

        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);
            return (List<KeywordAnalysisEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();

    }

    /**
     * Mobile device breakdown for the range, one page with no offset.
     */
    public List<MobileDevicesEntry> getMobileDevices(String projectId, DateTime start, DateTime end) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, MobileDevicesEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String url = getMobileDevicesString(projectId, start, end);
        String jsonString = NetworkServices.fetchJson(url);
        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);

            return (List<MobileDevicesEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }

    /**
     * Search engine breakdown for the range, one page with no offset.
     */
    public List<SearchEnginesEntry> getSearchEngines(String projectId, DateTime start, DateTime end) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, SearchEnginesEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String url = getSearchEnginesString(projectId, start, end);
        String jsonString = NetworkServices.fetchJson(url);
        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);

            return (List<SearchEnginesEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }



    /**
     * Countries are requested with n=50 in their builder, so this list can hold up to 50 rows
     * where most others stop at 20.
     */
    public List<CountryEntry> getCountries(String projectId, DateTime start, DateTime end) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, CountryEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String url = getCountriesString(projectId, start, end);
        String jsonString = NetworkServices.fetchJson(url);
        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);

            return (List<CountryEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }

    /**
     * Platform spread for the range; its builder uses the device_spread stat with no device
     * filter.
     */
    public List<PlatformsEntry> getPlatforms(String projectId, DateTime start, DateTime end) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, PlatformsEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String url = getPlatformsString(projectId, start, end);
        String jsonString = NetworkServices.fetchJson(url);
        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);

            return (List<PlatformsEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }

    /**
     * Operating systems filtered by the device-type preference, "all" when unset.
     */
    public List<OperatingSystemsEntry> getOperatingSystems(String projectId, DateTime start, DateTime end) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, OperatingSystemsEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String devicetype = getPreferences().getString("prefs_operating_systems_device_type_refresh", "all");
        String url = getOperatingSystemsString(projectId, start, end, devicetype);
        String jsonString = NetworkServices.fetchJson(url);
        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);

            return (List<OperatingSystemsEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }

    /**
     * Browsers filtered by their own device-type preference key, "all" when unset.
     */
    public List<BrowsersEntry> getBrowsers(String projectId, DateTime start, DateTime end) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, BrowsersEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String devicetype = getPreferences().getString("prefs_browsers_device_type_refresh", "all");
        String url = getBrowsersString(projectId, start, end, devicetype);
        String jsonString = NetworkServices.fetchJson(url);
        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);

            return (List<BrowsersEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }

    /**
     * Downloads for the range, paged by the caller's offset.
     */
    public List<DownloadsEntry> getDownloads(String projectId, DateTime start, DateTime end, int offset) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, DownloadsEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String url = getDownloadsString(projectId, start, end, offset);
        String jsonString = NetworkServices.fetchJson(url);
        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);

            return (List<DownloadsEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }


    /**
     * Exit links for the range, paged by the caller's offset.
     */
    public List<ExitLinksEntry> getExitLinks(String projectId, DateTime start, DateTime end, int offset) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, ExitLinksEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String url = getExitLinksString(projectId, start, end, offset);
        String jsonString = NetworkServices.fetchJson(url);
        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);

            return (List<ExitLinksEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }

    /**
     * Entry pages for the range, paged by the caller's offset.
     */
    public List<EntryPagesEntry> getEntryPages(String projectId, DateTime start, DateTime end, int offset) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, EntryPagesEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String url = getEntryPagesString(projectId, start, end, offset);
        String jsonString = NetworkServices.fetchJson(url);
        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);
            return (List<EntryPagesEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }

    /**
     * Exit pages for the range, paged by the caller's offset.
     */
    public List<ExitPagesEntry> getExitPages(String projectId, DateTime start, DateTime end, int offset) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, ExitPagesEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String url = getExitPagesString(projectId, start, end, offset);
        String jsonString = NetworkServices.fetchJson(url);
        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);

            return (List<ExitPagesEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }

    public List<PopularPagesEntry> getPopularPages(String projectId, DateTime start, DateTime end, int offset) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, PopularPagesEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        // The content type is fixed here, so this method only ever asks for page views.
        String contentType = "page_view";
        String url = getPopularPagesString(projectId, start, end, contentType, offset);
        String jsonString = NetworkServices.fetchJson(url);


        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);
            return (List<PopularPagesEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }

    public List<CameFromListItem> getCameFrom(String projectId, DateTime start, DateTime end, int offset) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, CameFromListItem.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        // All three came-from preferences default to true, so an untouched setup sends
        // external=1&ese=1&gbd=1.
        String url = getCameFromString(projectId, start, end,
                getPreferences().getBoolean("prefs_came_from_exclude_internal_links_refresh", true),
                getPreferences().getBoolean("prefs_came_from_exclude_search_engines_refresh", true),
                getPreferences().getBoolean("prefs_came_from_group_by_domain_refresh", true),
                offset);
        String jsonString = NetworkServices.fetchJson(url);


        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);
            return (List<CameFromListItem>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }

    public List<RecentPageloadActivityEntry> getRecentPageloadActivity(String projectId, DateTime start, DateTime end, int offset) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, RecentPageloadActivityEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        // The device-type filter for page load activity uses its own preference key, "all" when
        // unset.
        String deviceType = getPreferences().getString("prefs_recent_activity_device_type_refresh", "all");
        String url = getActivityString(projectId, start, end, deviceType, offset);
        String jsonString = NetworkServices.fetchJson(url);


        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);
            return (List<RecentPageloadActivityEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }

    /**
     * Recent visitor activity for the range, paged by the caller's offset.
     */
    public List<RecentVisitorActivityEntry> getRecentVisitorActivity(String projectId, DateTime start, DateTime end, int offset) throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, RecentVisitorActivityEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String url = getRecentVisitorsString(projectId, start, end, offset);
        String jsonString = NetworkServices.fetchJson(url);

        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);
            return (List<RecentVisitorActivityEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }

    /**
     * Daily summary traffic for a single project, decoded straight into traffic entries;
     * getUserProjects uses the multi-project form of the same summary instead.
     */
    public List<ProjectDetailsTrafficEntry> getStatsForProject(String projectId, DateTime start, DateTime end) throws Exception {
        String url = getSummaryStatsDateRangeString(projectId, start, end);

        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, ProjectDetailsTrafficEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String jsonString = NetworkServices.fetchJson(url);

        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);
            return (List<ProjectDetailsTrafficEntry>) jsonAdapter.fromJson(dataList);
        }



        return new ArrayList<>();
    }

    /**
     * Wrapped in defer, so no request runs until subscription and every subscription refetches
     * everything. Errors thrown inside the callable, such as a network or parse failure, reach the
     * subscriber as onError. Projects are emitted only after every batch has been processed.
     */
    public Observable<ProjectEntry> getUserProjects() {
        return Observable.defer(() -> {
            Moshi moshi = new Moshi.Builder().build();
            ParameterizedType type = Types.newParameterizedType(List.class, ProjectEntry.class);
            JsonAdapter jsonAdapter = moshi.adapter(type);
            ParameterizedType detailListType;
            JsonAdapter detailJsonAdapter;

            String url = getUserProjectDetailsURL();
            String jsonString = NetworkServices.fetchJson(url);

            // If the project list call fails, the observable completes without emitting anything.
            if (apiCallSuccessful(jsonString)) {
                String dataList = getScDataListFromJson(jsonString);
                List<ProjectEntry> projectList = (List<ProjectEntry>) jsonAdapter.fromJson(dataList);
                List<ProjectEntry> visibleProjectList = new ArrayList<>();

                for (ProjectEntry project : projectList) {
                    // Only projects whose hidden group is "0" are kept; any other value drops the
                    // project from both the summaries and the output.
                    if (project.getHiddenGroup().equals("0")) visibleProjectList.add(project);
                }

                // Start is midnight 29 days back in the user's time zone and end is the current
                // moment, so the range spans 30 calendar days including today.
                DateTime start = DateTime.now(UserManager.getInstance(context).getDateTimeZone()).minusDays(29).withTimeAtStartOfDay();
                DateTime end = DateTime.now(UserManager.getInstance(context).getDateTimeZone());

                // Summary stats are requested for at most 25 projects at a time
                List<List<ProjectEntry>> batches = new ArrayList<>();
                // With 60 visible projects this yields batches covering indexes 0 to 24, 25 to 49
                // and 50 to 59.
                for (int i = 0; i < visibleProjectList.size(); i += 25) {
                    // subList returns views over visibleProjectList, so traffic and totals set on
                    // a batch's projects are what the final emission carries.
                    batches.add(visibleProjectList.subList(i, Math.min(i + 25, visibleProjectList.size())));
                }

                for (int i = 0; i < batches.size(); i++) {
                    List<ProjectEntry> batch = batches.get(i);

                    // Get Project Data for Batch

                    String visitsURL = getMultipleSummaryStatsDateRangeString(batch, start, end);
                    // Prints the batch size to standard output for each request.
                    System.out.println(batch.size() + " projects");
                    detailListType = Types.newParameterizedType(List.class, ProjectDetailEntry.class);
                    detailJsonAdapter = moshi.adapter(detailListType);
                    // One request per batch carries every project id of that batch in the query.
                    jsonString = NetworkServices.fetchJson(visitsURL);

                    // A batch whose reply fails keeps no traffic or totals, and the loop moves on
                    // to the next batch.
                    if (apiCallSuccessful(jsonString)) {
                        List<ProjectDetailEntry> statsList;

                        // A one-project reply comes back without the "project" wrapper, so it is
                        // rebuilt into the list shape with the batch's only id before decoding.
                        if (batch.size() == 1) {
                            String extraJsonString = getProjectListFromJson(batch.get(0).getProjectId(), jsonString);
                            statsList = (List<ProjectDetailEntry>) detailJsonAdapter.fromJson(extraJsonString);

                        } else  {
                            statsList = (List<ProjectDetailEntry>) detailJsonAdapter.fromJson(getProjectListFromJson(jsonString));
                        }

                        // Entries are matched to projects by id; an entry with no matching project
                        // is ignored, and if two entries share an id the later one wins.
                        for (ProjectDetailEntry entry : statsList) {
                            for (ProjectEntry project : batch) {
                                if (project.getProjectId().equals(entry.getId())) {
                                    project.setTrafficEntries(entry.getScData());
                                }
                            }
                        }

                        for (ProjectEntry project : batch) {
                            List<ProjectDetailsTrafficEntry> trafficEntries = project.getTrafficEntries();
                            int weekTotal = 0, monthTotal = 0;

                            // The week is the latest seven days, at the end of the oldest-first list
                            for (int j = Math.max(0, trafficEntries.size() - 7); j < trafficEntries.size(); j++) {
                                // The visit-type preference, "page_views" by default, selects page
                                // views; any other value selects unique visits. Counts arrive as
                                // strings and are parsed, so a non-numeric count throws
                                // NumberFormatException. With 30 daily entries this loop sums
                                // indexes 23 to 29.
                                weekTotal += Integer.parseInt(getPreferences().getString("prefs_visit_type_refresh", "page_views").equals("page_views") ? trafficEntries.get(j).getPageViews() : trafficEntries.get(j).getUniqueVisits());
                            }

                            // The month total sums every entry returned, which covers the whole
                            // 30-day range requested above.
                            for (int j = 0; j < trafficEntries.size(); j++) {
                                monthTotal += Integer.parseInt(getPreferences().getString("prefs_visit_type_refresh", "page_views").equals("page_views") ? trafficEntries.get(j).getPageViews() : trafficEntries.get(j).getUniqueVisits());
                            }

                            // Totals are stored as decimal strings, matching how the model holds
                            // them.
                            project.setWeekTotal(weekTotal + "");
                            project.setMonthTotal(monthTotal + "");
                        }
                    }
                }

                // Emission order is the server's project order with hidden projects removed.
                return Observable.fromIterable(visibleProjectList);
            }

            return Observable.fromIterable(new ArrayList<>());
        });
    }


    // After Loging at with magical email link
    public MagTokenUser getMagicTokenUser(String magicToken) throws Exception {
        // Validates an emailed login token together with this device's token. The whole reply is
        // decoded into MagTokenResponse instead of the extracted sc_data, and the first user in it
        // is returned; a failed status returns null.
        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter jsonAdapter = moshi.adapter(MagTokenResponse.class);

        String url = getValTokenString(magicToken);
        String jsonString = NetworkServices.fetchJson(url);

        if (apiCallSuccessful(jsonString)) {
            MagTokenResponse response = (MagTokenResponse) jsonAdapter.fromJson(jsonString);

            return response.getScData().get(0);
        }

        return null;
    }

    // For magical email link
    public String sendMagicEmailLink(String redirectURLString) throws Exception {
        // Asks the server to send a login link that redirects to the given URL, and returns the
        // email address from the first sc_data element; a failed status returns null.
        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter jsonAdapter = moshi.adapter(MagicLinkRequest.class);
        // The URL is built first, and the fetch runs in the same declaration.
        String url = getSendMagicTokenString(redirectURLString), jsonString = NetworkServices.fetchJson(url);

        if (apiCallSuccessful(jsonString)) {
            MagicLinkRequest request = (MagicLinkRequest) jsonAdapter.fromJson(jsonString);

            return request.getScData().get(0).getEmail();
        }

        return null;
    }

    public List<VisitorPathsHeaderEntry> getVisitorPaths(String projectId, DateTime start, DateTime end, int offset) throws Exception {
        // The whole reply is decoded into VisitorPathsResponse and its sc_data header list is
        // returned; paging follows the caller's offset.
        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter jsonAdapter = moshi.adapter(VisitorPathsResponse.class);

        String url = getVisitorPathsString(projectId, start, end, offset);
        String jsonString = NetworkServices.fetchJson(url);

        if (apiCallSuccessful(jsonString)) {
            VisitorPathsResponse response = (VisitorPathsResponse) jsonAdapter.fromJson(jsonString);

            return response.getScData();
        }

        return new ArrayList<>();
    }

    /**
     * Lists the devices registered to the account, through the same sc_data list path as the stats
     * calls.
     */
    public List<SettingsDeviceEntry> getDevices() throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(List.class, SettingsDeviceEntry.class);
        JsonAdapter jsonAdapter = moshi.adapter(type);

        String url = getDevicesString();

        String jsonString = NetworkServices.fetchJson(url);

        if (apiCallSuccessful(jsonString)) {
            String dataList = getScDataListFromJson(jsonString);

            return (List<SettingsDeviceEntry>) jsonAdapter.fromJson(dataList);
        }

        return new ArrayList<>();
    }

    // MARK: Build URL's

    private String getUserProjectDetailsURL() {
        // The project list call sends only credentials, so the suffix is cleared before building.
        scQueryString = "";
        scQueryURL = buildURL("user_projects");
        return scQueryURL;
    }

    /**
     * The summary query carries no n or o, unlike the paged builders.
     */
    private String getSummaryStatsDateRangeString(String projectID, DateTime startDate, DateTime endDate) {
        separateDates(startDate, endDate);

        // The %s conversions print the int date fields in decimal; Locale.ENGLISH keeps the digits
        // ASCII whatever the device locale is.
        scQueryString = String.format(Locale.ENGLISH, "&pi=%s&s=summary&g=daily&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s", projectID, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    /**
     * n fixes the page size at 20 and o carries the caller's offset unchanged.
     */
    private String getRecentVisitorsString(String projectID, DateTime startDate, DateTime endDate, int offset) {
        separateDates(startDate, endDate);

        scQueryString = String.format(Locale.ENGLISH, "&pi=%s&s=visitor&g=daily&n=20&o=%d&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s", projectID, offset, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }
    private String getCameFromString(String projectID, DateTime startDate, DateTime endDate, boolean exclude_internal, boolean exclude_search_engine, boolean groupByDomain, int offset) {

        separateDates(startDate, endDate);
        // Each boolean becomes 1 or 0, so true, false, true gives external=1&ese=0&gbd=1.
        scQueryString = String.format(Locale.ENGLISH,
                "&pi=%s&s=camefrom&g=daily&n=20&o=%d&external=%d&ese=%d&gbd=%d&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s",
                projectID, offset, exclude_internal ? 1 : 0, exclude_search_engine ? 1 : 0, groupByDomain ? 1 : 0,
                startMonthNum, startDayNum, startYearNum,
                endMonthNum, endDayNum, endYearNum);

        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    private String getRecentCameFromString(String projectID, DateTime startDate, DateTime endDate, boolean exclude_internal, int offset) {
        separateDates(startDate, endDate);

        // The boolean passed as exclude_internal is written to the ese parameter as 1 or 0.
        scQueryString = String.format(Locale.ENGLISH,
                "&pi=%s&s=recent_camefrom&g=daily&n=20&o=%d&ese=%d&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s",
                projectID, offset, exclude_internal ? 1 : 0, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    private String getPopularPagesString(String projectID, DateTime startDate, DateTime endDate, String contentType, int offset) {
        separateDates(startDate, endDate);

        // contentType is inserted into ct as given.
        scQueryString = String.format(Locale.ENGLISH, "&pi=%s&s=popular&g=daily&n=20&o=%d&ct=%s&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s", projectID, offset, contentType, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    private String getEntryPagesString(String projectID, DateTime startDate, DateTime endDate, int offset) {
        separateDates(startDate, endDate);

        // Entry pages use the same paged layout as exit pages, differing only in the stat name.
        scQueryString = String.format(Locale.ENGLISH, "&pi=%s&s=entry&g=daily&n=20&o=%d&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s", projectID, offset, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    private String getExitPagesString(String projectID, DateTime startDate, DateTime endDate, int offset) {
        separateDates(startDate, endDate);

        // Exit pages use the same paged layout as entry pages, differing only in the stat name.
        scQueryString = String.format(Locale.ENGLISH, "&pi=%s&s=exit&g=daily&n=20&o=%d&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s", projectID, offset, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    private String getRecentKeywordsString(String projectID, DateTime startDate, DateTime endDate, boolean exclude_internal, boolean excludeEncrypted, int offset) {
        separateDates(startDate, endDate);

        // e and eek are written in that order from the internal-link and encrypted-keyword flags,
        // each as 1 or 0.
        scQueryString = String.format(Locale.ENGLISH,
                "&pi=%s&s=keyword-activity&g=daily&n=20&o=%d&e=%d&eek=%d&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s",
                projectID, offset, exclude_internal ? 1 : 0, excludeEncrypted ? 1 : 0, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    private String getPlatformsString(String projectID, DateTime startDate, DateTime endDate) {
        separateDates(startDate, endDate);

        // No offset is sent, so platform spread is a single page of up to 20 rows.
        scQueryString = String.format(Locale.ENGLISH,
                "&pi=%s&s=device_spread&g=daily&n=20&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s",
                projectID, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    private String getMobileDevicesString(String projectID, DateTime startDate, DateTime endDate) {
        separateDates(startDate, endDate);

        // No offset is sent, so mobile devices are a single page of up to 20 rows.
        scQueryString = String.format(Locale.ENGLISH, "&pi=%s&s=mobile_device&g=daily&n=20&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s", projectID, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    private String getExitLinksString(String projectID, DateTime startDate, DateTime endDate, int offset) {
        separateDates(startDate, endDate);

        // Exit links page by the caller's offset with 20 rows per request.
        scQueryString = String.format(Locale.ENGLISH, "&pi=%s&s=exit-links&g=daily&n=20&o=%d&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s", projectID, offset, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    private String getExitLinkActivityString(String projectID, DateTime startDate, DateTime endDate, String deviceType, int offset) {
        separateDates(startDate, endDate);

        // deviceType is inserted into de as given, before the paging fields.
        scQueryString = String.format(Locale.ENGLISH, "&pi=%s&s=exit-link-activity&de=%s&g=daily&n=20&o=%d&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s", projectID, deviceType, offset, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    private String getDownloadActivityString(String projectID, DateTime startDate, DateTime endDate, String deviceType, int offset) {
        separateDates(startDate, endDate);

        // Same layout as exit link activity, with the download-link-activity stat.
        scQueryString = String.format(Locale.ENGLISH, "&pi=%s&s=download-link-activity&de=%s&g=daily&n=20&o=%d&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s", projectID, deviceType, offset, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }
    private String getBrowsersString(String projectID, DateTime startDate, DateTime endDate, String deviceType) {
        separateDates(startDate, endDate);

        // Browsers take a device filter in de but no offset.
        scQueryString = String.format(Locale.ENGLISH,
                "&pi=%s&s=browsers&de=%s&g=daily&n=20&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s",
                projectID, deviceType, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    private String getOperatingSystemsString(String projectID, DateTime startDate, DateTime endDate, String deviceType) {
        separateDates(startDate, endDate);

        // Operating systems take a device filter in de but no offset.
        scQueryString = String.format(Locale.ENGLISH,
                "&pi=%s&s=os&de=%s&g=daily&n=20&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s",
                projectID, deviceType, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    private String getKeywordAnalysisString(String projectID, DateTime startDate, DateTime endDate, String seGrouping, boolean excludeEncrypted, int offset) {
        separateDates(startDate, endDate);

        // seGrouping goes into ck as given, and the encrypted flag becomes eek=1 or eek=0.
        scQueryString = String.format(Locale.ENGLISH, "&pi=%s&s=keyword_analysis&ck=%s&eek=%d&g=daily&n=20&o=%d&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s", projectID, seGrouping, excludeEncrypted ? 1 : 0, offset, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    private String getActivityString(String projectID, DateTime startDate, DateTime endDate, String deviceType, int offset) {
        separateDates(startDate, endDate);

        // Page load activity puts the offset before g and n; parameter order in the query does not
        // change the values sent.
        scQueryString = String.format(Locale.ENGLISH,
                "&pi=%s&s=pageload&de=%s&o=%d&g=daily&n=20&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s", projectID, deviceType, offset, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }
    private String getCountriesString(String projectID, DateTime startDate, DateTime endDate) {
        separateDates(startDate, endDate);

        // Countries ask for 50 rows per request instead of 20.
        scQueryString = String.format(Locale.ENGLISH,
                "&pi=%s&s=country&g=daily&n=50&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s", projectID, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    private String getSearchEnginesString(String projectID, DateTime startDate, DateTime endDate) {
        separateDates(startDate, endDate);

        // Search engines are a single page of up to 20 rows.
        scQueryString = String.format(Locale.ENGLISH, "&pi=%s&s=search_engine&g=daily&n=20&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s", projectID, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    private String getReturningVisitsString(String projectID, DateTime startDate, DateTime endDate) {
        separateDates(startDate, endDate);

        // Returning visits are a single page of up to 20 rows.
        scQueryString = String.format(Locale.ENGLISH, "&pi=%s&s=returning_visits&g=daily&n=20&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s", projectID, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    // Both lookups run at once (VisitorMagnifyActivity zips them) and share the query fields, so
    // each sets and reads them under the lock.
    private synchronized String lookupVisitorNavigationString(String ip, String projectID) {
        // Lookups send no dates and skip separateDates, so the date fields keep whatever the
        // previous builder stored.
        scQueryString = String.format(Locale.ENGLISH, "&s=lookup_visitor_navigation&ip=%s&pi=%s", ip, projectID);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    private synchronized String lookupVisitorInfoString(String ip, String projectID) {

        // Same shape as the navigation lookup, asking for the visitor info stat instead.
        scQueryString = String.format(Locale.ENGLISH, "&s=lookup_visitor_info&ip=%s&pi=%s", ip, projectID);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    private String getVisitLengthString(String projectID, DateTime startDate, DateTime endDate) {
        separateDates(startDate, endDate);

        // Visit length is a single page of up to 20 rows.
        scQueryString = String.format(Locale.ENGLISH, "&pi=%s&s=visit_length&g=daily&n=20&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s",projectID, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }
    private String getDownloadsString(String projectID, DateTime startDate, DateTime endDate, int offset) {
        separateDates(startDate, endDate);

        // Downloads page by the caller's offset with 20 rows per request.
        scQueryString = String.format(Locale.ENGLISH, "&pi=%s&s=downloads&g=daily&n=20&o=%d&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s", projectID, offset, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    private String getVisitorPathsString(String projectID, DateTime startDate, DateTime endDate, int offset) {
        separateDates(startDate, endDate);

        // Visitor paths page by the caller's offset with 20 rows per request.
        scQueryString = String.format(Locale.ENGLISH, "&pi=%s&o=%d&s=visitor_paths&g=daily&n=20&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s", projectID, offset, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    /**
     * Builds one summary request for several projects by repeating pi once per id. Ids 10 and 11
     * give "&pi=10&pi=11&s=summary&g=daily&..." followed by the date fields. An empty list sends
     * no pi at all.
     */
    private String getMultipleSummaryStatsDateRangeString(List<ProjectEntry> projects, DateTime startDate, DateTime endDate) {
        separateDates(startDate, endDate);

        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < projects.size(); i++) {
            stringBuilder.append("&pi=" + projects.get(i).getProjectId());
        }

        String projectIDs = String.valueOf(stringBuilder);

        // The pi list comes first, so the format begins with %s rather than a literal "&pi=".
        scQueryString = String.format(Locale.ENGLISH, "%s&s=summary&g=daily&sm=%s&sd=%s&sy=%s&em=%s&ed=%s&ey=%s",
                projectIDs, startMonthNum, startDayNum, startYearNum, endMonthNum, endDayNum, endYearNum);
        scQueryURL = buildURL("stats");
        return scQueryURL;
    }

    /**
     * Puts the return URL and a username and password into the query. Both credentials are decoded
     * with Utilities.base64Decode from two string resources; buildURL adds no user credentials for
     * this component. The return URL is inserted as given.
     */
    public String getSendMagicTokenString(String returnURL) {
        String username = Utilities.base64Decode(context.getString(R.string.super1));
        String password = Utilities.base64Decode(context.getString(R.string.super2));
        scQueryString = String.format(Locale.ENGLISH, "&ru=%s&u=%s&password=%s", returnURL, username, password);
        scQueryURL = buildURL("send_magic_link");
        return scQueryURL;
    }

    public String getValTokenString(String magic_token) {
        // Like the send step, but it also sends the device token so the validated token is tied to
        // this device.
        String devicetoken = StateManager.getInstance(context).getDeviceToken();
        String username = Utilities.base64Decode(context.getString(R.string.super1));
        String password = Utilities.base64Decode(context.getString(R.string.super2));
        scQueryString = String.format(Locale.ENGLISH, "&mt=%s&did=%s&u=%s&password=%s", magic_token, devicetoken, username, password);
        scQueryURL = buildURL("validate_magic_token");
        return scQueryURL;
    }

    /**
     * Enable and disable send the same did parameter and differ only in the component name chosen
     * by the flag.
     */
    public String getDeviceNotificationsActiveString(boolean enable, String devicetoken) {
        scQueryString = String.format(Locale.ENGLISH, "&did=%s", devicetoken);
        if (enable) {
            scQueryURL = buildURL("enable_device");
        } else {
            scQueryURL = buildURL("disable_device");
        }
        return scQueryURL;
    }

    /**
     * Joda getters return the month as 1 to 12 and the day as 1 to 31, in each DateTime's own
     * zone; no zone conversion happens here.
     */
    private void separateDates(DateTime startDate, DateTime endDate) {
        startMonthNum = startDate.getMonthOfYear();
        startDayNum = startDate.getDayOfMonth();
        startYearNum = startDate.getYear();

        endMonthNum = endDate.getMonthOfYear();
        endDayNum = endDate.getDayOfMonth();
        endYearNum = endDate.getYear();
    }

    // Build Relavant URL
    private String buildUserValidateUrl(String user, String password, boolean isUserToken) {
        String urlString = Utilities.serverUrl("https://api.tortadex.com");
        urlString += "/user_details";
        String authString;

        if (!isUserToken) {
            authString = "&base64encode=1";
        } else {
            authString = "";
        }

        // Integer division turns milliseconds into whole seconds, so 5999 ms becomes t=5.
        String tokenTimestamp = "&t=" + System.currentTimeMillis() / 1000;
        String userPassword = "&u=" + user + "&password=" + password + authString + scQueryString;
        String fString = "&f=json";
        String statCounterApiKey = "&key=" + "YOUR_API_KEY";
        urlString += "?vn=3" + tokenTimestamp + userPassword + fString + statCounterApiKey;
        scQueryString = "";
        return urlString;
    }

    /**
     * Joins the component path with a timestamp, the builder's suffix, the format flag and the
     * key, in the same order in both branches. The suffix is reset afterwards so the next builder
     * starts from "".
     */
    private String buildURL(String component) {
        // Magic link calls carry their own credentials in the query string
        if (component.equals("validate_magic_token") || component.equals("send_magic_link")) {
            String urlString = Utilities.serverUrl("https://api.tortadex.com/") + component;
            String tokenTimestamp = "&t=" + System.currentTimeMillis() / 1000;
            String fString = "&f=json";
            String statCounterApiKey = "&key=" + "YOUR_API_KEY";
            urlString += "?vn=3" + tokenTimestamp + scQueryString + fString + statCounterApiKey;
            scQueryString = "";
            return urlString;

        } else {
            // UserManager is read on every build, so a login or logout takes effect on the next
            // request.
            scUsername = UserManager.getInstance(context).getUserName();
            String authString;

            // A non-empty user token is sent as the password with no flag; otherwise the stored
            // password is sent with base64encode=1.
            if (! UserManager.getInstance(context).getUserToken().equals("")) {
                scPassword = UserManager.getInstance(context).getUserToken();
                authString = "";
            } else {
                scPassword = UserManager.getInstance(context).getPassword();
                authString = "&base64encode=1";
            }

            String urlString = Utilities.serverUrl("https://api.tortadex.com/") + component;
            String tokenTimestamp = "&t=" + System.currentTimeMillis() / 1000;
            // Credentials come before the suffix, so every endpoint parameter follows u and
            // password in the final URL.
            String userPassword = "&u=" + scUsername + "&password=" + scPassword + authString + scQueryString;
            String fString = "&f=json";
            String statCounterApiKey = "&key=" + "YOUR_API_KEY";
            urlString += "?vn=3" + tokenTimestamp + userPassword + fString + statCounterApiKey;
            // The reset matters because a later builder that skips setting scQueryString would
            // otherwise resend this call's parameters.
            scQueryString = "";
            return urlString;
        }
    }

}
