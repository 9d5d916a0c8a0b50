/*
 * Keeps app-wide state in one lazily created instance and persists most of it in the default
 * SharedPreferences. Simple settings such as the selected stat, project id and name, sort, chart
 * choice and device token sit under fixed keys. Each report list is cached as a Moshi JSON array
 * under a cache_ key, paired with a cache_..._time key holding the millis of its last write. Every
 * list getter decodes that JSON and turns an IOException into an empty list. clearCache empties
 * all report caches and then backdates their timestamps. The date range lives only in memory.
 */
package com.tortadex.android.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.tortadex.android.models.entries.BrowsersEntry;
import com.tortadex.android.models.entries.CameFromListItem;
import com.tortadex.android.models.entries.CityEntry;
import com.tortadex.android.models.entries.CountryEntry;
import com.tortadex.android.models.entries.DownloadLinkActivityEntry;
import com.tortadex.android.models.entries.DownloadsEntry;
import com.tortadex.android.models.entries.EntryPagesEntry;
import com.tortadex.android.models.entries.ExitLinkActivityEntry;
import com.tortadex.android.models.entries.ExitLinksEntry;
import com.tortadex.android.models.entries.ExitPagesEntry;
import com.tortadex.android.models.entries.IspEntry;
import com.tortadex.android.models.entries.KeywordAnalysisEntry;
import com.tortadex.android.models.entries.LanguageEntry;
import com.tortadex.android.models.entries.MobileDevicesEntry;
import com.tortadex.android.models.entries.OperatingSystemsEntry;
import com.tortadex.android.models.entries.PlatformsEntry;
import com.tortadex.android.models.entries.PopularPagesEntry;
import com.tortadex.android.models.entries.ProjectEntry;
import com.tortadex.android.models.entries.RecentCameFromEntry;
import com.tortadex.android.models.entries.RecentKeywordActivityEntry;
import com.tortadex.android.models.entries.RecentPageloadActivityEntry;
import com.tortadex.android.models.entries.RecentVisitorActivityEntry;
import com.tortadex.android.models.entries.RegionEntry;
import com.tortadex.android.models.entries.ReturningVisitsEntry;
import com.tortadex.android.models.entries.SearchEnginesEntry;
import com.tortadex.android.models.entries.SettingsDeviceEntry;
import com.tortadex.android.models.entries.VisitLengthEntry;
import com.tortadex.android.models.entries.VisitorPathsHeaderEntry;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Objects come only from getInstance, since the constructor is private, so all callers share a
 * single instance and the preferences it reads through.
 */
public class StateManager {
  private static StateManager mInstance = null;

  /**
   * Holds the Context from the latest getInstance call. getPreferences and the default-date
   * getters reach preferences and the user's zone through it, so a newer call replaces the context
   * used by everyone.
   */
  private Context context;
  /**
   * saveProjectList stores the caller's list object here by reference, not a copy. getProjectList
   * never reads this field and always decodes from preferences instead.
   */
  private List<ProjectEntry> projectEntries;
  /**
   * These two bounds are kept only in memory and are never written to preferences. A null value
   * means the matching getter computes its default on the next read.
   */
  private DateTime startDate;
  private DateTime endDate;

  private StateManager() {
  }

  /**
   * Creates the instance on first use and gives it an empty project list, so clearCache can call
   * clear on the field before any list has been saved. Every call, first or later, rebinds the
   * context to the argument.
   */
  public static StateManager getInstance(Context context) {
    if (mInstance == null) {
      mInstance = new StateManager();
      mInstance.projectEntries = new ArrayList<>();
    }
    mInstance.context = context;
    return mInstance;
  }

  /**
   * Goes through mInstance.context rather than this.context; the two are one object, because
   * getInstance is the only place an instance is created.
   */
  private SharedPreferences getPreferences() {
    return PreferenceManager.getDefaultSharedPreferences(mInstance.context);
  }

  /**
   * Passing null here makes the next getStartDate compute its seven-day default again.
   */
  public void setStartDate(DateTime date) { startDate = date; }
  /**
   * Computes the default once and then keeps returning it: the start of the day seven days before
   * now, in the user's time zone. For example, at 14:30 on the 15th in that zone the result is
   * 00:00 on the 8th. A later change of zone does not affect a value that is already cached.
   */
  public DateTime getStartDate() {
    if (startDate == null) {
      DateTimeZone dateTimeZone = UserManager.getInstance(context).getDateTimeZone();
      startDate = DateTime.now(dateTimeZone).minusDays(7).withTimeAtStartOfDay().withZone(dateTimeZone);
    }
    return startDate;
  }
  /**
   * Passing null here makes the next getEndDate fall back to the start of today.
   */
  public void setEndDate(DateTime date) { endDate = date; }
  /**
   * Defaults to the start of today in the user's zone and caches it like the start date. At 14:30
   * on the 15th this gives 00:00 on the 15th, so with both defaults the range spans the seven days
   * from the 8th.
   */
  public DateTime getEndDate() {
    if (endDate == null) {
      DateTimeZone dateTimeZone = UserManager.getInstance(context).getDateTimeZone();
      endDate = DateTime.now(dateTimeZone).withTimeAtStartOfDay().withZone(dateTimeZone);
    }
    return endDate;
  }

