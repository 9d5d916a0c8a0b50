/*
 * Shows how visits split across desktop, mobile, tablet, console and unknown, as a list under one
 * header row. onResume either reuses the list StateManager holds, when the cache time is under ten
 * minutes old, or calls loadData. loadData fetches the counts off the main thread, turns the first
 * response row into up to five entries with percentage shares, saves them and sets a new adapter.
 * The adapter maps each row's position to a platform and, depending on the activity's switch,
 * shows a percent with a bar or a raw page-view count.
 */
package com.tortadex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.tortadex.android.models.entries.PlatformsEntry;
import com.tortadex.android.services.ChartFactory;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.android.views.SwitchView;
import com.tortadex.statcounterapp.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class Platforms extends Base {

    /**
     * Rebuilt on every cache read or load and set anew on recyclerView, rather than notified.
     */
    private ListItemAdapter adapter;
    /**
     * Holds the entries in the fixed order desktop, mobile, tablet, console, then an optional
     * unknown; the adapter maps rows onto this order.
     */
    private List<PlatformsEntry> entryList;

    public static Platforms newInstance() {
        return new Platforms();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentTitle = getResources().getString(R.string.platforms);
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getViewRes() {
        return R.layout.recyclerview;
    }

    @Override
    public void onStart() {
        super.onStart();

        // These titles match the header's right-column text in each switch state.
        setSwitchTitles("Percent", "Page Views");
        // All platform counts come from one response row, so paging is off and loadMore does
        // nothing.
        disableLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();

        getBottomNavigation().getMenu().getItem(2).setChecked(true);

        setDateLayout(dateRangeTextView);

        // With no stored time the default is ten years back, which is always stale and forces a
        // load.
        DateTime cacheDate = new DateTime(preferences.getLong("cache_platforms_time", DateTime.now(dateTimeZone).minusYears(10).getMillis()));
        // Ten-minute cache: saved at 12:00 and resumed at 12:05, the saved list is shown; resumed
        // at 12:11, the data reloads.
        if (cacheDate.plusMinutes(10).isBefore(DateTime.now(dateTimeZone))) {
            loadData(true);
        } else {
            entryList = StateManager.getInstance(getContext()).getPlatforms();

            adapter = new ListItemAdapter(entryList);
            recyclerView.setAdapter(adapter);

            // An empty cached list shows the empty state, and the adapter reports zero rows.
            if (entryList.isEmpty()) {
                showEmpty();
            } else {
                showContent();
            }
        }

        setupRecyclerView(recyclerView);
    }

    @Override
    public void loadData(boolean isReset) {
        // The base call runs first; if isRefreshing is still set afterwards, no request is made.
        super.loadData(isReset);
        if (isRefreshing) {
            return;
        }

        // The service call runs on the io scheduler and the result is handled on the main thread;
        // an error only calls showError.
        compositeDisposable.add(Single
                .fromCallable(() -> StatCounterService
                        .getInstance(getContext())
                        .getPlatforms(
                                StateManager
                                .getInstance(getContext())
                                .getSelectedProjectId(),
                        getStartDate(),
                        getEndDate()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // Only the first row of the response is read; an empty response yields an
                    // empty list.
                    if (data.size() > 0) {
                        PlatformsEntry desktop = new PlatformsEntry();
                        desktop.setDesktop(data.get(0).getDesktop());
                        PlatformsEntry mobile = new PlatformsEntry();
                        mobile.setMobile(data.get(0).getMobile());
                        PlatformsEntry tablet = new PlatformsEntry();
                        tablet.setTablet(data.get(0).getTablet());
                        PlatformsEntry console = new PlatformsEntry();
                        console.setConsole(data.get(0).getConsole());
                        PlatformsEntry other = new PlatformsEntry();
                        other.setUnknown(data.get(0).getUnknown());

                        // The sum is a float because the first term is cast, so the divisions
                        // below keep their fraction.
                        float total =
                                (float) Integer.parseInt(desktop.getDesktop()) +
                                        Integer.parseInt(mobile.getMobile()) +
                                        Integer.parseInt(tablet.getTablet()) +
                                        Integer.parseInt(console.getConsole());

                        // With a zero total no percentage is set, which also avoids dividing by
                        // zero.
                        if (total > 0) {
                            if (other.getUnknown() != null) {
                                // Unknown joins the total before any share is computed, so all
                                // shares use one denominator: desktop 60, mobile 30, tablet 10,
                                // console 0 and unknown 20 give a total of 120 and desktop 50%.
                                total += Integer.parseInt(other.getUnknown());
                                other.setPercentage(
                                        ((Integer.parseInt(other.getUnknown()) / total) * 100));
                            }

                            // Without unknown, the same counts give a total of 100, so desktop is
                            // 60.0, mobile 30.0 and tablet 10.0.
                            desktop.setPercentage(Integer.parseInt(desktop.getDesktop()) / total * 100);
                            mobile.setPercentage(Integer.parseInt(mobile.getMobile()) / total * 100);
                            tablet.setPercentage(Integer.parseInt(tablet.getTablet()) / total * 100);
                            console.setPercentage(Integer.parseInt(console.getConsole()) / total * 100);
                        }

                        // The four known platforms are always listed, even at zero, in the order
                        // the adapter's switch expects.
                        entryList = new ArrayList<>();
                        entryList.add(desktop);
                        entryList.add(mobile);
                        entryList.add(tablet);
                        entryList.add(console);

                        // Unknown becomes the fifth row only when it is present and not the string
                        // "0".
                        if (other.getUnknown() != null) {
                            if (!other.getUnknown().equals("0")) {
                                entryList.add(other);
                            }
                        }
                    } else {
                        entryList = new ArrayList<>();
                    }
                    // The list is saved whether or not it is empty, so a cached read can show the
                    // empty state too.
                    StateManager.getInstance(getContext()).savePlatforms(entryList);

                    adapter = new ListItemAdapter(entryList);
                    // The adapter is attached only while recyclerView is non-null; the list is
                    // saved either way.
                    if (recyclerView != null) {
                        recyclerView.setAdapter(adapter);
                    }

                    firstLoad = false;
                    isRefreshing = false;

                    // An empty response leaves zero adapter rows and shows the empty state; any
                    // non-empty response gives five or six rows.
                    if (data.size() == 0 && adapter.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                    }

                    submitTracking();
                }, err -> showError()));
    }

    @Override
    public void loadMore() {
        // Load more is disabled for this view in onStart.
    }

    /**
     * Shows a header at position 0 and one row per entry below it, so the entry index is always
     * the position minus one.
     */
    public class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<PlatformsEntry> listEntries;

        public ListItemAdapter(List<PlatformsEntry> listEntries) {
            this.listEntries = listEntries;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v;
            // View type 0 from getItemViewType is the header; any other type inflates an entry
            // row.
            if (viewType == 0) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_icon_chart_hits, parent, false);
                return new HeaderViewHolder(v);
            }

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_icon_chart_hits, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The switch is read from the activity on every bind.
            SwitchView switchView = getActivity().findViewById(R.id.switch_view);

            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

                headerViewHolder.leftTextView.setText("Platform");

                // Unchecked means percent mode and checked means page-view counts, matching the
                // titles set in onStart.
                if (!switchView.isChecked()) {
                    headerViewHolder.rightTextView.setText("Percent");
                } else {
                    headerViewHolder.rightTextView.setText("Page Views");
                }
            } else if (holder instanceof ItemViewHolder) {
                ItemViewHolder viewHolder = (ItemViewHolder) holder;

                PlatformsEntry entry = listEntries.get(position - 1);

                float percentage = entry.getPercentage();

                String hits;
                int icon;
                String name;

                // The entry index picks the platform, from 0 for desktop to 3 for console, and
                // anything higher is unknown; this must stay in step with the order loadData
                // builds.
                switch (position - 1) {
                    case 0:
                        name = "Desktop";
                        hits = entry.getDesktop();
                        icon = R.drawable.ic_platform_desktop;
                        break;
                    case 1:
                        name = "Mobile";
                        hits = entry.getMobile();
                        icon = R.drawable.ic_platform_mobile;
                        break;
                    case 2:
                        name = "Tablet";
                        hits = entry.getTablet();
                        icon = R.drawable.ic_platform_tablet;
                        break;
                    case 3:
                        name = "Console";
                        hits = entry.getConsole();
                        icon = R.drawable.ic_platform_icon_console;
                        break;
                    default:
                        name = "Unknown";
                        hits = entry.getUnknown();
                        icon = R.drawable.ic_platform_unknown;
                        break;
                }

                viewHolder.titleTextView.setText(name);

                viewHolder.iconView.setImageDrawable(VectorDrawableCompat.create(getContext().getResources(),
                        icon, getContext().getTheme()));
                // Percent text has one decimal place in the default locale, so 33.333 shows as
                // 33.3%, and the bar uses the same value.
                if (!switchView.isChecked()) {
                    viewHolder.hitsTextView.setText(String.format(Locale.getDefault(),
                            "%.01f%%", percentage));

                    ChartFactory.buildSingleHorizontalBarChart(getContext(), viewHolder.chart,
                            entry.getPercentage());
                } else {
                    // Page-view mode shows the formatted raw count and hides the bar while keeping
                    // its space.
                    viewHolder.hitsTextView.setText(Utilities.getFormattedNumber(hits));

                    viewHolder.chart.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // An empty list yields no rows at all, not even the header; otherwise five entries
            // give six rows.
            if (listEntries.size() == 0) {
                return 0;
            }
            return listEntries != null ? listEntries.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            return (position == 0) ? 0 : 1;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.title_text_view)
            TextView titleTextView;

            @BindView(R.id.hits_text_view)
            TextView hitsTextView;

            @BindView(R.id.chart)
            HorizontalBarChart chart;

            @BindView(R.id.icon_view)
            ImageView iconView;

            public ItemViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.left_text_view)
            TextView leftTextView;

            @BindView(R.id.right_text_view)
            TextView rightTextView;

            public HeaderViewHolder(@NonNull View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }
        }
    }
}
