/*
 * Shows visit statistics per country as a list whose first row is a column header. On resume it
 * either reuses the country list held by StateManager, when the stored cache time is under ten
 * minutes old, or fetches a fresh list through StatCounterService. A fetched list is saved back to
 * StateManager, wrapped in a new adapter and followed by the empty or content state. The adapter
 * reads the activity's switch view on every bind, showing percentages with a bar chart when
 * unchecked and formatted page views when checked.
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
import com.tortadex.android.models.entries.CountryEntry;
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

public class Countries extends Base {

    public static Countries newInstance() {
        return new Countries();
    }

    private ListItemAdapter adapter;
    private List<CountryEntry> entryList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same title is stored as the selected stat in StateManager.
        fragmentTitle = "Countries";
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
    }

    @Override
    public void onStart() {
        super.onStart();
        disableLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        setDateLayout(dateRangeTextView);
        setSwitchTitles("Percent", "Page Views");

        // Reload when the cached data is older than ten minutes
        if(
                new DateTime(preferences
                        .getLong
                                ("cache_countries_time",
                                        DateTime.now(dateTimeZone).minusYears(10).getMillis()))
                        .plusMinutes(10)
                        .isBefore(DateTime.now(dateTimeZone))
                ){
            // With no stored time the default is ten years ago, so the check passes and data
            // loads. Stored at 12:00, the limit is 12:10: at 12:11 it reloads, at 12:05 the cached
            // list is shown.
            loadData(true);
        }else{
            // isEmpty is called directly, so the cached list must not be null.
            List<CountryEntry> cachedList = StateManager.getInstance(getContext()).getCountryList();
            adapter = new ListItemAdapter(cachedList);
            recyclerView.setAdapter(adapter);
            if(cachedList.isEmpty()){
                showEmpty();
            }else{
                showContent();
            }
        }
        setupRecyclerView(recyclerView);
        // Index 2 marks the third bottom navigation item as the current screen.
        getBottomNavigation().getMenu().getItem(2).setChecked(true);
    }

    @Override
    public void loadData(boolean refresh) {
        super.loadData(refresh);
        // The base call runs first; if isRefreshing is true afterwards, no new request is started.
        if(isRefreshing) return;
        // The request runs on an io thread and its result is handled on the main thread; keeping
        // the disposable in compositeDisposable lets it be cleared with the fragment's other
        // subscriptions.
        compositeDisposable.add(
                Single.fromCallable(() -> StatCounterService.getInstance(getContext()).getCountries(StateManager.getInstance(getContext()).getSelectedProjectId(), getStartDate(), getEndDate()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> {
                            // Saving here gives onResume a list to reuse while the cache time is
                            // fresh.
                            StateManager.getInstance(getContext()).saveCountryList(list);
                            this.entryList = list;
                            adapter = new ListItemAdapter(list);
                            // The view can be gone by the time the result arrives, so the adapter
                            // is set only if recyclerView still exists.
                            if(recyclerView != null) recyclerView.setAdapter(adapter);
                            firstLoad = false;
                            isRefreshing = false;
                            // An empty list also gives an item count of 0, because the adapter
                            // then drops the header too.
                            if(list.size() == 0 &&
                                    adapter.getItemCount() == 0
                            ){
                                showEmpty();
                            }else{
                                showContent();
                            }
                            submitTracking();
                        }, throwable -> showError())

        );
    }

    @Override
    protected int getViewRes() {
        return R.layout.recyclerview;
    }

    /**
     * Row 0 is the header and row n shows entry n - 1, so three entries give four rows.
     */
    public class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<CountryEntry> listEntries;

        /**
         * View types returned by getItemViewType and checked in onCreateViewHolder.
         */
        final static int HEADER = 0;
        final static int ITEM = 1;

        public ListItemAdapter(List<CountryEntry> entries){
            this.listEntries = entries;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            if(viewType == HEADER) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.header_icon_chart_hits, parent, false);
                return new HeaderViewHolder(v);
            }
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.entry_countries, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The switch is looked up in the activity on each bind, so rows follow its current
            // state; unchecked means percent, checked means page views.
            SwitchView switchView = getActivity().findViewById(R.id.switch_view);
            if(holder instanceof HeaderViewHolder){
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.leftTextView.setText("Country");
                // The header text follows the same switch state as the rows beneath it.
                if(!switchView.isChecked()) headerViewHolder.rightTextView.setText("Percent");
                else  headerViewHolder.rightTextView.setText("Page Views");
            }else if(holder instanceof ItemViewHolder){
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Subtracting one skips the header: position 1 shows entry 0.
                CountryEntry entry = listEntries.get(position - 1);
                itemViewHolder.titleTextView.setText(Utilities.countryNameShort(entry.getCountryName()));
                // A name such as "United States" becomes "united_states", the key used to build
                // the flag drawable path.
                String fileName = entry.getCountryName().replace(" ", "_").toLowerCase();
                String drawablePath = Utilities.filePathForCountryFlag(fileName);
                itemViewHolder.iconView.setImageDrawable(Utilities.getDrawable(getContext(), drawablePath));
                if(!switchView.isChecked()){
                    float percentage = Utilities.percentageStringToFloat(entry.getPercentage());
                    // The format keeps one decimal and appends a percent sign, so 12.34 prints as
                    // 12.3%, with the decimal mark of the default locale.
                    itemViewHolder.hitsTextView.setText(String.format(Locale.getDefault(), "%.01f%%",percentage));
                    ChartFactory.buildSingleHorizontalBarChart(getContext(), itemViewHolder.chart, percentage);
                }else{
                    itemViewHolder.hitsTextView.setText(Utilities.getFormattedNumber(entry.getPageViews()));
                    // INVISIBLE hides the chart but keeps its space, so the row height does not
                    // change between modes.
                    itemViewHolder.chart.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // An empty list yields no rows at all, not even the header; otherwise one row is added
            // for the header, so five entries give six rows.
            if(listEntries.size() == 0) return 0;
            else return listEntries != null ? listEntries.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the first position is a header; every other position is an entry.
            if(position == 0) return HEADER;
            return ITEM;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            /**
             * Package-visible so the binding class can assign them when ButterKnife.bind runs in
             * the constructor.
             */
            @BindView(R.id.title_text_view)TextView titleTextView;
            @BindView(R.id.hits_text_view)TextView hitsTextView;
            @BindView(R.id.chart)HorizontalBarChart chart;
            @BindView(R.id.icon_view) ImageView iconView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);
            }
        }
        public class HeaderViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.left_text_view)TextView leftTextView;
            @BindView(R.id.right_text_view)TextView rightTextView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);
            }
        }
    }
}
