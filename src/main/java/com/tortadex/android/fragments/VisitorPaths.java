/*
 * Shows visitor paths as a sectioned list in which each visitor is a section: a header with flag,
 * IP, location, returning visits and ISP, one row per visited page, and a footer with a magnify
 * button. onResume reloads from StatCounterService when the stored cache time is more than ten
 * minutes old. Otherwise it rebuilds the adapter from the list held in StateManager. loadData
 * fetches on an IO thread, replaces visitorPathsList, attaches a fresh MainAdapter and saves the
 * result to StateManager. The adapter reads visitorPathsList directly, so the list must be set
 * before the adapter is attached.
 */
package com.tortadex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.sectionedrecyclerview.ItemCoord;
import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.tortadex.android.models.entries.VisitorPathsEntry;
import com.tortadex.android.models.entries.VisitorPathsHeaderEntry;
import com.tortadex.android.services.NavigationManager;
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

import org.joda.time.DateTime;

public class VisitorPaths extends Base {

    //List for visitor paths data that will be shown on the screen
    private List<VisitorPathsHeaderEntry> visitorPathsList;

    /**
     * A new instance is created and set on recyclerView on each load or cached resume; it is not
     * updated in place.
     */
    private MainAdapter adapter;

    public static VisitorPaths newInstance() {
        return new VisitorPaths();
    }

    /**
     * Override of onCreate(Bundle saveInstanceState).
     * Set the title of the fragment and store it as the selected stat.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTitle = getResources().getString(R.string.visitor_paths);
        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);

    }
    /**
     * Sets the date layout, the switch titles and the selected bottom
     * navigation item.
     */
    @Override
    public void onStart() {
        super.onStart();
        setDateLayout(dateRangeTextView);
        // onBindViewHolder reads this switch: unchecked shows page titles, checked shows URLs with
        // tap-to-expand.
        setSwitchTitles("Title","URL");
        getBottomNavigation().getMenu().getItem(1).setChecked(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no stored time the default is ten years back, so the ten-minute check below treats
        // it as stale and forces a load.
        DateTime cacheTime = new DateTime(preferences.getLong("cache_visitor_paths_time",
                DateTime.now(dateTimeZone).minusYears(10).getMillis()));

        // Example: data cached 11 minutes ago gives a cache time plus 10 minutes that is before
        // now, so it reloads; data cached 5 minutes ago is reused.
        if (cacheTime.plusMinutes(10).isBefore(DateTime.now(dateTimeZone))) {
            loadData(true);
        } else {
            // The cached list is used as is; isEmpty below is called on it without a null check.
            visitorPathsList = StateManager.getInstance(getContext()).getVisitorPaths();

            adapter = new MainAdapter();
            // Footers are turned on so each visitor section ends with its magnify row.
            adapter.shouldShowFooters(true);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);

            if (visitorPathsList.isEmpty()) {
                showEmpty();
            } else {
                showContent();
            }
        }
    }

    /**
     * Loads the visitor paths from StatCounterService in the background,
     * caches them in the StateManager and rebuilds the adapter.
     *
     * @param refresh boolean
     */
    @Override
    public void loadData(boolean refresh) {
        super.loadData(refresh);

        // While isRefreshing is set no request is started, so overlapping loads are skipped; the
        // success handler clears the flag.
        if (isRefreshing) return;

        // The service call runs on Schedulers.io() and the result is handled on the main thread
        // because it touches views; the subscription is kept in compositeDisposable.
        compositeDisposable.add(
                Single.fromCallable(() -> StatCounterService.getInstance(getContext())
                        .getVisitorPaths(StateManager.getInstance(getContext()).getSelectedProjectId(),
                                getStartDate(), getEndDate(), offset))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(data -> {

                            // A new list is held for the adapter, separate from the list object
                            // passed to saveVisitorPaths.
                            visitorPathsList = new ArrayList<>(data);

                            adapter = new MainAdapter();
                            adapter.shouldShowFooters(true);

                            // Attaching is skipped when recyclerView is null, but the data is
                            // still cached and the flags are reset below.
                            if (recyclerView != null) {
                                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                                recyclerView.setAdapter(adapter);
                            }

                            StateManager.getInstance(getContext()).saveVisitorPaths(data);
                            firstLoad = false;
                            isRefreshing = false;
                            loadingMore = false;

                            // getSectionCount returns visitorPathsList.size(), which equals
                            // data.size() here, so both checks test for an empty result.
                            if (data.size() == 0 && adapter.getSectionCount() == 0) {
                                showEmpty();
                            } else {
                                showContent();
                            }

                            submitTracking();
                        }, error -> showError())
        );
    }

    /**
     * Parses a decimal string to a long first, so non-numeric input throws NumberFormatException.
     */
    public static String longToIp(String ipNumber) {
        return longToIp(Long.parseLong(ipNumber));
    }

