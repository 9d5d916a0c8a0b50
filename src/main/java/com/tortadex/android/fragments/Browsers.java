/*
 * Shows browser statistics for the selected project and date range as a list led by one header
 * row. On resume it either reuses the browsers cached in StateManager, when the cache is under ten
 * minutes old, or calls loadData, which fetches from StatCounterService off the main thread, saves
 * the result back and rebuilds the adapter. The adapter reads the activity's switch view on every
 * bind to show either percentages with a bar chart or page-view counts.
 */
package com.tortadex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.tortadex.android.models.entries.BrowsersEntry;
import com.tortadex.android.services.ChartFactory;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.android.views.SwitchView;
import com.tortadex.statcounterapp.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class Browsers extends Base {

    private ListItemAdapter adapter;
    private List<BrowsersEntry> entryList;

    public static Browsers newInstance() {
        return new Browsers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTitle = getResources().getString(R.string.browsers);
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paging is switched off because the browsers list comes from one request that takes no
        // offset.
        disableLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        setDateLayout(dateRangeTextView);
        setSwitchTitles("Percent", "Page Views");

        // With no stored timestamp the default is ten years ago, so the first visit always
        // fetches. Otherwise the cache goes stale ten minutes after its timestamp: saved at minute
        // 0, a resume at minute 5 reuses it, one at minute 11 refetches.
        if (new DateTime(preferences.getLong("cache_browsers_time", DateTime.now(dateTimeZone).minusYears(10).getMillis()))
                .plusMinutes(10).isBefore(DateTime.now(dateTimeZone))) {
            loadData(true);
        } else {
            List<BrowsersEntry> listEntries = StateManager.getInstance(getContext()).getBrowsers();
            // The adapter holds the cached list itself; an empty list gives zero rows, not even
            // the header, so the empty view is shown instead.
            adapter = new ListItemAdapter(listEntries);
            recyclerView.setAdapter(adapter);
            if (listEntries.isEmpty()) {
                showEmpty();
            } else {
                showContent();
            }
        }
        setupRecyclerView(recyclerView);
        // Marks the third bottom-navigation item as selected for this screen.
        getBottomNavigation().getMenu().getItem(2).setChecked(true);
    }

    @Override
    public void loadData(boolean refresh) {
        super.loadData(refresh);
        // Returns without fetching when isRefreshing is still set after the base call.
        if (isRefreshing) return;
        // The fetch runs on an IO thread and the result is delivered on the main thread; the
        // subscription is kept in compositeDisposable alongside the fragment's other requests.
        compositeDisposable.add(Single.fromCallable(() -> StatCounterService.getInstance(getContext()).getBrowsers(StateManager.getInstance(getContext()).getSelectedProjectId(), getStartDate(), getEndDate()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listEntries -> {
                    StateManager.getInstance(getContext()).saveBrowsers(listEntries);
                    this.entryList = listEntries;
                    adapter = new ListItemAdapter(listEntries);
                    // The views may already be unbound when the response arrives, so the adapter
                    // is only attached while recyclerView still exists.
                    if (recyclerView != null) {
                        recyclerView.setAdapter(adapter);
                    }
                    firstLoad = false;
                    isRefreshing = false;
                    // For an empty result both counts are zero, since getItemCount returns 0 for
                    // an empty list.
                    if (listEntries.size() == 0 && adapter.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                    }
                    submitTracking();
                }, throwable -> {
                    // A failed fetch shows the error state and leaves firstLoad and isRefreshing
                    // unchanged.
                    showError();
                }));

    }

    @Override
    protected int getViewRes() {
        return R.layout.recyclerview;
    }

    /**
     * Adapter with a header at position 0 and one row per entry after it, so entry i sits at
     * position i + 1.
     */
    public class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<BrowsersEntry> listEntries;

        public class HeaderViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.left_text_view)
            TextView leftTextView;
            @BindView(R.id.right_text_view)
            TextView rightTextView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.chart)
            HorizontalBarChart chart;
            @BindView(R.id.hits_text_view)
            TextView hitsTextView;
            @BindView(R.id.icon_view)
            ImageView iconView;
            @BindView(R.id.title_text_view)
            TextView titleTextView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public ListItemAdapter(List<BrowsersEntry> listEntries) {
            this.listEntries = listEntries;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_icon_chart_hits, parent, false);
                return new HeaderViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_icon_chart_hits, parent, false);
                return new ItemViewHolder(view);
            }
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The switch view is read from the activity on every bind, so rows rebound after it
            // flips follow the new mode.
            SwitchView switchView = getActivity().findViewById(R.id.switch_view);
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = ((HeaderViewHolder) holder);
                headerViewHolder.leftTextView.setText("Browser");
                if (!switchView.isChecked()) {
                    headerViewHolder.rightTextView.setText("Percent");
                } else {
                    headerViewHolder.rightTextView.setText("Page Views");
                }
            } else if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = ((ItemViewHolder) holder);
                // Position 0 is the header, so the entry index is one less: position 3 shows entry
                // 2.
                BrowsersEntry entry = listEntries.get(position - 1);
                itemViewHolder.titleTextView.setText(entry.getBrowserCombined());
                // Lowercasing with Locale.ROOT keeps the icon path independent of the device
                // language.
                String imageFile = Utilities.filePathForBrowser(entry.getBrowserName().toLowerCase(Locale.ROOT), entry.getBrowserVersion());
                itemViewHolder.iconView.setImageDrawable(Utilities.getDrawable(getContext(), imageFile));
                if (!switchView.isChecked()) {
                    float percentagePageViews = Utilities.percentageStringToFloat(entry.getPercentage());
                    // Percent mode: the percentage string is parsed to a float and shown with one
                    // decimal in the device locale, so 42.37 becomes 42.4%, and the same value
                    // sizes the bar chart.
                    itemViewHolder.hitsTextView.setText(String.format(Locale.getDefault(), "%.01f%%", percentagePageViews));
                    ChartFactory.buildSingleHorizontalBarChart(getContext(), itemViewHolder.chart, percentagePageViews);
                } else {
                    itemViewHolder.hitsTextView.setText(Utilities.getFormattedNumber(entry.getPageViews()));
                    // Page-view mode hides the chart but keeps its space in the row.
                    itemViewHolder.chart.setVisibility(View.INVISIBLE);
                }
            }
        }

        public int getItemCount() {
            // An empty list yields no rows at all; otherwise the count is entries plus the header,
            // so 3 entries give 4 rows.
            if (listEntries.size() == 0) {
                return 0;
            } else {
                return listEntries != null ? listEntries.size() + 1 : 1;
            }
        }

        public int getItemViewType(int position) {
            // Type 0 inflates the header layout and type 1 the entry layout in onCreateViewHolder.
            if (position == 0) {
                return 0;
            }
            return 1;
        }
    }
}
