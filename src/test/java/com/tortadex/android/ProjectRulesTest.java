/*
 * Checks the project list's ordering, grouping, row figures and date formats against projects
 * built in the test rather than loaded from the server. The project helper gives each project
 * daily page views counted from the first day of 2024, with unique visits at half each figure by
 * integer division, so every expected value can be worked out by hand. The sort and row tests
 * first store a demo login and open MainActivity, for the ProjectList fragment or a context. The
 * grouping and date tests call static helpers directly.
 */
package com.tortadex.android;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortadex.android.fragments.ProjectList;
import com.tortadex.android.list.SectionUtils;
import com.tortadex.android.models.entries.ProjectDetailsTrafficEntry;
import com.tortadex.android.models.entries.ProjectEntry;
import com.tortadex.android.sectionedlist.AbstractListItem;
import com.tortadex.android.sectionedlist.AbstractViewHolder;
import com.tortadex.android.sectionedlist.ProjectsAdapter;
import com.tortadex.android.sectionedlist.ProjectsHeaderListItem;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.statcounterapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

/** The rules the project list and its dates rest on. */
public class ProjectRulesTest extends AppTest {

    /** A project whose daily figures, oldest first, are pageViews and half of them as unique visits. */
    private static ProjectEntry project(String name, String group, int... pageViews) {
        ProjectEntry project = new ProjectEntry();
        project.setProjectId(name);
        project.setProjectName(name);
        project.setProjectGroupName(group);
        project.setUrl("https://" + name + ".example/");
        List<ProjectDetailsTrafficEntry> days = new ArrayList<>();
        // Day i falls i days after the first of January, so the last figure given is the latest
        // day, which the rows and the today sort read as today.
        for (int i = 0; i < pageViews.length; i++) {
            ProjectDetailsTrafficEntry day = new ProjectDetailsTrafficEntry();
            day.setDate(new DateTime(2024, 1, 1, 0, 0).plusDays(i).toString("yyyy-MM-dd"));
            day.setPageViews(pageViews[i] + "");
            // Integer halving: 9 gives 4 unique visits and 5 gives 2.
            day.setUniqueVisits(pageViews[i] / 2 + "");
            days.add(day);
        }
        project.setTrafficEntries(days);
        return project;
    }

    private static List<String> names(List<ProjectEntry> list) {
        return list.stream().map(ProjectEntry::getProjectName).collect(Collectors.toList());
    }

    @Test
    public void sortsByTodayYesterdayWeekMonthAndName() {
        Screens.logIn("demo", "demo-pass");
        MainActivity main = Screens.openMain();
        Screens.waitFor(() -> Screens.visibleText(main).contains("Cake Shop"));
        ProjectList projectList = (ProjectList) main.getSupportFragmentManager().findFragmentByTag("projectlist");
        // Today, the last figure, is 4, 5 and 6 for abc, ABC and Bakery; yesterday, the one before
        // it, is 9, 3 and 2.
        ProjectEntry a = project("abc", "", 1, 9, 4), b = project("ABC", "", 8, 3, 5), c = project("Bakery", "", 5, 2, 6);
        // Week and month totals are set directly and run in opposite orders, so each sort has its
        // own expected result.
        a.setWeekTotal("10");
        b.setWeekTotal("30");
        c.setWeekTotal("20");
        a.setMonthTotal("300");
        b.setMonthTotal("100");
        c.setMonthTotal("200");
        List<ProjectEntry> list = new ArrayList<>(Arrays.asList(a, b, c));

        // Each sort reorders the list in place, highest figure first: today 6, 5, 4 gives Bakery,
        // ABC, abc.
        projectList.sortProjectsToday(list);
        assertEquals(Arrays.asList("Bakery", "ABC", "abc"), names(list));
        // Yesterday 9, 3, 2 gives abc, ABC, Bakery.
        projectList.sortProjectsYesterday(list);
        assertEquals(Arrays.asList("abc", "ABC", "Bakery"), names(list));
        // Week 30, 20, 10 puts ABC first, and month 300, 200, 100 puts abc first.
        projectList.sortProjectsWeek(list);
        assertEquals(Arrays.asList("ABC", "Bakery", "abc"), names(list));
        projectList.sortProjectsMonth(list);
        assertEquals(Arrays.asList("abc", "Bakery", "ABC"), names(list));
        // Case is ignored against Bakery, yet ABC lands before abc although abc came first in the
        // list, so that tie is not left to input order.
        projectList.sortProjectsName(list);
        assertEquals(Arrays.asList("ABC", "abc", "Bakery"), names(list));
        // The last sort used, by name, is remembered in StateManager as 5.
        assertEquals(5, StateManager.getInstance(main).getProjectListSort());

        // Unique visits decide today's order when the preference says so: 3, 2, 2 (ties keep their order)
        Utilities.getPreferences(main).edit().putString("prefs_visit_type_refresh", "unique_visits").apply();
        // Halves of today's page views: Bakery 6/2=3, abc 4/2=2, ABC 5/2=2.
        list = new ArrayList<>(Arrays.asList(c, a, b));
        projectList.sortProjectsToday(list);
        assertEquals(Arrays.asList("Bakery", "abc", "ABC"), names(list));
    }