    /**
     * Takes the low 32 bits as four octets, most significant first. Example: 3232235777 is
     * 0xC0A80101, which gives 192.168.1.1.
     */
    public static String longToIp(long ip) {
        return ((ip >> 24) & 0xFF) + "."
                + ((ip >> 16) & 0xFF) + "."
                + ((ip >> 8) & 0xFF) + "."
                + (ip & 0xFF);
    }

    @Override
    protected int getViewRes() {
        return R.layout.recyclerview;
    }

    /**
     * Sectioned adapter with one section per visitor: a header with the
     * visitor details, the visited pages and a footer with a magnify button.
     */
    public class MainAdapter extends SectionedRecyclerViewAdapter<MainAdapter.MainVH> {

        @Override
        public int getSectionCount() {
            // One section per visitor in visitorPathsList.
            return visitorPathsList.size();
        }

        @Override
        public int getItemCount(int section) {
            // A section's rows are the page entries of that visitor.
            return visitorPathsList.get(section).getData().size();
        }

        @Override
        public void onBindHeaderViewHolder(VisitorPaths.MainAdapter.MainVH holder,
                                           int section,
                                           boolean expanded) {
            if (holder instanceof VisitorPathsHeaderVH) {
                VisitorPathsHeaderVH headerHolder = (VisitorPathsHeaderVH) holder;
                // Visitor details come from the section's first page entry, so each section needs
                // at least one entry.
                VisitorPathsEntry visitor = visitorPathsList.get(section).getData().get(0);

                // The country name becomes a flag key, e.g. "United States" becomes
                // "united_states".
                String flagFilePath = Utilities.filePathForCountryFlag(visitor.getCountryName().replace(" ", "_").toLowerCase());
                headerHolder.flagView.setImageDrawable(Utilities.getDrawable(getContext(), flagFilePath));

                // The comma goes in only when a city exists: "Paris, " followed by the country, or
                // the country alone.
                String commaOrNo = "";
                if (!visitor.getCity().equals("")) commaOrNo = ", ";

                // The IP, the location and the returning count are separated by four spaces each.
                String visitorInfoText = String.format("%s    %s%s%s    %s Returning Visits",
                        longToIp(Long.parseLong(visitor.getIpNumber())),
                        visitor.getCity(), commaOrNo, visitor.getCountry(),
                        visitor.getReturningCount());
                headerHolder.visitorInfoTextView.setText(visitorInfoText);
                headerHolder.ispTextView.setText(visitor.getIsp());
            }
        }

        @Override
        public void onBindViewHolder(VisitorPaths.MainAdapter.MainVH holder, int section,
                                     int relativePos, int absolutePos) {
            if (holder instanceof VisitorPathsEntryVH) {
                VisitorPathsEntryVH entryHolder = (VisitorPathsEntryVH) holder;
                VisitorPathsEntry entry = visitorPathsList.get(section).getData().get(relativePos);
                // getT holds the date and time separated by a space; index 0 is the date and index
                // 1 the time, so a value without a space throws ArrayIndexOutOfBoundsException.
                entryHolder.dateTextView.setText(entry.getT().split(" ")[0]);
                entryHolder.timeTextView.setText(entry.getT().split(" ")[1]);
                // A recycled row loses the URL mode's listeners and expanded lines.
                entryHolder.pageUrlTextView.setOnClickListener(null);
                entryHolder.pageUrlTextView.setMaxLines(1);
                entryHolder.referringLinkTextView.setOnClickListener(null);
                entryHolder.referringLinkTextView.setMaxLines(1);
                // An empty URL shows "No Page Title" whichever way the switch is set.
                if (entry.getUrl().equals("")) {
                    entryHolder.pageUrlTextView.setText("No Page Title");
                } else {

                    // The switch is read from the activity on each bind, so flipping it affects
                    // rows as they are rebound.
                    if (!((SwitchView) getActivity().findViewById(R.id.switch_view)).isChecked()) {
                        if (entry.getTitle().equals("")) {
                            entryHolder.pageUrlTextView.setText("No Page Title");
                        } else {
                            entryHolder.pageUrlTextView.setText(entry.getTitle());
                        }
                    } else {
                        entryHolder.pageUrlTextView.setText(entry.getUrl());
                        // The first tap expands the URL to up to ten lines; a tap while it is
                        // expanded opens it with Utilities.startWebIntent.
                        entryHolder.pageUrlTextView.setOnClickListener(v -> {
                            if (entryHolder.pageUrlTextView.getMaxLines() == 1)
                                entryHolder.pageUrlTextView.setMaxLines(10);
                            else Utilities.startWebIntent(getContext(), entry.getUrl());
                        });
                    }
                }
                if (entry.getLink().equals("")) {
                    entryHolder.referringLinkTextView.setText("No Referring URL");
                } else {
                    entryHolder.referringLinkTextView.setText(entry.getLink());
                    // The referring link behaves the same way: the first tap expands it and a
                    // second tap opens the link.
                    entryHolder.referringLinkTextView.setOnClickListener(v -> {
                        if (entryHolder.referringLinkTextView.getMaxLines() == 1) {
                            entryHolder.referringLinkTextView.setMaxLines(10);
                        } else {
                            Utilities.startWebIntent(getContext(), entry.getLink());
                        }
                    });
                }
            }
        }

