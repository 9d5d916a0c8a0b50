/*
 * Shows one list: the first row switches push registration of this install on the server, the next
 * rows switch notifications for each device on the account, and the remaining rows edit the shared
 * preferences listed in PREFERENCES. onResume builds the adapter and either loads the device list
 * through StatCounterService or shows the copy cached in StateManager. Each change on a
 * registration or device row sends one request through sendDeviceCall, and its success reloads the
 * list. Preference rows write straight to SharedPreferences, which every Base screen hears through
 * its preference listener. All requests live in the compositeDisposable that Base disposes with
 * the view.
 */
package com.tortadex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tortadex.android.models.entries.SettingsDeviceEntry;
import com.tortadex.android.services.NetworkServices;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.statcounterapp.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Push registration of this device, the notification switch of each of the account's devices, and
 * the preferences the reports read. Keys ending in "_refresh" make the screens that use them
 * reload.
 */
public class Settings extends Base {

    /**
     * These strings are both the values stored in the preferences and the labels shown in the
     * choice dialog.
     */
    private static final String[] DEVICE_TYPES = {"all", "desktop", "mobile", "tablet"};
    private static final String[] SEARCH_ENGINES = {"all", "google", "bing", "yahoo", "duckduckgo"};

    // Preference rows: key, title, default (Boolean for a switch, String for a choice)
    private static final Object[][] PREFERENCES = {
            {"prefs_visit_type_refresh", "Project list visit type", "page_views"},
            {"prefs_hide_hidden_projects_refresh", "Hide hidden projects", true},
            {"prefs_project_list_compact_mode", "Compact project list", false},
            {"prefs_browsers_device_type_refresh", "Browsers device type", "all"},
            {"prefs_operating_systems_device_type_refresh", "Operating systems device type", "all"},
            {"prefs_recent_activity_device_type_refresh", "Page view activity device type", "all"},
            {"prefs_exit_links_device_type_refresh", "Exit link activity device type", "all"},
            {"prefs_download_links_device_type_refresh", "Download activity device type", "all"},
            {"prefs_came_from_exclude_internal_links_refresh", "Came from: exclude internal links", true},
            {"prefs_came_from_exclude_search_engines_refresh", "Came from: exclude search engines", true},
            {"prefs_came_from_group_by_domain_refresh", "Came from: group by domain", true},
            {"prefs_recent_keywords_exclude_internal_links_refresh", "Keyword activity: exclude internal links", true},
            {"prefs_recent_keywords_exclude_encrypted_keywords_refresh", "Keyword activity: exclude encrypted keywords", false},
            {"prefs_keyword_analysis_se_grouping_refresh", "Keyword analysis search engines", "all"},
            {"prefs_keyword_analysis_exclude_encrypted_keywords_refresh", "Keyword analysis: exclude encrypted keywords", false},
    };

    /**
     * Starts empty, so before the first load the list holds only the registration row, shown as
     * not registered, and the preference rows.
     */
    private List<SettingsDeviceEntry> devices = new ArrayList<>();

    public static Settings newInstance() {
        return new Settings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTitle = "Settings";
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Index 3 is the item after Summary, Activity and Reports, so the bottom bar marks this
        // screen.
        getBottomNavigation().getMenu().getItem(3).setChecked(true);
        // The list is not paged; without this, scrolling to the end would call loadMore, add
        // PAGE_SIZE to offset and fetch the same devices again.
        disableLoadMore();
        // The adapter reads the enclosing devices field on each bind, so showDevices only has to
        // replace that field and notify.
        recyclerView.setAdapter(new ListItemAdapter());
        setupRecyclerView(recyclerView);

        // The device list is cached for ten minutes like the reports
        if (new DateTime(preferences.getLong("cache_settings_time", DateTime.now(dateTimeZone).minusYears(10).getMillis()))
                .plusMinutes(10).isBefore(DateTime.now(dateTimeZone))) {
            // Also reached when no time is stored: the default is ten years ago, and ten years ago
            // plus ten minutes is still before now.
            loadData(true);
        } else {
            // This is the list saved by the last successful load or device switch change.
            showDevices(StateManager.getInstance(getContext()).getSettingsList());
        }
    }