  /**
   * Sets the stat to Login, the id to its placeholder and the name to empty, then writes an empty
   * JSON array to every report cache. Only after that does it backdate each timestamp by ten
   * years. The order matters: each save call stamps its key with the current time, so backdating
   * first would be overwritten. The selected project JSON and cache_summary_time are left as they
   * are.
   */
  public void clearCache(boolean clearProjectList) {
    setSelectedStat("Login");
    setSelectedProjectId("000000");
    setSelectedProjectName("");
    // An empty list serializes to [], so later getters decode an empty list directly rather than
    // through the exception fallback.
    saveBrowsers(new ArrayList<>());
    saveCameFrom(new ArrayList<>());
    saveCountryList(new ArrayList<>());
    saveRegionList(new ArrayList<>());
    saveCityList(new ArrayList<>());
    saveIspList(new ArrayList<>());
    saveLanguageList(new ArrayList<>());
    saveDownloadActivity(new ArrayList<>());
    saveDownloads(new ArrayList<>());
    saveEntryPages(new ArrayList<>());
    saveExitLinkActivity(new ArrayList<>());
    saveExitLinks(new ArrayList<>());
    saveExitPages(new ArrayList<>());
    saveKeywordAnalysis(new ArrayList<>());
    saveMobileDevices(new ArrayList<>());
    saveOperatingSystems(new ArrayList<>());
    savePlatforms(new ArrayList<>());
    savePopularPages(new ArrayList<>());
    saveRecentActivity(new ArrayList<>());
    saveRecentCameFrom(new ArrayList<>());
    saveRecentKeywordActivity(new ArrayList<>());
    saveRecentVisitorActivity(new ArrayList<>());
    saveReturningVisits(new ArrayList<>());
    saveSearchEngines(new ArrayList<>());
    saveVisitLength(new ArrayList<>());
    saveVisitorPaths(new ArrayList<>());
    saveSettingsList(new ArrayList<>());
    // clear() empties, in place, the list last passed to saveProjectList, which is that caller's
    // own object. saveProjectList then replaces the field with a fresh empty list. The stat
    // switches to Project List, overriding the Login written above. The list timestamp is
    // backdated after saveProjectList has stamped it with the current time.
    if (clearProjectList) {
      projectEntries.clear();
      saveProjectList(new ArrayList<>());
      setSelectedStat("Project List");
      getPreferences().edit().putLong("cache_project_list_time", DateTime.now().minusYears(10).getMillis()).apply();
    }
    // Each timestamp is set to now minus ten years, so any age check on these keys sees every
    // cache as far out of date. The keys must match the ones written by the save methods below.
    // apply updates the in-memory preferences at once and writes them to disk in the background.
    getPreferences().edit().putLong("cache_came_from_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_browsers_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_countries_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_regions_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_cities_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_isp_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_languages_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_download_activity_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_downloads_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_entry_pages_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_exit_link_activity_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_exit_links_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_exit_pages_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_keyword_analysis_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_mobile_devices_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_operating_systems_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_platforms_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_popular_pages_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_recent_activity_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_recent_came_from_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_recent_keyword_activity_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_recent_visitor_activity_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_returning_visits_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_search_engines_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_visit_length_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_visitor_paths_time", DateTime.now().minusYears(10).getMillis()).apply();
    getPreferences().edit().putLong("cache_settings_time", DateTime.now().minusYears(10).getMillis()).apply();
  }

  /**
   * Returns false until setProjectsCompactMode has stored a value.
   */
  public Boolean projectsCompactMode() {
    return getPreferences().getBoolean("project_list_compact_mode", false);
  }

  /**
   * The Boolean is unboxed when passed to putBoolean, so a null argument throws
   * NullPointerException.
   */
  public void setProjectsCompactMode(Boolean compactMode) {
    getPreferences().edit().putBoolean("project_list_compact_mode", compactMode).apply();
  }

  /**
   * Returns an empty string when no token has been stored.
   */
  public String getDeviceToken() {
    return getPreferences().getString("device_token", "");
  }

  public void setDeviceToken(String token) {
    getPreferences().edit().putString("device_token", token).apply();
  }