    @Test
    public void groupsByNameWithUngroupedLast() {
        // Two projects share Shops, one is in Blogs and one has an empty group name.
        ProjectEntry cake = project("Cake", "Shops", 1), blog = project("Blog", "Blogs", 1),
                outlet = project("Outlet", "Shops", 1), loose = project("Loose", "", 1);
        // getMapFromList groups the projects, and getProjectListRecycler flattens them into a
        // header row for each group followed by its projects.
        List<AbstractListItem> rows = SectionUtils.getProjectListRecycler(
                SectionUtils.getMapFromList(Arrays.asList(cake, blog, outlet, loose)));
        List<String> shown = new ArrayList<>();
        for (AbstractListItem row : rows) {
            shown.add(row instanceof ProjectsHeaderListItem ? ((ProjectsHeaderListItem) row).title + "/" + ((ProjectsHeaderListItem) row).subtitle
                    : ((ProjectEntry) row).getProjectName());
        }
        // Groups come by name, Blogs before Shops; each header's subtitle counts its projects, and
        // the empty-group project comes last under its own header.
        assertEquals(Arrays.asList("Blogs/1 Projects", "Blog", "Shops/2 Projects", "Cake", "Outlet",
                "zzzzzzzzzzzzzzzzxz/1 Projects", "Loose"), shown);
    }

    @Test
    public void rowWeekIsTheLatestSevenDaysAndMonthEveryDay() {
        Screens.logIn("demo", "demo-pass");
        // MainActivity only supplies a context for the rows' parent, and its own list is not read.
        MainActivity main = Screens.openMain();
        ProjectsAdapter adapter = new ProjectsAdapter();
        // Days 1..30 oldest first: the week is 24..30, the month 1..30
        int[] days = new int[30];
        // Today 300, yesterday 290, week 240+...+300 = 1890 shown as 1.9K, month 10+...+300 = 4650
        // shown as 4.7K.
        for (int i = 0; i < 30; i++) days[i] = 10 * (i + 1);
        adapter.dataSet.add(project("Month", "", days));
        // Six days only: today 60, yesterday 50, month 10+...+60 = 210, and the week shows 0.
        adapter.dataSet.add(project("Short", "", 10, 20, 30, 40, 50, 60));
        FrameLayout parent = new FrameLayout(main);
        List<String> figures = new ArrayList<>();
        for (int position = 0; position < 2; position++) {
            AbstractViewHolder holder = adapter.onCreateViewHolder(parent, 1);
            // Set before binding; the expected figures are page views, since unique visits would
            // make today 150.
            adapter.pageViewsSet = true;
            adapter.onBindViewHolder(holder, position);
            // Reads today, yesterday, week and month in that order, four figures for each row.
            for (int id : new int[]{R.id.todayTraffic, R.id.yesterdayTraffic, R.id.weekTraffic, R.id.monthTraffic}) {
                figures.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
            }
        }
        // Fewer than seven days show no week
        assertEquals(Arrays.asList("300", "290", "1.9K", "4.7K", "60", "50", "0", "210"), figures);
    }

    @Test
    public void formatsDatesInTheUsersFormat() {
        // All times are in UTC, so the day of month stays as written whatever the hour.
        DateTime first = new DateTime(2024, 3, 1, 15, 30, DateTimeZone.UTC), twelfth = first.withDayOfMonth(12),
                twentySecond = first.withDayOfMonth(22), thirdOfJune = new DateTime(2024, 6, 3, 0, 0, DateTimeZone.UTC);
        // The last argument true gives the short form, which drops the year in each pair below.
        assertEquals("1 Mar", Utilities.formatDate(0, first, true));
        assertEquals("1 March 2024", Utilities.formatDate(0, first, false));
        assertEquals("Mar 1", Utilities.formatDate(1, first, true));
        assertEquals("March 1 2024", Utilities.formatDate(1, first, false));
        assertEquals("03.01", Utilities.formatDate(2, first, true));
        assertEquals("2024.03.01", Utilities.formatDate(2, first, false));
        // Format 3 writes the day as an ordinal before the month number; 12 takes th, while 22
        // takes nd.
        assertEquals("1st 3", Utilities.formatDate(3, first, true));
        assertEquals("12th 3 2024", Utilities.formatDate(3, twelfth, false));
        assertEquals("22nd 3", Utilities.formatDate(3, twentySecond, true));
        assertEquals("Jun 3rd", Utilities.formatDate(4, thirdOfJune, true));
        assertEquals("June 3rd 2024", Utilities.formatDate(4, thirdOfJune, false));
        // Format 9 puts the day before the month with slashes, so the twelfth of March reads
        // 12/03.
        assertEquals("12/03", Utilities.formatDate(9, twelfth, true));
        assertEquals("12/03/2024", Utilities.formatDate(9, twelfth, false));
    }
}
