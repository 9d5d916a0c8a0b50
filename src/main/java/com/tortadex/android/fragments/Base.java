package com.tortadex.android.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.tortadex.android.MainActivity;
import com.tortadex.android.models.entries.IDateTimeEntry;
import com.tortadex.android.sectionedlist.WrapContentLinearLayoutManager;
import com.tortadex.android.services.SCTracker;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.UserManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.android.util.T;
import com.tortadex.android.views.SwitchView;
import com.tortadex.statcounterapp.R;

import io.reactivex.disposables.CompositeDisposable;

import java.util.LinkedHashSet;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Base of every screen shown in MainActivity's container: inflates getViewRes() and binds it,
 * keeps the paging and loading flags, and drives the shared toolbar (title, date range, switch,
 * header menu) and the bottom navigation.
 */
public abstract class Base extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    // Every paged request asks for this many rows (n=20)
    static final int PAGE_SIZE = 20;

    RecyclerView recyclerView;
    RelativeLayout noDataLayout;

    String fragmentTitle = "";
    DateTimeZone dateTimeZone;
    SharedPreferences preferences;
    boolean firstLoad = true;
    boolean isRefreshing;
    boolean loadingMore;
    int offset;
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    TextView dateRangeTextView;

    private boolean loadMoreEnabled = true;
    private Unbinder unbinder;
    // Settings changed while this screen had no view; handled on the next resume
    private final Set<String> changedSettings = new LinkedHashSet<>();

    protected abstract int getViewRes();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        dateTimeZone = UserManager.getInstance(getContext()).getDateTimeZone();
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getViewRes(), container, false);
        unbinder = ButterKnife.bind(this, view);
        dateRangeTextView = getActivity().findViewById(R.id.date_range_text_view);
        if (compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each screen shows the date range and the switch only when it asks for them
        getActivity().findViewById(R.id.toolbar_calendar_layout).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.switch_layout).setVisibility(View.INVISIBLE);
        setupHeaderMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TextView) getActivity().findViewById(R.id.title_text_view)).setText(this instanceof ProjectList
                ? getString(R.string.app_name) : StateManager.getInstance(getContext()).getSelectedProjectName());
        ((TextView) getActivity().findViewById(R.id.subtitle_text_view)).setText(fragmentTitle);
        ImageView headerMenuButton = ((MainActivity) getActivity()).headerMenuButton;
        headerMenuButton.setVisibility(headerMenuButton.isClickable() ? View.VISIBLE : View.INVISIBLE);

        for (String key : changedSettings) {
            handleSettingsChanged(key);
        }
        changedSettings.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        compositeDisposable.dispose();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (isResumed()) {
            handleSettingsChanged(key);
        } else {
            changedSettings.add(key);
        }
    }

    protected void handleSettingsChanged(String key) {
    }

    /**
     * Screens other than the project list have no header menu.
     */
    protected void setupHeaderMenu() {
        ImageView headerMenuButton = ((MainActivity) getActivity()).headerMenuButton;
        headerMenuButton.setOnClickListener(null);
        headerMenuButton.setClickable(false);
    }

    /**
     * Subclasses call this first. A refresh starts again from the first page. The tracker's load
     * time starts here, so the hit sent by submitTracking carries the time this load took.
     */
    public void loadData(boolean refresh) {
        if (refresh) {
            offset = 0;
        }
        new SCTracker(getContext(), getActivity().getWindowManager(), preferences).setTrackingLoadTime();
    }

    /**
     * Asks for the next page; the subclass appends it because loadingMore is set.
     */
    public void loadMore() {
        loadingMore = true;
        offset += PAGE_SIZE;
        loadData(false);
    }

    protected void disableLoadMore() {
        loadMoreEnabled = false;
    }

    /**
     * Safe to call on every resume: the layout manager is set once and the scroll listener replaced.
     */
    protected void setupRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        }
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                if (loadMoreEnabled && !loadingMore && dy > 0 && view.getAdapter() != null
                        && layoutManager.findLastVisibleItemPosition() >= view.getAdapter().getItemCount() - 1) {
                    loadMore();
                }
            }
        });
    }

    protected void startRefreshAnimation() {
        if (recyclerView != null) {
            recyclerView.setAlpha(0.5f);
        }
    }

    protected void handleRefreshing(RecyclerView recyclerView) {
        isRefreshing = true;
        startRefreshAnimation();
    }

    // Once a list (from the cache or the server) is shown, a further page is appended to it
    protected void showContent() {
        firstLoad = false;
        showState(true);
    }

    protected void showEmpty() {
        firstLoad = false;
        showState(false);
    }

    protected void showError() {
        showState(false);
        if (getContext() != null) {
            T.quick(getContext(), "Could not load the data");
        }
    }

    private void showState(boolean content) {
        if (recyclerView == null) return;
        recyclerView.setAlpha(1f);
        if (noDataLayout != null) {
            noDataLayout.setVisibility(content ? View.GONE : View.VISIBLE);
            recyclerView.setVisibility(content ? View.VISIBLE : View.GONE);
        }
    }

    protected DateTime getStartDate() {
        return StateManager.getInstance(getContext()).getStartDate();
    }

    protected DateTime getEndDate() {
        return StateManager.getInstance(getContext()).getEndDate();
    }

    protected void setStartDate(DateTime date) {
        StateManager.getInstance(getContext()).setStartDate(date);
    }

    protected SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Shows the range in the toolbar; a tap there picks a new start and then a new end day.
     */
    protected void setDateLayout(TextView textView) {
        textView.setText(getFormattedDate(getStartDate(), true) + " - " + getFormattedDate(getEndDate(), true));
        View calendarLayout = getActivity().findViewById(R.id.toolbar_calendar_layout);
        calendarLayout.setVisibility(View.VISIBLE);
        calendarLayout.setEnabled(true);
        calendarLayout.setOnClickListener(view -> pickDate(getStartDate(), start ->
                pickDate(getEndDate(), end -> {
                    setStartDate(start);
                    StateManager.getInstance(getContext()).setEndDate(end);
                    setDateLayout(textView);
                    loadData(true);
                })));
    }

    private interface DateChosen {
        void onChosen(DateTime date);
    }

    private void pickDate(DateTime shown, DateChosen chosen) {
        new DatePickerDialog(getContext(), (picker, year, month, day) ->
                chosen.onChosen(new DateTime(year, month + 1, day, 0, 0, dateTimeZone)),
                shown.getYear(), shown.getMonthOfYear() - 1, shown.getDayOfMonth()).show();
    }

    /**
     * Unchecked means the left title. Rows read the switch when they are bound, so a change
     * rebinds them.
     */
    protected void setSwitchTitles(String left, String right) {
        Activity activity = getActivity();
        SwitchView switchView = activity.findViewById(R.id.switch_view);
        ((TextView) activity.findViewById(R.id.switch_left_textview)).setText(left);
        ((TextView) activity.findViewById(R.id.switch_right_textview)).setText(right);
        View switchLayout = activity.findViewById(R.id.switch_layout);
        switchLayout.setVisibility(View.VISIBLE);
        switchLayout.setEnabled(true);
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
        activity.findViewById(R.id.switch_left_textview).setOnClickListener(view -> switchView.setChecked(false));
        activity.findViewById(R.id.switch_right_textview).setOnClickListener(view -> switchView.setChecked(true));
    }

    protected BottomNavigationViewEx getBottomNavigation() {
        return ((MainActivity) getActivity()).bottomNavigationView;
    }

    /**
     * May be called from an io thread and after the screen has gone; the hit is sent from the
     * main thread.
     */
    protected void submitTracking() {
        Activity activity = getActivity();
        if (activity == null) return;
        new Handler(Looper.getMainLooper()).post(() ->
                new SCTracker(activity, activity.getWindowManager(), PreferenceManager.getDefaultSharedPreferences(activity)).sendTrackingDetails());
    }

    protected String getFormattedDate(DateTime date, boolean shortForm) {
        return Utilities.formatDate(Integer.parseInt(UserManager.getInstance(getContext()).getDateFormat()), date, shortForm);
    }

    /**
     * Shows the day header above the first row and above each row whose day differs from the row
     * before it.
     */
    protected void handleDateHeaderDisplay(LinearLayout dateBar, IDateTimeEntry entry, IDateTimeEntry previous, int position) {
        if (position == 0 || (previous != null
                && !entry.getDateTime().toLocalDate().equals(previous.getDateTime().toLocalDate()))) {
            dateBar.setVisibility(View.VISIBLE);
            ((TextView) dateBar.findViewById(R.id.title)).setText(entry.getDateTime().dayOfWeek().getAsText() + ", " + getFormattedDate(entry.getDateTime(), false));
        } else {
            dateBar.setVisibility(View.GONE);
        }
    }
}