  /**
   * Returns false when the logged_in key is absent.
   */
  public Boolean getLoggedIn() {
    return getPreferences().getBoolean("logged_in", false);
  }

  /**
   * Defaults to Project List when unset, the same value clearCache writes when it also clears the
   * project list. Without that flag, clearCache stores Login instead.
   */
  public String getSelectedStat() {
    return getPreferences().getString("selected_stat", "Project List");
  }
  public void setSelectedStat(String stat) {
    getPreferences().edit().putString("selected_stat",stat).apply();
  }

  /**
   * Defaults to 000000, the same value clearCache writes, so a reset id and a never-set id read
   * back the same.
   */
  public String getSelectedProjectId() {
    return getPreferences().getString("selected_project_id", "000000");
  }
  public void setSelectedProjectId(String id) {
    getPreferences().edit().putString("selected_project_id", id).apply();
  }

  /**
   * Defaults to Project when the key is absent. clearCache stores an empty string instead, so
   * after a reset this returns "" rather than the default.
   */
  public String getSelectedProjectName() {
    return getPreferences().getString("selected_project_name", "Project");
  }
  public void setSelectedProjectName(String name) {
    getPreferences().edit().putString("selected_project_name", name).apply();
  }

  /**
   * Returns 1 when nothing is stored; setProjectListSort saves any int as given, with no range
   * check.
   */
  public int getProjectListSort() {
    return getPreferences().getInt("project_list_sort", 1);
  }
  public void setProjectListSort(int sort) {
    getPreferences().edit().putInt("project_list_sort", sort).apply();
  }

  /**
   * Returns 0 when unset; the setter stores any int unchanged.
   */
  public int getSummaryChartSelection() {
    return getPreferences().getInt("summary_chart_selection", 0);
  }
  public void setSummaryChartSelection(int selection) {
    getPreferences().edit().putInt("summary_chart_selection", selection).apply();
  }

  /**
   * Stores the flag as given under header_switch_selection.
   */
  public void setHeaderSwitchSelection(boolean useTitles) {
    getPreferences().edit().putBoolean("header_switch_selection", useTitles).apply();
  }

