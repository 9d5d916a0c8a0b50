/*
 * Shows one visitor of a project, picked by IP from the intent extras, in two tabs. One tab is a
 * map with a marker and a details window; the other lists the pages the visitor opened, newest
 * first, with a header for each day. onCreate reads the extras and calls fetchData, which runs the
 * info and navigation requests in parallel on io threads and zips their results. Only when both
 * arrive does the main thread store them in visitorInfoEntry and visitorNavigationList and install
 * VisitorPagerAdapter, so the pages it builds find that data. ListItemAdapter keeps the path
 * entries in a SortedList and binds rows through SCViewHolder.
 */
package com.tortadex.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.tabs.TabLayout;
import com.tortadex.android.models.NoSwipeViewPager;
import com.tortadex.android.models.entries.VisitorInfoEntry;
import com.tortadex.android.models.entries.VisitorMagnifyPathEntry;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.UserManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.android.util.T;
import com.tortadex.statcounterapp.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class VisitorMagnifyActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.viewpager)
    NoSwipeViewPager viewPager;

    @BindView(R.id.tabs)
    TabLayout tabs;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Visitor IP and project id from the extras; both requests in fetchData and the map marker
     * title use them.
     */
    private String selectedIP;
    private String projectId;
    private CompositeDisposable compositeDisposable;
    /**
     * Set only by the success consumer in fetchData; the map page and its info window read it.
     */
    private VisitorInfoEntry visitorInfoEntry;
    private ArrayList<VisitorMagnifyPathEntry> visitorNavigationList;
    /**
     * Assigned when the pager builds the path page, and replaced if that page is built again.
     */
    private ListItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();

        setContentView(R.layout.activity_visitor_magnify);
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();

        // Without extras there is no visitor to show, so the activity backs out at once and loads
        // nothing.
        if(extras != null) {
            selectedIP = extras.getString("selected_ip");
            projectId = extras.getString("project_id");

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setSubtitle(getIntent().getExtras().getString("project_name"));

            // Maps are initialized here, before the pager creates any MapView.
            MapsInitializer.initialize(this);

            fetchData();
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void fetchData() {
        // fromCallable defers each service call until subscription, so both calls run on the io
        // threads chosen by subscribeOn below.
        Observable<VisitorInfoEntry> visitorInfoObservable = Observable.fromCallable(() -> StatCounterService.getInstance(StatcounterApp.getAppContext()).getVisitorInfo(selectedIP, projectId));
        Observable<List<VisitorMagnifyPathEntry>> visitorNavigationObservable = Observable.fromCallable(() -> StatCounterService.getInstance(StatcounterApp.getAppContext()).getVisitorNavigation(selectedIP, projectId));

        // zip emits once, after both calls return; an exception or a null result from either call
        // goes to the error consumer, and then no pages are shown.
        compositeDisposable.add(
                Observable.zip(visitorInfoObservable.subscribeOn(Schedulers.io()), visitorNavigationObservable.subscribeOn(Schedulers.io()), (visitorInfoEntry, visitorNavigationList) ->
                    new VisitorMagnifyCombined(visitorInfoEntry, visitorNavigationList))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(visitorMagnifyCombined -> {
                    visitorInfoEntry = visitorMagnifyCombined.visitorInfo;
                    // Copies the navigation result into a new ArrayList that the activity holds.
                    visitorNavigationList = new ArrayList<VisitorMagnifyPathEntry>(visitorMagnifyCombined.visitorPath);
                    // The adapter is installed only after both fields are set, because
                    // instantiateItem reads them.
                    viewPager.setAdapter(new VisitorPagerAdapter(StatcounterApp.getAppContext()));
                    tabs.setupWithViewPager(viewPager);
                    progressBar.setVisibility(View.GONE);
                }, throwable -> {
                    progressBar.setVisibility(View.GONE);
                    T.quick(StatcounterApp.getAppContext(), "Could not load the data");
                })
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes to the parent declared for this activity, and returning true consumes
                // the event.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pairs the two zipped results so they reach the main thread as one value.
     */
    class VisitorMagnifyCombined {
        VisitorInfoEntry visitorInfo;
        List<VisitorMagnifyPathEntry> visitorPath;

        VisitorMagnifyCombined(VisitorInfoEntry visitorInfo, List<VisitorMagnifyPathEntry> visitorPath) {
            this.visitorInfo = visitorInfo;
            this.visitorPath = visitorPath;
        }
    }

    /**
     * Parses the user's stored date-format setting as an integer and passes it, with the date, to
     * Utilities.formatDate; a non-numeric setting throws NumberFormatException.
     */
    protected String getFormattedDate(DateTime date, boolean sameYear) {
        return Utilities.formatDate(Integer.parseInt(UserManager.getInstance(StatcounterApp.getAppContext()).getDateFormat()), date, sameYear);
    }

    /**
     * Parses a yyyy-MM-dd string and formats it, telling the formatter whether the date falls in
     * the current year; a string in any other shape throws from parseDateTime.
     */
    protected String getFormattedDate(String date) {
        DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        DateTime convertedDate = dateFormatter.parseDateTime(date);

        boolean currentYear = false;

        // Only years are compared: any date in this calendar year gives true, and one in the
        // previous year gives false.
        if(DateTime.now().getYear() == convertedDate.getYear()) {
            currentYear = true;
        }

        return getFormattedDate(convertedDate, currentYear);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Builds the two tab pages on demand; position 1 is the path list and any other position is
     * the map. Titles come from pagerTitles by the same index, which makes getCount two.
     */
    public class VisitorPagerAdapter extends PagerAdapter {
        private Context mContext;

        public VisitorPagerAdapter(Context mContext) {
            this.mContext = mContext;
        }

        String[] pagerTitles = new String[]{"Visitor Map", "Visitor Path"};

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // The layout is chosen by position before inflating, and the switch below wires up the
            // views of that layout.
            int resId = position == 1 ? R.layout.visitor_magnify_recyclerview : R.layout.visitor_magnify_map;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layout = (ViewGroup) inflater.inflate(resId, collection, false);

            switch (position) {
                case 0:
                    MapView mapView = layout.findViewById(R.id.mapview);
                    // MapView needs its lifecycle calls forwarded; this activity forwards none, so
                    // onCreate and onResume are called here when the page is made.
                    mapView.onCreate(null);
                    mapView.onResume();
                    mapView.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            try {
                                MarkerOptions marker = new MarkerOptions();
                                // Latitude and longitude arrive as strings; a missing or
                                // unparsable value throws, and the catch below leaves the map
                                // without a marker.
                                marker.position(new LatLng(Double.parseDouble(visitorInfoEntry.getLatitude()), Double.parseDouble(visitorInfoEntry.getLongitude())));
                                marker.title(selectedIP);
                                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                    @Override
                                    public View getInfoWindow(Marker marker) {
                                        return null;
                                    }

                                    @Override
                                    public View getInfoContents(Marker marker) {
                                        // The window lists IP, ISP, location, visit length, OS and
                                        // browser, resolution, JavaScript state and returning
                                        // visits, all from visitorInfoEntry.
                                        View infoView = getLayoutInflater().inflate(R.layout.visitor_magnify_info_window, null);

                                        TextView ipAddress = infoView.findViewById(R.id.ipAddressTextView);
                                        ipAddress.setText("IP Address: " + selectedIP);

                                        TextView isp = infoView.findViewById(R.id.ispTextView);
                                        isp.setText("ISP: " + visitorInfoEntry.getIsp());

                                        TextView location = infoView.findViewById(R.id.locationTextView);
                                        location.setText("Location: " + visitorInfoEntry.getCity() + ", " + visitorInfoEntry.getState() + ", " + visitorInfoEntry.getCountryName());

                                        TextView visitLength = infoView.findViewById(R.id.visitLengthTextView);
                                        visitLength.setText("Visit Length: " + visitorInfoEntry.getVisitLength());

                                        TextView osBrowser = infoView.findViewById(R.id.osBrowserTextView);
                                        osBrowser.setText("OS/Browser: " + visitorInfoEntry.getOs() + " / " + visitorInfoEntry.getBrowserName());

                                        TextView resolution = infoView.findViewById(R.id.resolutionTextView);
                                        resolution.setText("Resolution: " + visitorInfoEntry.getResolution());

                                        TextView javascript = infoView.findViewById(R.id.javascriptTextView);
                                        javascript.setText("Javascript Enabled: " + visitorInfoEntry.getJavascriptText());

                                        TextView visitEntries = infoView.findViewById(R.id.visitEntriesTextView);
                                        visitEntries.setText("Returning Visits: " + visitorInfoEntry.getReturningVisits());




                                        return infoView;
                                    }
                                });
                                Marker mapMarker = googleMap.addMarker(marker);

                                // Shift the camera north of the marker so the info window fits on screen
                                final int ZOOM_LEVEL = (int) googleMap.getCameraPosition().zoom;
                                // The offset halves with each zoom level on the zoom truncated to
                                // an int. At zoom 4 the camera centre moves 90 / 16 = 5.625
                                // degrees north, and at zoom 10 about 0.088 degrees.
                                double ZOOM_OFFSET = 90 / Math.pow(2, ZOOM_LEVEL);
                                double newLatitude = marker.getPosition().latitude + ZOOM_OFFSET;

                                LatLng newDevicePosition = new LatLng(newLatitude, marker.getPosition().longitude);
                                // The camera keeps the same zoom level and is now centred above
                                // the marker.
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newDevicePosition, ZOOM_LEVEL));

                                // Opens the info window without a tap on the marker.
                                mapMarker.showInfoWindow();
                            } catch (NullPointerException | NumberFormatException exception) {

                            }
                        }
                    });
                    break;
                case 1:
                    RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(StatcounterApp.getAppContext()));
                    // The list adapter is built from visitorNavigationList, which fetchData fills
                    // before the pager exists.
                    adapter = new ListItemAdapter(visitorNavigationList);
                    DividerItemDecoration itemDecor = new DividerItemDecoration(StatcounterApp.getAppContext(), DividerItemDecoration.VERTICAL);
                    // Rows are separated by the app's own divider drawable instead of the default
                    // one.
                    itemDecor.setDrawable(ContextCompat.getDrawable(StatcounterApp.getAppContext(), R.drawable.divider));
                    recyclerView.addItemDecoration(itemDecor);
                    recyclerView.setAdapter(adapter);
                    break;
            }

            // The page must be added to the container here; the layout itself serves as the page
            // key, which isViewFromObject compares by identity.
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the layout that instantiateItem returned, so it can be removed
            // directly.
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return pagerTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pagerTitles[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Shows path entries newest first; rows are bound from a SortedList, so this order holds
     * whatever the order of the input list.
     */
    public class ListItemAdapter extends RecyclerView.Adapter<ListItemAdapter.SCViewHolder> {
        SortedList<VisitorMagnifyPathEntry> listEntries;

        public ListItemAdapter(List<VisitorMagnifyPathEntry> entries) {
            // The callback fixes the order and turns list changes into RecyclerView notifications.
            listEntries = new SortedList<>(VisitorMagnifyPathEntry.class, new SortedList.Callback<VisitorMagnifyPathEntry>() {

                @Override
                public int compare(VisitorMagnifyPathEntry o1, VisitorMagnifyPathEntry o2) {
                    // The order is reversed: an entry earlier than the other returns 1 and sorts
                    // later, so of two visits an hour apart the later one takes position 0.
                    if (o1.getDateTime().isBefore(o2.getDateTime())) {
                        return 1;
                    } else if (o1.getDateTime().isAfter(o2.getDateTime())) {
                        return -1;
                    } else {
                        return 0;
                    }
                }

                @Override
                public void onChanged(int position, int count) {
                    notifyItemRangeChanged(position, count);
                }

                @Override
                public boolean areContentsTheSame(VisitorMagnifyPathEntry oldItem, VisitorMagnifyPathEntry newItem) {
                    // Both the content check and the identity check use equals; addAll therefore
                    // collapses entries that compare equal and are equal by equals into one row.
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areItemsTheSame(VisitorMagnifyPathEntry item1, VisitorMagnifyPathEntry item2) {
                    return item1.equals(item2);
                }

                @Override
                public void onInserted(int position, int count) {
                    notifyItemRangeInserted(position, count);

                }

                @Override
                public void onRemoved(int position, int count) {
                    notifyItemRangeRemoved(position, count);
                }

                @Override
                public void onMoved(int fromPosition, int toPosition) {
                    notifyItemMoved(fromPosition, toPosition);
                }
            });

            listEntries.addAll(entries);
        }


        @Override
        public SCViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_visitor_paths, parent, false);
            return new SCViewHolder(v);

        }

        @Override
        public void onBindViewHolder(SCViewHolder holder, int position) {
            final VisitorMagnifyPathEntry entry = listEntries.get(position);

            final VisitorMagnifyPathEntry previousEntry;

            // previousEntry is the row above, or null for the first row.
            int previousPosition = position - 1;

            if(previousPosition < listEntries.size() && previousPosition >= 0) {
                previousEntry = listEntries.get(previousPosition);
            } else {
                previousEntry = null;
            }

            LinearLayout dateBar = holder.dateBar;

            try {
                // A day header shows on the first row and wherever the day changes from the row
                // above. With rows 0 and 1 on one day and row 2 on the day before, rows 0 and 2
                // get headers and row 1 hides its bar.
                if (position == 0) {
                    dateBar.setVisibility(View.VISIBLE);
                    ((TextView) dateBar.findViewById(R.id.title)).setText(entry.getDateTime().dayOfWeek().getAsText() + ", " + getFormattedDate(entry.getDateTime(), false));
                } else if (previousEntry != null && !entry.getDateTime().toLocalDate().equals(previousEntry.getDateTime().toLocalDate())) {
                    dateBar.setVisibility(View.VISIBLE);
                    ((TextView) dateBar.findViewById(R.id.title)).setText(entry.getDateTime().dayOfWeek().getAsText() + ", " + getFormattedDate(entry.getDateTime(), false));
                } else {
                    // Hiding is needed because a recycled holder may still show a header from an
                    // earlier binding.
                    dateBar.setVisibility(View.GONE);
                }
            } catch (NullPointerException ex) {

            }

            TextView dateTextView = holder.dateTextView;
            TextView timeTextView = holder.timeTextView;
            TextView referringLinkTextView = holder.referringLinkTextView;
            TextView pageUrlTextView = holder.pageUrlTextView;

            try {
                // The date comes from the entry's date string through the yyyy-MM-dd parser, and
                // the time from its DateTime as 24-hour HH:mm:ss.
                dateTextView.setText(getFormattedDate(entry.getEntryDate()));
                timeTextView.setText(entry.getDateTime().toLocalTime().toString("HH:mm:ss"));
            } catch (Exception e) {
            }

            // The link shows formatted text, but a tap opens the unformatted referring URL.
            referringLinkTextView.setText(entry.getReferringUrlFormatted());
            referringLinkTextView.setOnClickListener(view -> Utilities.startWebIntent(VisitorMagnifyActivity.this, entry.getReferringUrl()));
            pageUrlTextView.setText(entry.getUrl());
            pageUrlTextView.setOnClickListener(view -> Utilities.startWebIntent(VisitorMagnifyActivity.this, entry.getUrl()));
        }

        @Override
        public int getItemCount() {

            // A null list reports zero rows.
            return listEntries != null ? listEntries.size() : 0;
        }

        /**
         * Its fields are filled by ButterKnife.bind in the constructor through the matching
         * ViewBinding class.
         */
        class SCViewHolder extends RecyclerView.ViewHolder {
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

            public SCViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
