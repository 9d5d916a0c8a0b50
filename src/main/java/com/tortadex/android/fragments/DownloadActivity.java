/*
 * Lists download link activity entries newest first, with a date bar that can appear above rows,
 * and supports loading further pages. On resume it either reuses the entries held by StateManager,
 * when the stored cache time is under ten minutes old, or fetches from StatCounterService from the
 * current offset. Fetched entries are sorted, saved and tracked on an io thread, then on the main
 * thread either replace the adapter or are merged into it when loadingMore is set. The adapter
 * keeps entries in a SortedList ordered by date, and each row is bound together with the entry
 * above it.
 */
package com.tortadex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tortadex.android.models.entries.DownloadLinkActivityEntry;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.statcounterapp.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class DownloadActivity extends Base {

    public static DownloadActivity newInstance() {
        return new DownloadActivity();
    }

    private ListItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from a string resource and is also stored as the selected stat.
        fragmentTitle = getResources().getString(R.string.download_link_activity);
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Index 1 marks the second bottom navigation item as the current screen.
        getBottomNavigation().getMenu().getItem(1).setChecked(true);
        setDateLayout(dateRangeTextView);

        // Reload when the cached data is older than ten minutes
        if(
                new DateTime(preferences
                        .getLong
                                ("cache_download_activity_time",
                                        DateTime.now(dateTimeZone).minusYears(10).getMillis()))
                        .plusMinutes(10)
                        .isBefore(DateTime.now(dateTimeZone))
                ) {
            // With no stored time the default is ten years ago, so data loads; a time stored at
            // 12:00 is reused until 12:10.
            loadData(true);
        }else{
            // isEmpty is called directly, so the cached list must not be null.
            List<DownloadLinkActivityEntry> cachedEntries = StateManager.getInstance(getContext()).getDownloadLinkActivity();
            adapter = new ListItemAdapter(cachedEntries);
            recyclerView.setAdapter(adapter);
            if(cachedEntries.isEmpty()){
                showEmpty();
            }else{
                showContent();
            }
        }
        setupRecyclerView(recyclerView);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void loadData(boolean refresh) {
        super.loadData(refresh);
        // A refresh restarts paging at offset 0; any other load uses the offset already held.
        if(refresh) offset = 0;
        // fromCallable defers the request until subscription, and offset is read when the callable
        // runs on the io thread, not here.
        Single<List<DownloadLinkActivityEntry>> single = Single.fromCallable(() ->
                StatCounterService.getInstance(getContext()).getDownloadActivity
                        (StateManager.getInstance(getContext()).getSelectedProjectId(),
                        getStartDate(), getEndDate(), offset));
        compositeDisposable.add(
                single
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(entryList -> {
                            // The sort uses the entries' own natural order, so the saved list is
                            // ordered; the adapter still orders rows by its own compare.
                            Collections.sort(entryList);
                            // This saved list is what onResume later reads back while the cache
                            // time is fresh.
                            StateManager.getInstance(getContext()).saveDownloadActivity(entryList);
                            submitTracking();
                            return entryList;
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(entryList -> {
                            // The first result and a refresh create the adapter. A load-more page is
                            // merged into it, and the list scrolls down 600 pixels to reveal it.
                            if(adapter == null || !loadingMore){
                                adapter = new ListItemAdapter(entryList);
                                if(recyclerView != null) recyclerView.setAdapter(adapter);
                            }else{
                                // Eases the scroll in and out instead of moving at constant speed.
                                AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                                adapter.addToList(entryList);
                                if(recyclerView != null) recyclerView.smoothScrollBy(0, 600, interpolator);
                            }
                            firstLoad = false;
                            loadingMore = false;
                            // An empty result with an empty adapter shows the empty state; a
                            // load-more page that brings nothing still shows the existing rows.
                            if(entryList.size() == 0 &&
                                    adapter.getItemCount() == 0
                                    ){
                                showEmpty();
                            }else{
                                showContent();
                            }
                        }, throwable -> {
                            // After a failed first load an empty adapter is set, so the list is
                            // not left without one. Any failure shows the error state.
                            if(firstLoad) {
                                adapter = new ListItemAdapter(new ArrayList<>());
                                if(recyclerView != null) recyclerView.setAdapter(adapter);
                            }
                            // Clearing loadingMore lets a later success rebuild or merge as usual.
                            loadingMore = false;
                            showError();
                        })
        );
    }

    @Override
    protected int getViewRes() {
        return R.layout.recyclerview;
    }

    /**
     * The SortedList is tied to this adapter through SortedListAdapterCallback, so each insertion
     * into it notifies the adapter of the changed positions.
     */
    public class ListItemAdapter extends RecyclerView.Adapter<ListItemAdapter.ViewHolder> {

        SortedList<DownloadLinkActivityEntry> listEntries;

        public ListItemAdapter(List<DownloadLinkActivityEntry> entries){
            listEntries = new SortedList<>(DownloadLinkActivityEntry.class, new SortedListAdapterCallback<DownloadLinkActivityEntry>(this) {

                @Override
                public boolean areContentsTheSame(DownloadLinkActivityEntry oldItem, DownloadLinkActivityEntry newItem) {
                    // Contents and identity both use equals, so an entry compared as 0 and equal
                    // to one already present replaces it instead of adding a second row.
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areItemsTheSame(DownloadLinkActivityEntry item1, DownloadLinkActivityEntry item2) {
                    return item1.equals(item2);
                }

                // Newest entries first
                @Override
                public int compare(DownloadLinkActivityEntry o1, DownloadLinkActivityEntry o2) {
                    // Reverses time order: an entry at 10:00 against one at 11:00 returns 1,
                    // placing it after the later one; equal times return 0.
                    if(o1.getDateTime().isBefore(o2.getDateTime())) return 1;
                    else if(o1.getDateTime().isAfter(o2.getDateTime())) return -1;
                    else return 0;
                }
            });
            // addAll sorts the whole batch at once and inserts it by the compare above.
            listEntries.addAll(entries);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.entry_datetime_title_url, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            DownloadLinkActivityEntry entry = listEntries.get(position);
            // The entry one position above is passed as previousEntry. It is null for position 0.
            int previousPos = position - 1;
            DownloadLinkActivityEntry previousEntry =
                    (previousPos < listEntries.size()  && previousPos >= 0)
                            ? listEntries.get(previousPos) : null;
            // The date bar is handled from this entry, the entry above it and the position.
            handleDateHeaderDisplay(holder.dateBar, entry, previousEntry, position);
            TextView timeTextView = holder.timeTextView;
            TextView titleTextView = holder.titleTextView;
            TextView urlTextView = holder.urlTextView;
            timeTextView.setText(entry.getEntryTime());
            titleTextView.setText(entry.getPageTitle());
            urlTextView.setText(entry.getPageUrl());
            // The listener is set on every bind, so a recycled row opens the URL of the entry it
            // now shows.
            urlTextView.setOnClickListener(view -> Utilities.startWebIntent(getActivity(), entry.getPageUrl()));
        }

        @Override
        public int getItemCount() {
            // A null list counts as no rows.
            return listEntries != null ? listEntries.size() : 0;
        }

        /**
         * Each add places the entry by date and notifies its insertion; notifyDataSetChanged then
         * rebinds all rows, so rows whose entry above changed get their date bar updated.
         */
        public void addToList(List<DownloadLinkActivityEntry> entries){
            for(DownloadLinkActivityEntry entry : entries) {
                listEntries.add(entry);
            }
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * The title and URL fields come from the visited page and referring link ids.
             */
            @BindView(R.id.header_layout)LinearLayout dateBar;
            @BindView(R.id.time_text_view)TextView timeTextView;
            @BindView(R.id.visited_page_text_view)TextView titleTextView;
            @BindView(R.id.referring_link_text_view)TextView urlTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
