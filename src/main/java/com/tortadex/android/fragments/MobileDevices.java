/*
 * Shows the selected project's mobile device figures as a list: one header row, then one row per
 * device, built on the Base fragment. onResume chooses between the list held by StateManager and a
 * fresh fetch. It reloads when the stored cache time is more than ten minutes old; otherwise it
 * shows the cached list. loadData runs the StatCounterService call off the main thread, saves the
 * result to StateManager and swaps in a new ListItemAdapter. Each row reads the activity's
 * switch_view while binding, so one toggle chooses between percentages with a bar and raw hit
 * counts.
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
import com.tortadex.android.models.entries.MobileDevicesEntry;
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

public class MobileDevices extends Base {

    private ListItemAdapter adapter;
    private List<MobileDevicesEntry> entryList;

    public static MobileDevices newInstance() {
        return new MobileDevices();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same resource string becomes fragmentTitle and the selected stat, so both hold one
        // name.
        fragmentTitle = getResources().getString(R.string.mobile_devices);
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Calls Base's disableLoadMore; loadData fetches the whole list in one service call and
        // has no paging.
        disableLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        setDateLayout(dateRangeTextView);
        // Unchecked means "Percent" and checked means "Page Views", matching the header text
        // chosen in onBindViewHolder.
        setSwitchTitles("Percent", "Page Views");
        // A missing key defaults to ten years ago, so a first visit always counts as expired. The
        // cache is stale when the stored time plus ten minutes is before now. Stored 4 minutes
        // ago: plus 10 is 6 minutes ahead, so the cached list is shown. Stored 11 minutes ago:
        // plus 10 is 1 minute past, so the data reloads.
        boolean isExpired = (new DateTime(preferences.getLong("cache_mobile_devices_time", DateTime.now(dateTimeZone).minusYears(10).getMillis()))).plusMinutes(10).isBefore(DateTime.now(dateTimeZone));
        if (isExpired) {
            loadData(true);
        } else {
            // loadData does not run on this path, so the adapter and the empty or content state
            // are set here from StateManager's list.
            final List<MobileDevicesEntry> cachedList = StateManager.getInstance(getContext()).getMobileDevices();
            adapter = new ListItemAdapter(cachedList);
            recyclerView.setAdapter(adapter);
            if (cachedList.isEmpty()) {
                showEmpty();
            } else {
                showContent();
            }
        }
        // Runs after the adapter is set on the cached path. On the reload path the adapter arrives
        // later, on the main thread.
        setupRecyclerView(recyclerView);
        getBottomNavigation().getMenu().getItem(2).setChecked(true);
    }


    @Override
    public void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        // Base's loadData runs first; if isRefreshing is then true, this call returns without
        // starting a fetch.
        if (isRefreshing) {
            return;
        }
        // The service call runs on the io scheduler, and the result is handled on the main thread,
        // where views may be changed. The subscription goes into compositeDisposable, the
        // container inherited from Base.
        compositeDisposable.add(Single.fromCallable(() -> StatCounterService.getInstance(getContext()).getMobileDevices(StateManager.getInstance(getContext()).getSelectedProjectId(), getStartDate(), getEndDate()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entryList -> {
                    // Saved through StateManager, whose getMobileDevices supplies the cached path
                    // in onResume.
                    StateManager.getInstance(getContext()).saveMobileDevices(entryList);
                    this.entryList = entryList;
                    adapter = new ListItemAdapter(entryList);
                    // The result can arrive after the view is gone. In that case the new adapter
                    // is only kept in the field.
                    if (recyclerView != null) {
                        recyclerView.setAdapter(adapter);
                    }
                    firstLoad = false;
                    isRefreshing = false;
                    // For an empty result, getItemCount is also 0, so the empty state is shown and
                    // no lone header row is drawn.
                    if (entryList.size() == 0 && adapter.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                    }
                    submitTracking();
                }, error -> showError()));
    }

    @Override
    protected int getViewRes() {
        // Layout resource this fragment reports to Base.
        return R.layout.recyclerview;
    }

    /**
     * Position 0 is the header; position p from 1 on shows listEntries at index p - 1.
     */
    public class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<MobileDevicesEntry> listEntries;

        public ListItemAdapter(List<MobileDevicesEntry> listEntries) {
            super();
            this.listEntries = listEntries;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 comes only from position 0 in getItemViewType and gets the header
            // layout; any other type gets the entry layout.
            switch (viewType) {
                case 0:
                    View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_icon_chart_hits, parent, false);
                    return new HeaderViewHolder(header);
                default:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_icon_chart_hits, parent, false);
                    return new ItemViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The switch is read from the activity on each bind. A row follows a toggle only once
            // it is bound again, for example after a new adapter is set.
            SwitchView switchView = getActivity().findViewById(R.id.switch_view);
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                headerHolder.leftTextView.setText("Mobile Device");
                if (!switchView.isChecked()) {
                    headerHolder.rightTextView.setText("Percent");
                } else {
                    headerHolder.rightTextView.setText("Page Views");
                }
            } else if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // Subtracting 1 skips the header: position 1 shows the first entry.
                MobileDevicesEntry entry = listEntries.get(position - 1);
                itemHolder.titleTextView.setText(entry.getLabel());
                // Device rows have no icon, so GONE removes the icon view from the layout instead
                // of leaving a blank space.
                itemHolder.iconView.setVisibility(View.GONE);

                if (!switchView.isChecked()) {
                    float percentage = Utilities.percentageStringToFloat(entry.getPercentage());
                    // Formats to one decimal, so 42.37 shows as "42.4%". The decimal separator
                    // follows the device's default locale.
                    itemHolder.hitsTextView.setText(String.format(Locale.getDefault(), "%.01f%%", percentage));
                    ChartFactory.buildSingleHorizontalBarChart(getContext(), itemHolder.chart, percentage);
                } else {
                    itemHolder.hitsTextView.setText(Utilities.getFormattedNumber(entry.getHit()));
                    // In hits mode the bar is hidden but still takes its space, because it is
                    // INVISIBLE.
                    itemHolder.chart.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // An empty list gives 0 rows, so no header is drawn alone. n entries give n + 1 rows;
            // for example, 5 devices give 6.
            if (listEntries.size() == 0) {
                return 0;
            }
            return listEntries != null ? listEntries.size() + 1 : 1;
        }


        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header type; every later position is an entry row.
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {

            /**
             * Fields filled by ButterKnife.bind through the matching _ViewBinding class.
             */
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
    }
}
