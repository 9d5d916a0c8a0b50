/*
 * Shows the user's projects in a sectioned RecyclerView. Projects come either from the copy saved
 * in StateManager or from StatCounterService; they are grouped into sections with SectionUtils,
 * and each section is sorted by the stored sort type. Grouping, sorting and adapter.calculateDiff
 * run on a background scheduler, then adapter.update applies the result on the main thread. The
 * header popup menu changes the stored sort type and compact mode. The traffic switch toggles
 * adapter.pageViewsSet and the stored traffic type. Every subscription is added to the inherited
 * compositeDisposable.
 */
package com.tortadex.android.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDrawable;

import com.tortadex.android.FeedbackActivity;
import com.tortadex.android.MainActivity;
import com.tortadex.android.list.SectionUtils;
import com.tortadex.android.models.entries.ProjectEntry;
import com.tortadex.android.sectionedlist.AbstractListItem;
import com.tortadex.android.sectionedlist.ProjectsAdapter;
import com.tortadex.android.sectionedlist.WrapContentLinearLayoutManager;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.UserManager;
import com.tortadex.android.views.SwitchView;
import com.tortadex.statcounterapp.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class ProjectList extends Base {


    /**
     * Set in onViewCreated and used by every load path, menu handler and switch listener.
     */
    ProjectsAdapter adapter;

    /**
     * Filled from R.drawable.logo_new by ProjectList_ViewBinding.
     */
    @BindDrawable(R.drawable.logo_new)
    Drawable logo;

    public ProjectList() {
    }

    public static ProjectList newInstance() {
        return new ProjectList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferences().getBoolean("prefs_hide_hidden_projects_refresh", true);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        adapter = new ProjectsAdapter();
        // Compact mode is read from StateManager here, while handleSettingsChanged reads it from
        // the prefs_project_list_compact_mode preference.
        adapter.compactModeSet = StateManager.getInstance(getContext()).projectsCompactMode();
        // Stable ids let the RecyclerView match rows across updates, so ProjectsAdapter has to
        // give each item a consistent id.
        adapter.setHasStableIds(true);
        // recyclerView is inherited, and the adapter is attached only when the layout supplied
        // one.
        if (recyclerView != null) {
            setupRecyclerView(recyclerView);
            recyclerView.setAdapter(adapter);
        }

    }

    @Override
    protected int getViewRes() {
        return (R.layout.fragment_project_list);
    }


    @Override
    protected void handleSettingsChanged(String key) {
        Log.i("settingsChanged", key);

        // Any key containing "refresh", such as prefs_visit_type_refresh, triggers a network
        // reload, which re-sorts the list with the new setting.
        if (key.contains("refresh")) {
            loadData(true);
        }

        if (key.equals("prefs_project_list_compact_mode")) {
            adapter.compactModeSet = getPreferences().getBoolean("prefs_project_list_compact_mode", false);
            // A new layout manager and reattaching the adapter make every row bind again, so the
            // new compact flag is applied.
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);

        }
    }


    //sort projects
    @Override
    protected void setupHeaderMenu() {

        // The host activity has to be MainActivity, otherwise this cast throws ClassCastException.
        ImageView headerMenuButton = ((MainActivity) getActivity()).headerMenuButton;
        headerMenuButton.setClickable(true);


        // The popup is built again on each click, so its checkmarks show the sort type and compact
        // mode stored at that moment.
        headerMenuButton.setOnClickListener(view -> {
            PopupMenu popupMenu = new PopupMenu(getContext(), headerMenuButton);
            getActivity().getMenuInflater().inflate(R.menu.menu_header_button_project_list, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(item -> {
                int sortType;
                // Feedback and logout return at once. The five sort items set sortType 1 to 5,
                // matching the cases in autoSortSectionList, and continue to the re-sort below.
                // Compact layout and unknown items return false.
                switch (item.getItemId()) {
                    case R.id.header_menu_send_feedback:

                        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                        getActivity().startActivity(intent);
                        return true;
                    case R.id.header_menu_logout:
                        ((MainActivity) getActivity()).showLogoutDialog();
                        return true;
                    case R.id.todaySort:
                        sortType = 1;
                        break;
                    case R.id.yesterdaySort:
                        sortType = 2;
                        break;
                    case R.id.weekSort:
                        sortType = 3;
                        break;
                    case R.id.monthSort:
                        sortType = 4;
                        break;
                    case R.id.nameSort:
                        sortType = 5;
                        break;
                    case R.id.project_compact_layout:

                        //if pressed then put checkmark
                        if (item.isChecked()) item.setChecked(false);
                        else item.setChecked(true);
                        // checked holds the toggled state and becomes the new compact mode.
                        boolean checked = item.isChecked();
                        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                        item.setActionView(new View(getContext()));
                        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

                            @Override
                            public boolean onMenuItemActionExpand(MenuItem item) {
                                return false;
                            }

                            @Override
                            public boolean onMenuItemActionCollapse(MenuItem item) {
                                return false;
                            }
                        });

                        //save compact mode
                        StateManager.getInstance(getContext()).setProjectsCompactMode(checked);
                        adapter.compactModeSet = checked;

                        // Detaching the adapter and layout manager and then attaching them again
                        // drops the cached view holders, so rows are created again with the
                        // compact setting instead of being reused.
                        recyclerView.setAdapter(null);
                        recyclerView.setLayoutManager(null);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
                        // A full rebind after reattaching makes every row read the new
                        // compactModeSet.
                        adapter.notifyDataSetChanged();
                        return false;
                    default:
                        return false;
                }

                //if sort type is the same then do nothing
                if (StateManager.getInstance(getContext()).getProjectListSort() == (sortType)) {
                } else {

                    //save sort type to persistent storage
                    StateManager.getInstance(getContext()).setProjectListSort(sortType);


                    // Re-sorts the rows already in the adapter instead of fetching again. Section
                    // rows are dropped, only ProjectEntry items are regrouped, and each section is
                    // sorted. autoSortSectionList reads the sort type that was just saved.
                    compositeDisposable.add(Observable.just(adapter.dataSet)
                            .subscribeOn(Schedulers.computation())
                            .observeOn(Schedulers.computation())
                            .map(items -> {
                                List<ProjectEntry> flatList = new ArrayList<>();

                                for (AbstractListItem listItem : items) {
                                    if (listItem instanceof ProjectEntry) {
                                        flatList.add((ProjectEntry) listItem);
                                    }
                                }

                                Map<String, List<ProjectEntry>> projectEntriesMap = SectionUtils.getMapFromList(flatList);

                                for (String sectionName : projectEntriesMap.keySet()) {
                                    autoSortSectionList(projectEntriesMap.get(sectionName));
                                }

                                // getProjectListRecycler flattens the sorted map back into rows.
                                // The diff against the current data is computed here, off the main
                                // thread, before update applies it.
                                List<AbstractListItem> projectList = SectionUtils.getProjectListRecycler(projectEntriesMap);
                                adapter.calculateDiff(projectList);
                                return projectList;

                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                // An empty result or any error falls back to a full network
                                // reload.
                                if (result.size() > 0) {
                                    adapter.update(result);
                                    showContent();
                                    firstLoad = false;
                                } else {

                                    loadData(true);

                                }
                            }, throwable -> {
                                loadData(true);

                            }));
                }
                return true;
            });


            //preselect what the sort order of projects is
            int currentSort = StateManager.getInstance(getContext()).getProjectListSort();

            int menuSize = popupMenu.getMenu().size();


            // Sort type n checks the menu item at index n, so sort items have to sit at indexes 1
            // to 5 in sortType order; for example, week (3) checks item 3. Values of 0 or below,
            // or of menuSize or more, check nothing.
            if ((currentSort > 0) && (currentSort < menuSize)) {
                popupMenu.getMenu().getItem(currentSort).setChecked(true);
            }

            boolean isCompactProjects = StateManager.getInstance(getContext()).projectsCompactMode();
            // Depends on the compact layout entry sitting at index 6 of the menu.
            popupMenu.getMenu().getItem(6).setChecked(isCompactProjects);

            popupMenu.show();


        });

    }

    @Override
    public void onStart() {
        super.onStart();

        // The title is read from resources on each start and saved as the selected stat in
        // StateManager.
        fragmentTitle = getResources().getString(R.string.project_list);

        StateManager.getInstance(getContext()).setSelectedStat(fragmentTitle);

        // The left label stands for traffic type 0 and the right label for traffic type 1, as used
        // in onResume.
        setSwitchTitles("Visits", "Page Views");


        //set menu
        setupHeaderMenu();


        //see if the data saved is out of date 1 hour old

        if (cacheExpired()) {
            loadData(true);
        } else {
            // While the cache is fresh, the saved project list is read on a computation thread,
            // then grouped, sorted and diffed the same way as in loadData, with no network call.
            // An empty cache or any error falls back to loadData(true).
            compositeDisposable.add(Observable.fromCallable(() ->
                    StateManager.getInstance(getContext())
                            .getProjectList())
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.computation())

                    .map(items -> {
                        Map<String, List<ProjectEntry>> projectEntriesMap = SectionUtils.getMapFromList(items);

                        for (String sectionName : projectEntriesMap.keySet()) {
                            autoSortSectionList(projectEntriesMap.get(sectionName));
                        }

                        List<AbstractListItem> projectList = SectionUtils.getProjectListRecycler(projectEntriesMap);
                        adapter.calculateDiff(projectList);
                        return projectList;
                    })


                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> {
                                if (result.size() > 0) {
                                    adapter.update(result);
                                    showContent();
                                    // Clearing firstLoad means later failed or empty loads in
                                    // loadData keep this list on screen instead of showing the
                                    // error or empty view.
                                    firstLoad = false;
                                } else {
                                    Log.i("projects", "showing empty");
                                    loadData(true);
                                }
                            }, throwable -> {
                                Log.i("projects", "showing error\n\n" + throwable);
                                loadData(true);
                            }
                    ));


        }

    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i("plist", "onResume()");

        // The switch and both labels belong to the activity, so their listeners are set again on
        // each resume and replace the earlier ones.
        SwitchView sv = getActivity().findViewById(R.id.switch_view);


        int trafficType = UserManager.getInstance(getContext()).getTrafficType();
        // The whole list arrives in one request, so paging is turned off.
        disableLoadMore();


        // Page views map to traffic type 1 and unique visits to 0. Only the rows are rebound; no
        // data is fetched again.
        sv.setOnCheckedChangeListener((buttonView, pageViewsSet) -> {
            adapter.pageViewsSet = pageViewsSet;
            if (pageViewsSet) UserManager.getInstance(getContext()).setTrafficType(1);
            else UserManager.getInstance(getContext()).setTrafficType(0);

            adapter.notifyDataSetChanged();
        });


        //initial switch

        if (trafficType == 0) sv.setChecked(false);
        else sv.setChecked(true);

        // The adapter flag follows the switch state whether or not setChecked called the listener.
        adapter.pageViewsSet = sv.isChecked();


        // A label tap acts only when it changes the state: the left label selects unique visits
        // (0), the right label selects page views (1).
        getActivity().findViewById(R.id.switch_left_textview).setOnClickListener(view -> {
            if (sv.isChecked()) {
                adapter.pageViewsSet = false;
                sv.setChecked(false);
                recyclerView.getAdapter().notifyDataSetChanged();
                UserManager.getInstance(getContext()).setTrafficType(0);
                System.out.println("Setting unique visits");

            }
        });

        getActivity().findViewById(R.id.switch_right_textview).setOnClickListener(view -> {


            if (!sv.isChecked()) {
                adapter.pageViewsSet = true;
                sv.setChecked(true);
                recyclerView.getAdapter().notifyDataSetChanged();
                UserManager.getInstance(getContext()).setTrafficType(1);
                System.out.println("Setting page views");
            }

        });


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Left empty because loadData fetches every project at once.
     */
    @Override
    public void loadMore() {

    }


    /**
     * A missing timestamp defaults to ten years ago, so the first run counts as expired. The cache
     * is expired when the saved time plus one hour is before now; for example, saved at 10:00, it
     * is expired at 11:01 but not at 10:59.
     */
    public boolean cacheExpired() {
        long time = getPreferences().getLong("cache_project_list_time", DateTime.now(dateTimeZone).minusYears(10).getMillis());


        if (new DateTime(time).plusHours(1).isBefore(DateTime.now(dateTimeZone))) return true;
        else return false;

    }


    @Override
    public void loadData(boolean refresh) {


        super.loadData(refresh);

        // isRefreshing is set to true only when a refresh follows a load that has already cleared
        // firstLoad.
        if (!firstLoad && refresh) {
            isRefreshing = refresh;
        }

        startRefreshAnimation();

        // Projects whose hidden group is "1" are removed before saveProjectList runs, so only the
        // remaining projects are saved and shown. A null hidden group would throw and reach the
        // error handler.
        compositeDisposable.add(
                StatCounterService.getInstance(getContext())
                        .getUserProjects()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .filter(entry -> !(entry.getHiddenGroup().equals("1")))
                        .toList()


                        .map(items -> {
                            //item here will a list of ProjectEntries
                            StateManager.getInstance(getContext()).saveProjectList(items);
                            //this returns a list of project entries from the retrofit model

                            //get orders set by user
                            Map<String, List<ProjectEntry>> projectEntriesMap = SectionUtils.getMapFromList(items);

                            for (String sectionName : projectEntriesMap.keySet()) {
                                autoSortSectionList(projectEntriesMap.get(sectionName));
                            }

                            List<AbstractListItem> projectList = SectionUtils.getProjectListRecycler(projectEntriesMap);
                            adapter.calculateDiff(projectList);
                            return projectList;


                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    // An empty or failed result shows the empty or error view only
                                    // while firstLoad is true; after that, the current list stays
                                    // on screen.
                                    if (result.size() > 0) {
                                        adapter.update(result);
                                        showContent();
                                    } else {
                                        if (firstLoad) showEmpty();
                                    }
                                },
                                throwable -> {
                                    if (firstLoad) showError();
                                }
                        ));

    }


    /**
     * Sorts by the last traffic entry's count, largest first. It uses page views when
     * prefs_visit_type_refresh is "page_views" (also the default) and unique visits otherwise.
     * Counts are strings passed to Integer.parseInt, so a non-numeric value or an empty traffic
     * list throws, and the throw reaches the calling subscription's error handler. Sort type 1 is
     * saved afterwards.
     */
    public void sortProjectsToday(List<ProjectEntry> list) {

        if (getPreferences().getString("prefs_visit_type_refresh", "page_views").equals("page_views")) {


            //page views sorting

            Collections.sort(list, (left, right) -> {

                // The comparator returns 1 when left is smaller, so larger counts come first; for
                // example, 45 and 120 end up ordered as 120, 45.
                int value1 = Integer.parseInt(left.getTrafficEntries().get(left.getTrafficEntries().size() - 1).getPageViews());
                int value2 = Integer.parseInt(right.getTrafficEntries().get(right.getTrafficEntries().size() - 1).getPageViews());

                if (value1 < value2)
                    return 1;
                else if (value1 > value2)
                    return -1;
                else return 0;
            });

        } else {


            //unique visits sorting

            Collections.sort(list, (left, right) -> {
                int value1 = Integer.parseInt(left.getTrafficEntries().get(left.getTrafficEntries().size() - 1).getUniqueVisits());
                int value2 = Integer.parseInt(right.getTrafficEntries().get(right.getTrafficEntries().size() - 1).getUniqueVisits());

                if (value1 < value2)
                    return 1;
                else if (value1 > value2)
                    return -1;


                else return 0;
            });
        }

        StateManager.getInstance(getContext()).setProjectListSort(1);
    }


    /**
     * Same as sortProjectsToday, but uses the second-to-last traffic entry, so each project needs
     * at least two entries. Sort type 2 is saved afterwards.
     */
    public void sortProjectsYesterday(List<ProjectEntry> list) {

        if (getPreferences().getString("prefs_visit_type_refresh", "page_views").equals("page_views")) {
            //page views sorting


            Collections.sort(list, (left, right) -> {

                int value1 = Integer.parseInt(left.getTrafficEntries().get(left.getTrafficEntries().size() - 2).getPageViews());
                int value2 = Integer.parseInt(right.getTrafficEntries().get(right.getTrafficEntries().size() - 2).getPageViews());

                if (value1 < value2)
                    return 1;
                else if (value1 > value2)
                    return -1;


                else return 0;


            });

        } else {

            //unique visits sorting

            Collections.sort(list, (left, right) -> {
                int value1 = Integer.parseInt(left.getTrafficEntries().get(left.getTrafficEntries().size() - 2).getUniqueVisits());
                int value2 = Integer.parseInt(right.getTrafficEntries().get(right.getTrafficEntries().size() - 2).getUniqueVisits());

                if (value1 < value2)
                    return 1;
                else if (value1 > value2)
                    return -1;


                else return 0;


            });
        }

        StateManager.getInstance(getContext()).setProjectListSort(2);

    }


    /**
     * Sorts by the parsed weekly total, largest first, then saves sort type 3.
     */
    public void sortProjectsWeek(List<ProjectEntry> list) {

        Collections.sort(list, (lhs, rhs) -> {

            int value1 = Integer.parseInt(lhs.getWeekTotal());
            int value2 = Integer.parseInt(rhs.getWeekTotal());

            if (value1 < value2) {
                return 1;
            } else if (value1 > value2) {
                return -1;
            } else {
                return 0;
            }
        });

        StateManager.getInstance(getContext()).setProjectListSort(3);

    }


    /**
     * Sorts by the parsed monthly total, largest first, then saves sort type 4.
     */
    public void sortProjectsMonth(List<ProjectEntry> list) {

        Collections.sort(list, (left, right) -> {

            int value1 = Integer.parseInt(left.getMonthTotal());
            int value2 = Integer.parseInt(right.getMonthTotal());

            if (value1 < value2) {
                return 1;
            } else if (value1 > value2) {
                return -1;
            } else {
                return 0;
            }
        });

        StateManager.getInstance(getContext()).setProjectListSort(4);

    }


    /**
     * Sorts by name without regard to case, and uses the case-sensitive compareTo only for names
     * that differ just in case. For example, "apple" comes before "Blog", and "Blog" comes before
     * "blog" because 'B' has a lower code point than 'b'. Sort type 5 is saved afterwards.
     */
    public void sortProjectsName(List<ProjectEntry> list) {

        //string sorting
        Collections.sort(list, (left, right) -> {
            int difference = String.CASE_INSENSITIVE_ORDER.compare(left.getProjectName(), right.getProjectName());

            if (difference == 0) {
                return left.getProjectName().compareTo(right.getProjectName());
            } else {
                return difference;
            }
        });

        StateManager.getInstance(getContext()).setProjectListSort(5);

    }


    /**
     * Sorts the list in place according to the stored sort type; any value outside 1 to 5 keeps
     * the incoming order. Each sort method writes back the same type it was chosen by, so the
     * stored value does not change.
     */
    public void autoSortSectionList(List<ProjectEntry> list) {
        int sort = StateManager.getInstance(getContext()).getProjectListSort();

        switch (sort) {
            case 1:
                sortProjectsToday(list);
                break;

            case 2:
                sortProjectsYesterday(list);
                break;

            case 3:
                sortProjectsWeek(list);
                break;

            case 4:
                sortProjectsMonth(list);
                break;

            case 5:
                sortProjectsName(list);
                break;

        }
    }


}