        @Override
        public void onBindFooterViewHolder(VisitorPaths.MainAdapter.MainVH holder, int section) {
            if (holder instanceof VisitorPathsFooterVH) {
                VisitorPathsFooterVH footerHolder = (VisitorPathsFooterVH) holder;
                VisitorPathsHeaderEntry visitorEntry = visitorPathsList.get(section);

                // The listener captures this section's header entry and passes its IP, converted
                // by longToIp, to the magnify screen.
                footerHolder.magnifyButton.setOnClickListener(v ->
                        NavigationManager
                                .startVisitorMagnify(getActivity(),
                                        longToIp(visitorEntry.getIp())));
            }
        }

        @Override
        public VisitorPaths.MainAdapter.MainVH onCreateViewHolder(ViewGroup parent, int viewType) {
            // VIEW_TYPE_FOOTER and VIEW_TYPE_HEADER come from SectionedRecyclerViewAdapter; any
            // other type is treated as a page row.
            switch (viewType) {
                case VIEW_TYPE_FOOTER:
                    return new VisitorPathsFooterVH(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.footer_magnify_alert_tag, parent, false));
                case VIEW_TYPE_HEADER:
                    return new VisitorPathsHeaderVH(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.header_visitor_paths, parent, false));
                default:
                    return new VisitorPathsEntryVH(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.entry_visitor_paths, parent, false));
            }
        }

        public class MainVH extends SectionedViewHolder implements View.OnClickListener {

            public MainVH(View itemView) {
                super(itemView);
                // Every holder listens for clicks on its whole row, but onClick acts only on
                // headers.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // A NullPointerException anywhere in this block is caught, so a failed lookup
                // ignores the tap.
                try {
                    boolean isHeader = isHeader();
                    boolean isFooter = isFooter();
                    // getRelativePosition turns the adapter position into a section and a row
                    // within that section.
                    ItemCoord coord = getRelativePosition();
                    int section = coord.section();
                    int itemPosition = coord.relativePos();

                    if (isHeader) {
                        VisitorPathsHeaderEntry visitorEntry = visitorPathsList.get(section);
                        // A header tap toggles its section and copies the new state into the
                        // entry's expanded flag.
                        if (MainAdapter.this.isSectionExpanded(section)) {
                            MainAdapter.this.collapseSection(section);
                            visitorEntry.setExpanded(false);
                        } else {
                            MainAdapter.this.expandSection(section);
                            visitorEntry.setExpanded(true);
                        }
                    }
                } catch (NullPointerException e) {
                    // holder no longer attached to the adapter
                }
            }
        }

        public class VisitorPathsHeaderVH extends MainVH {
            @BindView(R.id.flag_view)
            ImageView flagView;
            @BindView(R.id.visitor_info_text_View)
            TextView visitorInfoTextView;
            @BindView(R.id.isp_text_view)
            TextView ispTextView;

            public VisitorPathsHeaderVH(View itemView) {
                super(itemView);
                // ButterKnife.bind fills the @BindView fields through the matching _ViewBinding
                // class after super has set the click listener.
                ButterKnife.bind(this, itemView);
            }
        }

        public class VisitorPathsEntryVH extends MainVH {
            @BindView(R.id.header_layout)
            LinearLayout dateBar;
            @BindView(R.id.dateTextView)
            TextView dateTextView;
            @BindView(R.id.timeTextView)
            TextView timeTextView;
            @BindView(R.id.referring_link_text_view)
            TextView referringLinkTextView;
            @BindView(R.id.entry_page_text_view)
            TextView pageUrlTextView;

            public VisitorPathsEntryVH(View itemView) {
                super(itemView);
                // The bound fields must be present before onBindViewHolder uses them, so binding
                // happens in the constructor.
                ButterKnife.bind(this, itemView);
            }
        }

        public class VisitorPathsFooterVH extends MainVH {
            @BindView(R.id.button_magnify)
            ImageView magnifyButton;

            public VisitorPathsFooterVH(View itemView) {
                super(itemView);
                // The magnify button gets its listener per section in onBindFooterViewHolder, not
                // here.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