  /**
   * Decodes the JSON written by setSelectedProject. When nothing is stored, the empty default is
   * not valid JSON, so Moshi throws an IOException, which is printed here before the method
   * returns null. Callers must therefore handle null, unlike the list getters, which fall back to
   * empty lists.
   */
  public ProjectEntry getSelectedProject() {
    try {
      String projectJson = getPreferences().getString("selected_project_json", "");
      JsonAdapter<ProjectEntry> jsonAdapter = new Moshi.Builder().build().adapter(ProjectEntry.class);
      return jsonAdapter.fromJson(projectJson);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }
  /**
   * Serializes the project with a newly built Moshi instance and stamps cache_summary_time with
   * the current millis, in two separate apply calls.
   */
  public void setSelectedProject(ProjectEntry projectEntry) {
    JsonAdapter<ProjectEntry> jsonAdapter = new Moshi.Builder().build().adapter(ProjectEntry.class);
    String projectJson = jsonAdapter.toJson(projectEntry);
    getPreferences().edit().putString("selected_project_json", projectJson).apply();
    getPreferences().edit().putLong("cache_summary_time", DateTime.now().getMillis()).apply();
  }

  /**
   * Null input is ignored, leaving the field, the JSON and the timestamp untouched. Otherwise the
   * field keeps the passed list by reference. The list is encoded through a List<ProjectEntry>
   * type built by Types.newParameterizedType, since generic element types are erased at runtime.
   * Then the write time is stamped.
   */
  public void saveProjectList(List<ProjectEntry> list) {
    if (list == null) return;
    projectEntries = list;
    Type listType = Types.newParameterizedType(List.class, ProjectEntry.class);
    JsonAdapter<List<ProjectEntry>> jsonAdapter = new Moshi.Builder().build().adapter(listType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_project_list", listJson).apply();
    getPreferences().edit().putLong("cache_project_list_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Reads only from preferences, so each call returns newly decoded objects that share nothing
   * with the list kept in projectEntries. If the key is absent, the empty default makes fromJson
   * throw an IOException, and the catch returns an empty list.
   */
  public List<ProjectEntry> getProjectList() {
    Type listType = Types.newParameterizedType(List.class, ProjectEntry.class);
    JsonAdapter<List<ProjectEntry>> jsonAdapter = new Moshi.Builder().build().adapter(listType);
    try {
      String listJson = getPreferences().getString("cache_project_list", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }

  /**
   * Skips null, encodes the list as a JSON array under cache_came_from, then stamps
   * cache_came_from_time, the key that clearCache backdates.
   */
  public void saveCameFrom(List<CameFromListItem> list) {
    if (list == null) return;
    Type listType = Types.newParameterizedType(List.class, CameFromListItem.class);
    JsonAdapter<List<CameFromListItem>> jsonAdapter = new Moshi.Builder().build().adapter(listType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_came_from", listJson).apply();
    getPreferences().edit().putLong("cache_came_from_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Returns a new list on each call; changing it does not change the cache until it is passed back
   * to saveCameFrom. Stored [] and a missing key both come back as an empty list, so callers
   * cannot tell them apart.
   */
  public List<CameFromListItem> getCameFrom() {
    Type listType = Types.newParameterizedType(List.class, CameFromListItem.class);
    JsonAdapter<List<CameFromListItem>> jsonAdapter = new Moshi.Builder().build().adapter(listType);
    try {
      String listJson = getPreferences().getString("cache_came_from", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }

  /**
   * An empty list is still written as [] and still refreshes cache_browsers_time; this is how
   * clearCache empties the cache before backdating its time.
   */
  public void saveBrowsers(List<BrowsersEntry> list) {
    if (list == null) return;
    Type browsersListType = Types.newParameterizedType(List.class, BrowsersEntry.class);
    JsonAdapter<List<BrowsersEntry>> jsonAdapter = new Moshi.Builder().build().adapter(browsersListType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_browsers", listJson).apply();
    getPreferences().edit().putLong("cache_browsers_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Any IOException from decoding, including the one caused by the empty default, is printed and
   * replaced by an empty list, so the exception never reaches the caller.
   */
  public List<BrowsersEntry> getBrowsers() {
    Type browsersListType = Types.newParameterizedType(List.class, BrowsersEntry.class);
    JsonAdapter<List<BrowsersEntry>> jsonAdapter = new Moshi.Builder().build().adapter(browsersListType);
    try {
      String listJson = getPreferences().getString("cache_browsers", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }

  /**
   * Writes cache_countries and then, in a separate apply, cache_countries_time with the current
   * millis.
   */
  public void saveCountryList(List<CountryEntry> list) {
    if (list == null) return;
    Type countryListType = Types.newParameterizedType(List.class, CountryEntry.class);
    JsonAdapter<List<CountryEntry>> jsonAdapter = new Moshi.Builder().build().adapter(countryListType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_countries", listJson).apply();
    getPreferences().edit().putLong("cache_countries_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Decodes with a List<CountryEntry> type so the elements come back as CountryEntry objects. An
   * unreadable or absent value yields an empty list.
   */
  public List<CountryEntry> getCountryList() {
    Type countryListType = Types.newParameterizedType(List.class, CountryEntry.class);
    JsonAdapter<List<CountryEntry>> jsonAdapter = new Moshi.Builder().build().adapter(countryListType);
    try {
      String listJson = getPreferences().getString("cache_countries", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }

  /**
   * Encodes the regions under cache_regions and stamps cache_regions_time; null input changes
   * nothing.
   */
  public void saveRegionList(List<RegionEntry> list) {
    if (list == null) return;
    Type regionListType = Types.newParameterizedType(List.class, RegionEntry.class);
    JsonAdapter<List<RegionEntry>> jsonAdapter = new Moshi.Builder().build().adapter(regionListType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_regions", listJson).apply();
    getPreferences().edit().putLong("cache_regions_time", DateTime.now().getMillis()).apply();
  }

  /**
   * Encodes the cities under cache_cities and stamps cache_cities_time; a null list leaves both
   * keys unchanged.
   */
  public void saveCityList(List<CityEntry> list) {
    if (list == null) return;
    Type cityListType = Types.newParameterizedType(List.class, CityEntry.class);
    JsonAdapter<List<CityEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cityListType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_cities", listJson).apply();
    getPreferences().edit().putLong("cache_cities_time", DateTime.now().getMillis()).apply();
  }

  /**
   * Writes the ISP list to cache_isp and the current millis to cache_isp_time; this pair must
   * match the key clearCache backdates.
   */
  public void saveIspList(List<IspEntry> list) {
    if (list == null) return;
    Type ispListType = Types.newParameterizedType(List.class, IspEntry.class);
    JsonAdapter<List<IspEntry>> jsonAdapter = new Moshi.Builder().build().adapter(ispListType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_isp", listJson).apply();
    getPreferences().edit().putLong("cache_isp_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Writes cache_languages and cache_languages_time; a new Moshi and adapter are built on each
   * call, so nothing is cached between calls.
   */
  public void saveLanguageList(List<LanguageEntry> list) {
    if (list == null) return;
    Type languageListType = Types.newParameterizedType(List.class, LanguageEntry.class);
    JsonAdapter<List<LanguageEntry>> jsonAdapter = new Moshi.Builder().build().adapter(languageListType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_languages", listJson).apply();
    getPreferences().edit().putLong("cache_languages_time", DateTime.now().getMillis()).apply();
  }


  /**
   * Downloads Activity
   */
  public void saveDownloadActivity(List<DownloadLinkActivityEntry> list) {
    // Uses the key cache_download_activity, which getDownloadLinkActivity below also reads, so a
    // renamed key must change in both methods and in clearCache.
    if (list == null) return;
    Type listType = Types.newParameterizedType(List.class, DownloadLinkActivityEntry.class);
    JsonAdapter<List<DownloadLinkActivityEntry>> jsonAdapter = new Moshi.Builder().build().adapter(listType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_download_activity", listJson).apply();
    getPreferences().edit().putLong("cache_download_activity_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Named differently from its saver but reads the same key. Returns an empty list when decoding
   * throws an IOException.
   */
  public List<DownloadLinkActivityEntry> getDownloadLinkActivity() {
    Type listType = Types.newParameterizedType(List.class, DownloadLinkActivityEntry.class);
    JsonAdapter<List<DownloadLinkActivityEntry>> jsonAdapter = new Moshi.Builder().build().adapter(listType);
    try {
      String listJson = getPreferences().getString("cache_download_activity", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }


  /**
   * Downloads
   */
  public void saveDownloads(List<DownloadsEntry> list) {
    // Writes cache_downloads and stamps cache_downloads_time; null is ignored.
    if (list == null) return;
    Type listType = Types.newParameterizedType(List.class, DownloadsEntry.class);
    JsonAdapter<List<DownloadsEntry>> jsonAdapter = new Moshi.Builder().build().adapter(listType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_downloads", listJson).apply();
    getPreferences().edit().putLong("cache_downloads_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Decodes cache_downloads into DownloadsEntry objects, or returns an empty list if the stored
   * text is missing or not well-formed JSON.
   */
  public List<DownloadsEntry> getDownloads() {
    Type listType = Types.newParameterizedType(List.class, DownloadsEntry.class);
    JsonAdapter<List<DownloadsEntry>> jsonAdapter = new Moshi.Builder().build().adapter(listType);
    try {
      String listJson = getPreferences().getString("cache_downloads", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }


  /**
   * Entry Pages
   */
  public void saveEntryPages(List<EntryPagesEntry> list) {
    // Writes cache_entry_pages and cache_entry_pages_time in two separate applies, JSON first.
    if (list == null) return;
    Type listType = Types.newParameterizedType(List.class, EntryPagesEntry.class);
    JsonAdapter<List<EntryPagesEntry>> jsonAdapter = new Moshi.Builder().build().adapter(listType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_entry_pages", listJson).apply();
    getPreferences().edit().putLong("cache_entry_pages_time", DateTime.now().getMillis()).apply();
  }
  /**
   * An absent key gives "", which fromJson rejects with an IOException, so the result is an empty
   * list rather than null.
   */
  public List<EntryPagesEntry> getEntryPages() {
    Type listType = Types.newParameterizedType(List.class, EntryPagesEntry.class);
    JsonAdapter<List<EntryPagesEntry>> jsonAdapter = new Moshi.Builder().build().adapter(listType);
    try {
      String listJson = getPreferences().getString("cache_entry_pages", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }


  /**
   * Exit Link Activity
   */
  public void saveExitLinkActivity(List<ExitLinkActivityEntry> list) {
    // Writes cache_exit_link_activity and stamps cache_exit_link_activity_time; null input leaves
    // both as they were.
    if (list == null) return;
    Type listType = Types.newParameterizedType(List.class, ExitLinkActivityEntry.class);
    JsonAdapter<List<ExitLinkActivityEntry>> jsonAdapter = new Moshi.Builder().build().adapter(listType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_exit_link_activity", listJson).apply();
    getPreferences().edit().putLong("cache_exit_link_activity_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Reads the same key that saveExitLinkActivity writes; malformed or missing JSON yields an empty
   * list.
   */
  public List<ExitLinkActivityEntry> getExitLinkActivity() {
    Type listType = Types.newParameterizedType(List.class, ExitLinkActivityEntry.class);
    JsonAdapter<List<ExitLinkActivityEntry>> jsonAdapter = new Moshi.Builder().build().adapter(listType);
    try {
      String listJson = getPreferences().getString("cache_exit_link_activity", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }


  /**
   * External Links
   */
  public void saveExitLinks(List<ExitLinksEntry> list) {
    // Stores ExitLinksEntry items under cache_exit_links and stamps cache_exit_links_time.
    if (list == null) return;
    Type listType = Types.newParameterizedType(List.class, ExitLinksEntry.class);
    JsonAdapter<List<ExitLinksEntry>> jsonAdapter = new Moshi.Builder().build().adapter(listType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_exit_links", listJson).apply();
    getPreferences().edit().putLong("cache_exit_links_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Returns a freshly decoded list each time, or an empty list when decoding fails with an
   * IOException.
   */
  public List<ExitLinksEntry> getExitLinks() {
    Type listType = Types.newParameterizedType(List.class, ExitLinksEntry.class);
    JsonAdapter<List<ExitLinksEntry>> jsonAdapter = new Moshi.Builder().build().adapter(listType);
    try {
      String listJson = getPreferences().getString("cache_exit_links", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }


  /**
   * Exit Pages
   */
  public void saveExitPages(List<ExitPagesEntry> list) {
    // Writes cache_exit_pages and then cache_exit_pages_time with the current millis.
    if (list == null) return;
    Type listType = Types.newParameterizedType(List.class, ExitPagesEntry.class);
    JsonAdapter<List<ExitPagesEntry>> jsonAdapter = new Moshi.Builder().build().adapter(listType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_exit_pages", listJson).apply();
    getPreferences().edit().putLong("cache_exit_pages_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Decodes cache_exit_pages, falling back to an empty list when the stored text cannot be read as
   * JSON.
   */
  public List<ExitPagesEntry> getExitPages() {
    Type listType = Types.newParameterizedType(List.class, ExitPagesEntry.class);
    JsonAdapter<List<ExitPagesEntry>> jsonAdapter = new Moshi.Builder().build().adapter(listType);
    try {
      String listJson = getPreferences().getString("cache_exit_pages", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }


  /**
   * Stores the keyword analysis under cache_keyword_analysis and stamps
   * cache_keyword_analysis_time; null input does nothing.
   */
  public void saveKeywordAnalysis(List<KeywordAnalysisEntry> list) {
    if (list == null) return;
    Type cacheType = Types.newParameterizedType(List.class, KeywordAnalysisEntry.class);
    JsonAdapter<List<KeywordAnalysisEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_keyword_analysis", listJson).apply();
    getPreferences().edit().putLong("cache_keyword_analysis_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Both stored [] and an absent key end up as an empty list, the latter through the IOException
   * catch.
   */
  public List<KeywordAnalysisEntry> getKeywordAnalysis() {
    Type cacheType = Types.newParameterizedType(List.class, KeywordAnalysisEntry.class);
    JsonAdapter<List<KeywordAnalysisEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    try {
      String listJson = getPreferences().getString("cache_keyword_analysis", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }


  /**
   * Writes cache_mobile_devices and its _time key with the current millis; the element type comes
   * from the parameterized List type.
   */
  public void saveMobileDevices(List<MobileDevicesEntry> list) {
    if (list == null) return;
    Type cacheType = Types.newParameterizedType(List.class, MobileDevicesEntry.class);
    JsonAdapter<List<MobileDevicesEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_mobile_devices", listJson).apply();
    getPreferences().edit().putLong("cache_mobile_devices_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Returns an empty list when the cached JSON is missing or malformed.
   */
  public List<MobileDevicesEntry> getMobileDevices() {
    Type cacheType = Types.newParameterizedType(List.class, MobileDevicesEntry.class);
    JsonAdapter<List<MobileDevicesEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    try {
      String listJson = getPreferences().getString("cache_mobile_devices", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }


  /**
   * Stores cache_operating_systems and stamps cache_operating_systems_time, JSON first and
   * timestamp second.
   */
  public void saveOperatingSystems(List<OperatingSystemsEntry> list) {
    if (list == null) return;
    Type cacheType = Types.newParameterizedType(List.class, OperatingSystemsEntry.class);
    JsonAdapter<List<OperatingSystemsEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_operating_systems", listJson).apply();
    getPreferences().edit().putLong("cache_operating_systems_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Decodes into OperatingSystemsEntry objects; an IOException is printed and gives an empty list.
   */
  public List<OperatingSystemsEntry> getOperatingSystems() {
    Type cacheType = Types.newParameterizedType(List.class, OperatingSystemsEntry.class);
    JsonAdapter<List<OperatingSystemsEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    try {
      String listJson = getPreferences().getString("cache_operating_systems", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }


  /**
   * Writes cache_platforms and cache_platforms_time; a null list changes neither.
   */
  public void savePlatforms(List<PlatformsEntry> list) {
    if (list == null) return;
    Type cacheType = Types.newParameterizedType(List.class, PlatformsEntry.class);
    JsonAdapter<List<PlatformsEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_platforms", listJson).apply();
    getPreferences().edit().putLong("cache_platforms_time", DateTime.now().getMillis()).apply();
  }
  /**
   * A new list comes back on every call, empty if decoding throws an IOException.
   */
  public List<PlatformsEntry> getPlatforms() {
    Type cacheType = Types.newParameterizedType(List.class, PlatformsEntry.class);
    JsonAdapter<List<PlatformsEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    try {
      String listJson = getPreferences().getString("cache_platforms", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }


  /**
   * Encodes PopularPagesEntry items under cache_popular_pages and stamps cache_popular_pages_time.
   */
  public void savePopularPages(List<PopularPagesEntry> list) {
    if (list == null) return;
    Type cacheType = Types.newParameterizedType(List.class, PopularPagesEntry.class);
    JsonAdapter<List<PopularPagesEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_popular_pages", listJson).apply();
    getPreferences().edit().putLong("cache_popular_pages_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Falls back to an empty list when cache_popular_pages is absent or not well-formed JSON.
   */
  public List<PopularPagesEntry> getPopularPages() {
    Type cacheType = Types.newParameterizedType(List.class, PopularPagesEntry.class);
    JsonAdapter<List<PopularPagesEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    try {
      String listJson = getPreferences().getString("cache_popular_pages", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }


  /**
   * Stores RecentPageloadActivityEntry items under cache_recent_activity; clearCache backdates
   * cache_recent_activity_time to match.
   */
  public void saveRecentActivity(List<RecentPageloadActivityEntry> list) {
    if (list == null) return;
    Type cacheType = Types.newParameterizedType(List.class, RecentPageloadActivityEntry.class);
    JsonAdapter<List<RecentPageloadActivityEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_recent_activity", listJson).apply();
    getPreferences().edit().putLong("cache_recent_activity_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Reads cache_recent_activity and decodes it as page-load activity entries, or returns an empty
   * list on an IOException.
   */
  public List<RecentPageloadActivityEntry> getRecentActivity() {
    Type cacheType = Types.newParameterizedType(List.class, RecentPageloadActivityEntry.class);
    JsonAdapter<List<RecentPageloadActivityEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    try {
      String listJson = getPreferences().getString("cache_recent_activity", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }


  /**
   * Writes cache_recent_came_from, a separate key from the plain cache_came_from used by
   * saveCameFrom, and stamps its own timestamp.
   */
  public void saveRecentCameFrom(List<RecentCameFromEntry> list) {
    if (list == null) return;
    Type cacheType = Types.newParameterizedType(List.class, RecentCameFromEntry.class);
    JsonAdapter<List<RecentCameFromEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_recent_came_from", listJson).apply();
    getPreferences().edit().putLong("cache_recent_came_from_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Decodes RecentCameFromEntry items; an empty or malformed value gives an empty list.
   */
  public List<RecentCameFromEntry> getRecentCameFrom() {
    Type cacheType = Types.newParameterizedType(List.class, RecentCameFromEntry.class);
    JsonAdapter<List<RecentCameFromEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    try {
      String listJson = getPreferences().getString("cache_recent_came_from", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }


  /**
   * Writes cache_recent_keyword_activity and then cache_recent_keyword_activity_time; null input
   * is ignored.
   */
  public void saveRecentKeywordActivity(List<RecentKeywordActivityEntry> list) {
    if (list == null) return;
    Type cacheType = Types.newParameterizedType(List.class, RecentKeywordActivityEntry.class);
    JsonAdapter<List<RecentKeywordActivityEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_recent_keyword_activity", listJson).apply();
    getPreferences().edit().putLong("cache_recent_keyword_activity_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Returns an empty list when decoding throws an IOException, so it never returns null for a
   * missing key.
   */
  public List<RecentKeywordActivityEntry> getRecentKeywordActivity() {
    Type cacheType = Types.newParameterizedType(List.class, RecentKeywordActivityEntry.class);
    JsonAdapter<List<RecentKeywordActivityEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    try {
      String listJson = getPreferences().getString("cache_recent_keyword_activity", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }


  /**
   * Stores cache_recent_visitor_activity and stamps its _time key with the current millis.
   */
  public void saveRecentVisitorActivity(List<RecentVisitorActivityEntry> list) {
    if (list == null) return;
    Type cacheType = Types.newParameterizedType(List.class, RecentVisitorActivityEntry.class);
    JsonAdapter<List<RecentVisitorActivityEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_recent_visitor_activity", listJson).apply();
    getPreferences().edit().putLong("cache_recent_visitor_activity_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Decodes RecentVisitorActivityEntry items, falling back to an empty list on missing or
   * malformed JSON.
   */
  public List<RecentVisitorActivityEntry> getRecentVisitorActivity() {
    Type cacheType = Types.newParameterizedType(List.class, RecentVisitorActivityEntry.class);
    JsonAdapter<List<RecentVisitorActivityEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    try {
      String listJson = getPreferences().getString("cache_recent_visitor_activity", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }


  /**
   * Writes cache_returning_visits and cache_returning_visits_time in two separate applies.
   */
  public void saveReturningVisits(List<ReturningVisitsEntry> list) {
    if (list == null) return;
    Type cacheType = Types.newParameterizedType(List.class, ReturningVisitsEntry.class);
    JsonAdapter<List<ReturningVisitsEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_returning_visits", listJson).apply();
    getPreferences().edit().putLong("cache_returning_visits_time", DateTime.now().getMillis()).apply();
  }
  /**
   * An absent key yields "", which makes fromJson throw; the catch turns that into an empty list.
   */
  public List<ReturningVisitsEntry> getReturningVisits() {
    Type cacheType = Types.newParameterizedType(List.class, ReturningVisitsEntry.class);
    JsonAdapter<List<ReturningVisitsEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    try {
      String listJson = getPreferences().getString("cache_returning_visits", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }


  /**
   * Stores SearchEnginesEntry items under cache_search_engines and stamps
   * cache_search_engines_time.
   */
  public void saveSearchEngines(List<SearchEnginesEntry> list) {
    if (list == null) return;
    Type cacheType = Types.newParameterizedType(List.class, SearchEnginesEntry.class);
    JsonAdapter<List<SearchEnginesEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_search_engines", listJson).apply();
    getPreferences().edit().putLong("cache_search_engines_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Returns newly decoded entries, or an empty list when decoding fails with an IOException.
   */
  public List<SearchEnginesEntry> getSearchEngines() {
    Type cacheType = Types.newParameterizedType(List.class, SearchEnginesEntry.class);
    JsonAdapter<List<SearchEnginesEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    try {
      String listJson = getPreferences().getString("cache_search_engines", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }


  /**
   * Writes cache_visit_length and its timestamp; null leaves both untouched.
   */
  public void saveVisitLength(List<VisitLengthEntry> list) {
    if (list == null) return;
    Type cacheType = Types.newParameterizedType(List.class, VisitLengthEntry.class);
    JsonAdapter<List<VisitLengthEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_visit_length", listJson).apply();
    getPreferences().edit().putLong("cache_visit_length_time", DateTime.now().getMillis()).apply();
  }
  /**
   * The preference is read before the try block; getString throws no IOException, so only failures
   * inside fromJson reach the catch, and they yield an empty list.
   */
  public List<VisitLengthEntry> getVisitLength() {
    Type cacheType = Types.newParameterizedType(List.class, VisitLengthEntry.class);
    JsonAdapter<List<VisitLengthEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    String listJson = getPreferences().getString("cache_visit_length", "");
    try {
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }

  /**
   * Stores SettingsDeviceEntry items under cache_settings and stamps cache_settings_time, which
   * clearCache also backdates.
   */
  public void saveSettingsList(List<SettingsDeviceEntry> list) {
    if (list == null) return;
    Type cacheType = Types.newParameterizedType(List.class, SettingsDeviceEntry.class);
    JsonAdapter<List<SettingsDeviceEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_settings", listJson).apply();
    getPreferences().edit().putLong("cache_settings_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Like getVisitLength, it reads the string outside the try block; a missing or malformed value
   * becomes an empty list.
   */
  public List<SettingsDeviceEntry> getSettingsList() {
    Type cacheType = Types.newParameterizedType(List.class, SettingsDeviceEntry.class);
    JsonAdapter<List<SettingsDeviceEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    String listJson = getPreferences().getString("cache_settings", "");
    try {
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }

  /**
   * Writes VisitorPathsHeaderEntry items to cache_visitor_paths, then the current millis to
   * cache_visitor_paths_time.
   */
  public void saveVisitorPaths(List<VisitorPathsHeaderEntry> list) {
    if (list == null) return;
    Type cacheType = Types.newParameterizedType(List.class, VisitorPathsHeaderEntry.class);
    JsonAdapter<List<VisitorPathsHeaderEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    String listJson = jsonAdapter.toJson(list);
    getPreferences().edit().putString("cache_visitor_paths", listJson).apply();
    getPreferences().edit().putLong("cache_visitor_paths_time", DateTime.now().getMillis()).apply();
  }
  /**
   * Decodes cache_visitor_paths into header entries, returning an empty list whenever fromJson
   * throws an IOException.
   */
  public List<VisitorPathsHeaderEntry> getVisitorPaths() {
    Type cacheType = Types.newParameterizedType(List.class, VisitorPathsHeaderEntry.class);
    JsonAdapter<List<VisitorPathsHeaderEntry>> jsonAdapter = new Moshi.Builder().build().adapter(cacheType);
    try {
      String listJson = getPreferences().getString("cache_visitor_paths", "");
      return jsonAdapter.fromJson(listJson);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }
}
