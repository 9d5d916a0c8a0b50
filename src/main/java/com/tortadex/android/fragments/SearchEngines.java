/*
 * Lists a project's top search engines with an icon and either a percentage bar or a page-view
 * count per engine. On resume it reuses StateManager's stored list when the cache time is under
 * ten minutes old, and otherwise calls loadData. loadData fetches on an I/O thread and, on the
 * main thread, saves the response and attaches a new adapter. The adapter shows a header at
 * position 0 followed by one row per engine, with the activity's switch view choosing the display
 * mode.
 */
package com.tortadex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.tortadex.android.models.entries.SearchEnginesEntry;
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

/**
 * This class displays the top search engines statistic
 */
public class SearchEngines extends Base {
    /**
     * Holds the latest fetched response. It is not updated on the cached path in onResume.
     */
    private List<SearchEnginesEntry> entryList;
    /**
     * Replaced on every cache read and every successful fetch.
     */
    private ListItemAdapter adapter;

    public static SearchEngines newInstance(){
        return new SearchEngines();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTitle = getResources().getString(R.string.search_engines);
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
    }
    /**
     *  Called when the fragment is ready to be visible
     *  Responsible for holidng the default behaviour for the branch of the
     *  app that displays this feed
     */
    @Override
    public void onStart(){
        super.onStart();
        // This stat has no further pages.
        disableLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        setDateLayout(dateRangeTextView);
        // Unlike in ReturningVisits, the date layout, switch titles and navigation selection are
        // set on every resume rather than in onStart.
        setSwitchTitles("Percent", "Page Views");

        // Refresh only if the stored data is more than 10 minutes old
        if (new DateTime(preferences.getLong("cache_search_engines_time",
                DateTime.now(dateTimeZone).minusYears(10).getMillis()))
                .plusMinutes(10)
                .isBefore(DateTime.now(dateTimeZone))) {
            // A missing saved time defaults to ten years ago, so the first visit always fetches.
            loadData(true);
        } else {
            // Cached path: the list comes straight from StateManager, with no network call.
            List<SearchEnginesEntry> searchEngines = StateManager.getInstance(getContext()).getSearchEngines();
            adapter = new ListItemAdapter(searchEngines);
            recyclerView.setAdapter(adapter);
            if(searchEngines.isEmpty()) {
                showEmpty();
            } else {
                showContent();
            }
        }
        setupRecyclerView(recyclerView);
        getBottomNavigation().getMenu().getItem(2).setChecked(true);
    }

    /**
     *  Load and display the data
     * @param refresh true to start again from the first page
     */
    @Override
    public void loadData(boolean refresh) {
        super.loadData(refresh);
        // While isRefreshing is true, no overlapping request is issued. The success handler clears
        // the flag.
        if(isRefreshing) {
            return;
        }

        // fromCallable runs the blocking service call only on subscription. The subscription is
        // kept in compositeDisposable so it can be disposed with the fragment's others.
        compositeDisposable
                .add(Single.fromCallable(() ->
                        StatCounterService.getInstance(getContext()).getSearchEngines(StateManager.getInstance(getContext()).getSelectedProjectId(), getStartDate(), getEndDate()))
                        // Execute the call on an I/O thread
                        .subscribeOn(Schedulers.io())
                        // Return the data on the main thread
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // The response is stored even when it is empty, unlike in
                            // ReturningVisits, so an empty result replaces the cached list.
                            StateManager.getInstance(getContext()).saveSearchEngines(response);
                            entryList = response;
                            adapter = new ListItemAdapter(response);

                            // The callback can arrive after the view is gone, so recyclerView may
                            // be null.
                            if(recyclerView != null) {
                                recyclerView.setAdapter(adapter);
                            }

                            firstLoad = false;
                            isRefreshing = false;
                            // An empty response makes getItemCount return 0, which shows the empty
                            // state.
                            if(response.size() == 0 && adapter.getItemCount() == 0) {
                                showEmpty();
                            } else {
                                showContent();
                            }
                            submitTracking();

                        }, error -> {
                            // Reached when the callable throws. The loading flags are left as they
                            // were.
                            showError();
                        }));

    }

    @Override
    protected int getViewRes() {
        // Layout resource the Base class uses for this fragment's view.
        return R.layout.recyclerview;
    }

    // Class reponsible for creating individual card / row in the list
    public class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<SearchEnginesEntry> listEntries;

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

            public HeaderViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public ListItemAdapter(List<SearchEnginesEntry> listEntries) {
            this.listEntries = listEntries;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;

            if (viewType == 0 /* Is header */) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_icon_chart_hits, parent, false);
                viewHolder = new HeaderViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_icon_chart_hits, parent, false);
                viewHolder = new ItemViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            // Read from the activity on each bind. Unchecked shows percentages, checked shows page
            // views.
            SwitchView switchView = getActivity().findViewById(R.id.switch_view);

            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.leftTextView.setText("Search Engine");

                if(!switchView.isChecked()) {
                    headerViewHolder.rightTextView.setText("Percent");
                } else {
                    headerViewHolder.rightTextView.setText("Page Views");
                }
            }
            else if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Subtracts one to skip the header. Example: position 1 shows the first engine in
                // the list.
                SearchEnginesEntry entry = listEntries.get(position - 1);

                itemViewHolder.titleTextView.setText(entry.getSearchEngineCombined());

                // Locale.ROOT keeps lowercasing the same on every device locale, so the icon file
                // name does not change with the language setting.
                String iconFileName = Utilities.filePathForSearchEngine(entry.getSearchEngineName().toLowerCase(Locale.ROOT));

                itemViewHolder.iconView.setImageDrawable(Utilities.getDrawable(getContext(), iconFileName));

                // Set the text to display percentage
                if(!switchView.isChecked()) {
                    // The entry stores its percentage as a string, which is converted here to a
                    // float for both the label and the bar.
                    float percentage = Utilities.percentageStringToFloat(entry.getPercentage());

                    // Example: 12.46 displays as "12.5%".
                    itemViewHolder.hitsTextView.setText(String.format(Locale.getDefault(), "%.01f%%", percentage));

                    ChartFactory.buildSingleHorizontalBarChart(getContext(), itemViewHolder.chart, percentage);

                } else {
                    itemViewHolder.hitsTextView.setText(Utilities.getFormattedNumber(entry.getPageViews()));
                    // INVISIBLE keeps the chart's space, so row height does not change between
                    // modes.
                    itemViewHolder.chart.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // An empty list gives 0 rows, with no header. Otherwise the count is size + 1; for
            // example, three engines give 4 rows.
            if(listEntries.size() == 0) {
                return 0;
            } else {
                if(listEntries != null) {
                    return listEntries.size() + 1;
                } else {
                    return 1;
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Must agree with onCreateViewHolder, where 0 means header and 1 means item.
            if (position == 0)
                return 0;
            else
                return 1;
        }
    }
}