    @Override
    public void loadData(boolean refresh) {
        super.loadData(refresh);
        // getDevices blocks, so it runs on an io thread, and the reply comes back on the main
        // thread. Base disposes compositeDisposable in onDestroyView, so a reply that arrives
        // after the view is gone is dropped.
        compositeDisposable.add(Single.fromCallable(() -> StatCounterService.getInstance(getContext()).getDevices())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Saved before it is shown, so a resume within the cache window can show it
                    // without a request.
                    StateManager.getInstance(getContext()).saveSettingsList(list);
                    showDevices(list);
                }, throwable -> showError()));
    }

    private void showDevices(List<SettingsDeviceEntry> list) {
        devices = list;
        firstLoad = false;
        if (recyclerView != null) {
            // Both callers run after onResume has set the adapter, so it is not null while the
            // view exists.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        showContent();
    }

    /**
     * Sends one device call, then reloads the device list.
     */
    private void sendDeviceCall(String url) {
        // The reply body is ignored: any success reloads the whole list, so row 0 and the device
        // rows reflect the server. A failure shows the error toast and leaves the list as it was.
        compositeDisposable.add(Single.fromCallable(() -> NetworkServices.fetchJson(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> loadData(true), throwable -> showError()));
    }

    /**
     * Finds the account device whose id token equals the push token stored for this install; null
     * means this install is not in the loaded list.
     */
    private SettingsDeviceEntry thisDevice() {
        String token = StateManager.getInstance(getContext()).getDeviceToken();
        for (SettingsDeviceEntry device : devices) {
            if (device.getDeviceIdToken().equals(token)) return device;
        }
        return null;
    }

    @Override
    protected int getViewRes() {
        return R.layout.recyclerview;
    }

    /**
     * Row 0 registers this device, the account's devices follow, then the preferences.
     */
    public class ListItemAdapter extends RecyclerView.Adapter<ListItemAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout; its kind is decided only in onBindViewHolder.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_settings, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Clears the listener a recycled holder still carries, so the setChecked calls below
            // don't fire it and send a request for another row.
            holder.switchView.setOnCheckedChangeListener(null);
            holder.itemView.setOnClickListener(null);
            // Choice rows hide the switch, so a recycled holder must get it back.
            holder.switchView.setVisibility(View.VISIBLE);

            if (position == 0) {
                boolean registered = thisDevice() != null;
                holder.titleTextView.setText("Notifications on this device");
                holder.summaryTextView.setText(registered ? "Registered" : "Not registered");
                holder.switchView.setChecked(registered);
                // Turning it on adds this install's token on the server and turning it off deletes
                // it; the reload that follows recomputes row 0.
                holder.switchView.setOnCheckedChangeListener((button, checked) -> sendDeviceCall(checked
                        ? StatCounterService.getInstance(getContext()).getAddDeviceTokenString()
                        : StatCounterService.getInstance(getContext()).getDelDeviceTokenString()));
            } else if (position <= devices.size()) {
                // Row 0 is the registration row, so device rows are shifted by one: with 2
                // devices, rows 1 and 2 are devices and row 3 is the first preference.
                SettingsDeviceEntry device = devices.get(position - 1);
                holder.titleTextView.setText(device.getName());
                holder.summaryTextView.setText("Notifications");
                // A missing value or any value other than 1 shows as off.
                holder.switchView.setChecked(device.getNotificationsEnabled() != null && device.getNotificationsEnabled() == 1);
                holder.switchView.setOnCheckedChangeListener((button, checked) -> {
                    device.setNotificationsEnabled(checked ? 1 : 0);
                    // Cached before the request, so a resume within the cache window shows the new
                    // state even before the reload finishes.
                    StateManager.getInstance(getContext()).saveSettingsList(devices);
                    sendDeviceCall(StatCounterService.getInstance(getContext()).getDeviceNotificationsActiveString(checked, device.getDeviceIdToken()));
                });
            } else {
                // With 2 devices, position 3 gives 3 - 1 - 2 = 0, the first preference, and the
                // last position, 17, gives index 14, the last of the 15 entries.
                Object[] preference = PREFERENCES[position - 1 - devices.size()];
                String key = (String) preference[0];
                holder.titleTextView.setText((String) preference[1]);
                // The type of the default picks the row kind: a Boolean gets the switch, a String
                // gets a choice dialog.
                if (preference[2] instanceof Boolean) {
                    holder.summaryTextView.setText("");
                    holder.switchView.setChecked(preferences.getBoolean(key, (Boolean) preference[2]));
                    holder.switchView.setOnCheckedChangeListener((button, checked) ->
                            preferences.edit().putBoolean(key, checked).apply());
                } else {
                    String value = preferences.getString(key, (String) preference[2]);
                    // Visit type has its own two choices, search engine grouping uses
                    // SEARCH_ENGINES, and every other string key uses DEVICE_TYPES.
                    String[] choices = key.equals("prefs_visit_type_refresh") ? new String[]{"page_views", "unique_visits"}
                            : key.equals("prefs_keyword_analysis_se_grouping_refresh") ? SEARCH_ENGINES : DEVICE_TYPES;
                    holder.summaryTextView.setText(value);
                    holder.switchView.setVisibility(View.GONE);
                    // If the stored value is not among the choices, indexOf gives -1 and the
                    // dialog opens with nothing checked.
                    holder.itemView.setOnClickListener(view -> new AlertDialog.Builder(getContext())
                            .setTitle((String) preference[1])
                            .setSingleChoiceItems(choices, Arrays.asList(choices).indexOf(value), (dialog, which) -> {
                                preferences.edit().putString(key, choices[which]).apply();
                                // The position is read at click time because the holder may have
                                // moved; rebinding shows the new value in the summary.
                                notifyItemChanged(holder.getAdapterPosition());
                                dialog.dismiss();
                            })
                            .show());
                }
            }
        }

        @Override
        public int getItemCount() {
            // One registration row, then the devices, then the preferences: with 2 devices that is
            // 1 + 2 + 15 = 18 rows.
            return 1 + devices.size() + PREFERENCES.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleTextView;
            TextView summaryTextView;
            SwitchCompat switchView;

            ViewHolder(View view) {
                super(view);
                titleTextView = view.findViewById(R.id.settings_title);
                summaryTextView = view.findViewById(R.id.settings_summary);
                switchView = view.findViewById(R.id.settings_switch);
            }
        }
    }
}
