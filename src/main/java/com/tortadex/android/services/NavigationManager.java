/*
 * Moves between the app's statistics screens by swapping fragments into one container and keeping
 * a back stack of them. Each start method reuses the fragment that the FragmentManager still holds
 * under a fixed tag, or makes a new retained one. It then passes that fragment to replaceFragment,
 * which shows it, pushes a back-stack entry under the same tag and records it as the current
 * fragment. init must run first, because it stores the FragmentManager that every instance method
 * uses and routes back-stack changes to the optional listener. startSavedStat rebuilds a
 * remembered screen from a stored name.
 */
package com.tortadex.android.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.tortadex.android.VisitorMagnifyActivity;
import com.tortadex.android.fragments.Browsers;
import com.tortadex.android.fragments.CameFrom;
import com.tortadex.android.fragments.Countries;
import com.tortadex.android.fragments.DownloadActivity;
import com.tortadex.android.fragments.Downloads;
import com.tortadex.android.fragments.EntryPages;
import com.tortadex.android.fragments.ExitLinkActivity;
import com.tortadex.android.fragments.ExitLinks;
import com.tortadex.android.fragments.ExitPages;
import com.tortadex.android.fragments.KeywordAnalysis;
import com.tortadex.android.fragments.MenuActivity;
import com.tortadex.android.fragments.MenuReports;
import com.tortadex.android.fragments.MobileDevices;
import com.tortadex.android.fragments.OperatingSystems;
import com.tortadex.android.fragments.Platforms;
import com.tortadex.android.fragments.PopularPages;
import com.tortadex.android.fragments.ProjectList;
import com.tortadex.android.fragments.RecentActivity;
import com.tortadex.android.fragments.RecentCameFrom;
import com.tortadex.android.fragments.RecentKeywords;
import com.tortadex.android.fragments.RecentVisitors;
import com.tortadex.android.fragments.ReturningVisits;
import com.tortadex.android.fragments.SearchEngines;
import com.tortadex.android.fragments.Settings;
import com.tortadex.android.fragments.Summary;
import com.tortadex.android.fragments.VisitLength;
import com.tortadex.android.fragments.VisitorPaths;
import com.tortadex.android.models.entries.ProjectEntry;
import com.tortadex.statcounterapp.R;

public class NavigationManager {


    /**
     * Notified on every back-stack change; when null, changes are ignored.
     */
    private NavigationListener mNavigationListener;
    /**
     * Set only by replaceFragment; holds the last fragment it showed, so the same instance is not
     * pushed twice in a row.
     */
    private Fragment currentFragment;


    /**
     * Lets the owner react after a push or pop has changed the back stack.
     */
    public interface NavigationListener {
        void onBackstackChanged();
    }

    /**
     * Null until init runs; every instance method other than getFragmentManager and
     * setNavigationListener dereferences it, so calling them earlier throws NullPointerException.
     */
    private FragmentManager mFragmentManager;

    /**
     * Static, so it needs no init; it opens a separate activity rather than a fragment. It passes
     * the chosen IP together with the currently selected project's id and name from StateManager
     * as extras under these three keys.
     */
    public static void startVisitorMagnify(Activity activity, String selectedIpAddress) {
        Bundle b = new Bundle();
        b.putString("selected_ip", selectedIpAddress);
        b.putString("project_id", StateManager.getInstance(activity).getSelectedProjectId());
        b.putString("project_name", StateManager.getInstance(activity).getSelectedProjectName());
        Intent i = new Intent(activity, VisitorMagnifyActivity.class);
        i.putExtras(b);
        activity.startActivity(i);
    }

    /**
     * The listener lambda reads mNavigationListener at each change rather than capturing it, so
     * setNavigationListener may be called before or after init.
     */
    public void init(final FragmentManager fm, BottomNavigationViewEx bottomNavigationView) {

        this.mFragmentManager = fm;
        fm.addOnBackStackChangedListener(() -> {

            if (mNavigationListener != null) {
                mNavigationListener.onBackstackChanged();
            }
        });

    }

    /**
     * Returns null before init has run.
     */
    public FragmentManager getFragmentManager() {
        if (mFragmentManager != null) {
            return mFragmentManager;
        }
        return null;
    }

    /**
     * popBackStack only queues the request, so the count and the entries read in this loop are
     * those of the stack before any pop. Popping an entry with POP_BACK_STACK_INCLUSIVE removes
     * that entry and every entry above it.
     */
    private void popEveryFragment() {
        int stackSize = mFragmentManager.getBackStackEntryCount();
        if (stackSize > 0) {
            for (int i = 0; i < stackSize; i++) {
                int entryId = mFragmentManager.getBackStackEntryAt(i).getId();
                mFragmentManager.popBackStack(entryId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * Queued pop of the top entry; once it runs, the back-stack listener set in init fires.
     */
    public void navigateBack() {
        mFragmentManager.popBackStack();
    }

    /**
     * The project list is always a new instance, never looked up by tag. Its pops are queued
     * before the replace transaction, and queued operations run in order, so the project list ends
     * up as the only entry on the stack.
     */
    public void startProjectList() {
        Fragment projectList = ProjectList.newInstance();
        // setRetainInstance(true) keeps the fragment object across activity re-creation, such as a
        // rotation, instead of building a new one.
        projectList.setRetainInstance(true);
        popEveryFragment();
        replaceFragment(projectList, "projectlist");
    }

    /**
     * Rebuilds the screen named by the stored stat. For every name except "Project List" and
     * "Summary", the summary is pushed first and the named screen second, so back returns to the
     * summary. For "Countries", the tag "summary" is pushed and then "countries". The stack is not
     * cleared first, so these entries land on top of whatever is already there.
     */
    public void startSavedStat(Context context) {
        String savedStatName = StateManager.getInstance(context).getSelectedStat();
        if (savedStatName.equals("Project List")) {
            startProjectList();
        } else if (savedStatName.equals("Browsers")) {
            startSummary();
            startBrowsers();
        } else if (savedStatName.equals("Came From")) {
            startSummary();
            startCameFrom();
        } else if (savedStatName.equals("Countries")) {
            startSummary();
            startCountries();
        } else if (savedStatName.equals("Download Link Activity")) {
            startSummary();
            startDownloadActivity();
        } else if (savedStatName.equals("Downloads")) {
            startSummary();
            startDownloads();
        } else if (savedStatName.equals("Entry Pages")) {
            startSummary();
            startEntryPages();
        } else if (savedStatName.equals("Exit Link Activity")) {
            startSummary();
            startExitLinkActivity();
        } else if (savedStatName.equals("Exit Links")) {
            startSummary();
            startExitLinks();
        } else if (savedStatName.equals("Exit Pages")) {
            startSummary();
            startExitPages();
        } else if (savedStatName.equals("Keyword Analysis")) {
            startSummary();
            startKeywordAnalysis();
        } else if (savedStatName.equals("Mobile Devices")) {
            startSummary();
            startMobileDevices();
        } else if (savedStatName.equals("Operating Systems")) {
            startSummary();
            startOperatingSystems();
        } else if (savedStatName.equals("Platforms")) {
            startSummary();
            startPlatforms();
        } else if (savedStatName.equals("Popular Pages")) {
            startSummary();
            startPopularPages();
        } else if (savedStatName.equals("Recent Activity")) {
            startSummary();
            startRecentActivity();
        } else if (savedStatName.equals("Recent Came From")) {
            startSummary();
            startRecentCameFrom();
        } else if (savedStatName.equals("Recent Keywords")) {
            startSummary();
            startRecentKeywordActivity();
        } else if (savedStatName.equals("Recent Visitors")) {
            startSummary();
            startRecentVisitorActivity();
        } else if (savedStatName.equals("Returning Visits")) {
            startSummary();
            startReturningVisits();
        } else if (savedStatName.equals("Search Engines")) {
            startSummary();
            startSearchEngines();
        } else if (savedStatName.equals("Summary")) {
            // "Summary" pushes only the summary screen.
            startSummary();
        } else if (savedStatName.equals("Visit Length")) {
            startSummary();
            startVisitLength();
        } else if (savedStatName.equals("Activity")) {
            startSummary();
            startActivityMenu();
        } else if (savedStatName.equals("Reports")) {
            startSummary();
            startReportsMenu();
        } else if (savedStatName.equals("Settings")) {
            startSummary();
            startSettings();
        } else if(savedStatName.equals("Visitor Paths")) {
            startSummary();
            startVisitorPaths();
        } else {
            startProjectList();
        }
    }

    /**
     * Fragment equality is object identity, so only the very same instance that was shown last is
     * skipped. The tag serves as both the fragment tag and the back-stack entry name.
     * commitAllowingStateLoss does not throw when called after the activity has saved its state,
     * but a change made then may be lost if that state is restored.
     */
    private void replaceFragment(Fragment fragment, String tag) {

        if (!fragment.equals(currentFragment)) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.replace(R.id.main_container, fragment, tag);
            ft.addToBackStack(tag);
            ft.commitAllowingStateLoss();
            currentFragment = fragment;
        }
    }

    /**
     * findFragmentByTag returns a summary the manager still holds, whether it is shown or kept on
     * the back stack, so its existing instance is reused.
     */
    public void startSummary() {
        Fragment summary = mFragmentManager.findFragmentByTag("summary");
        if(summary == null) {
            summary = Summary.newInstance();
            summary.setRetainInstance(true);
        }
        replaceFragment(summary, "summary");
    }

    /**
     * A new summary receives the project through newInstance; an existing one gets it through
     * setSelectedProject before it is shown again.
     */
    public void startSummary(ProjectEntry project) {
        Fragment summary = mFragmentManager.findFragmentByTag("summary");
        if(summary == null) {
            summary = Summary.newInstance(project);
            summary.setRetainInstance(true);
        } else {
            ((Summary)mFragmentManager.findFragmentByTag("summary")).setSelectedProject(project);
        }
        replaceFragment(summary, "summary");

    }

    /**
     * Same reuse pattern as the other screens. Calling it twice in a row first creates and pushes
     * the fragment, then finds the same instance by tag; since it equals currentFragment, no
     * second entry is pushed.
     */
    public void startRecentActivity() {
        Fragment activityFragment = mFragmentManager.findFragmentByTag("recentactivity");
        if(activityFragment == null) {
            activityFragment = RecentActivity.newInstance();
            activityFragment.setRetainInstance(true);
        }
        replaceFragment(activityFragment, "recentactivity");
    }

    /**
     * Its tag is "visitoractivity", not derived from the class name; startSavedStat reaches it
     * from "Recent Visitors".
     */
    public void startRecentVisitorActivity() {
        Fragment visitorFragment = mFragmentManager.findFragmentByTag("visitoractivity");
        if(visitorFragment == null) {
            visitorFragment = RecentVisitors.newInstance();
            visitorFragment.setRetainInstance(true);
        }
        replaceFragment(visitorFragment, "visitoractivity");
    }

    /**
     * "camefrom" and "recentcamefrom" are separate tags, so both screens can be held by the
     * manager at once.
     */
    public void startCameFrom() {
        Fragment cameFromFragment = mFragmentManager.findFragmentByTag("camefrom");
        if(cameFromFragment == null) {
            cameFromFragment = CameFrom.newInstance();
            cameFromFragment.setRetainInstance(true);
        }
        replaceFragment(cameFromFragment, "camefrom");
    }

    public void startRecentCameFrom() {
        Fragment cameFromFragment = mFragmentManager.findFragmentByTag("recentcamefrom");
        if(cameFromFragment == null) {
            cameFromFragment = RecentCameFrom.newInstance();
            cameFromFragment.setRetainInstance(true);
        }
        replaceFragment(cameFromFragment, "recentcamefrom");
    }

    public void startPopularPages() {
        Fragment popularPagesFragment = mFragmentManager.findFragmentByTag("popularpages");
        if(popularPagesFragment == null) {
            popularPagesFragment = PopularPages.newInstance();
            popularPagesFragment.setRetainInstance(true);
        }
        replaceFragment(popularPagesFragment, "popularpages");
    }

    public void startBrowsers() {
        Fragment browsersFragment = mFragmentManager.findFragmentByTag("browsers");
        if(browsersFragment == null) {
            browsersFragment = Browsers.newInstance();
            browsersFragment.setRetainInstance(true);
        }
        replaceFragment(browsersFragment, "browsers");
    }

    public void startCountries() {
        Fragment countryFragment = mFragmentManager.findFragmentByTag("countries");
        if(countryFragment == null) {
            countryFragment = Countries.newInstance();
            countryFragment.setRetainInstance(true);
        }
        replaceFragment(countryFragment, "countries");

    }

    public void startOperatingSystems() {
        Fragment operatingSystemsFragment = mFragmentManager.findFragmentByTag("operatingsystems");
        if(operatingSystemsFragment == null) {
            operatingSystemsFragment = OperatingSystems.newInstance();
            operatingSystemsFragment.setRetainInstance(true);
        }
        replaceFragment(operatingSystemsFragment, "operatingsystems");
    }

    public void startSearchEngines() {
        Fragment searchEnginesFragment = mFragmentManager.findFragmentByTag("searchengines");
        if(searchEnginesFragment == null) {
            searchEnginesFragment = SearchEngines.newInstance();
            searchEnginesFragment.setRetainInstance(true);
        }
        replaceFragment(searchEnginesFragment, "searchengines");
    }

    public void startEntryPages() {
        Fragment entryPagesFragment = mFragmentManager.findFragmentByTag("entrypages");
        if(entryPagesFragment == null) {
            entryPagesFragment = EntryPages.newInstance();
            entryPagesFragment.setRetainInstance(true);
        }
        replaceFragment(entryPagesFragment, "entrypages");
    }

    public void startExitPages() {
        Fragment exitPagesFragment = mFragmentManager.findFragmentByTag("exitpages");
        if(exitPagesFragment == null) {
            exitPagesFragment = ExitPages.newInstance();
            exitPagesFragment.setRetainInstance(true);
        }
        replaceFragment(exitPagesFragment, "exitpages");
    }

    /**
     * Tag "recentkeywords"; startSavedStat reaches it from "Recent Keywords".
     */
    public void startRecentKeywordActivity() {
        Fragment recentKeywordsFragment = mFragmentManager.findFragmentByTag("recentkeywords");
        if(recentKeywordsFragment == null) {
            recentKeywordsFragment = RecentKeywords.newInstance();
            recentKeywordsFragment.setRetainInstance(true);
        }
        replaceFragment(recentKeywordsFragment, "recentkeywords");
    }

    public void startExitLinks() {
        Fragment exitLinksFragment = mFragmentManager.findFragmentByTag("exitlinks");
        if(exitLinksFragment == null) {
            exitLinksFragment = ExitLinks.newInstance();
            exitLinksFragment.setRetainInstance(true);
        }
        replaceFragment(exitLinksFragment, "exitlinks");
    }

    /**
     * Tag "exitlinkactivity"; startSavedStat reaches it from "Exit Link Activity".
     */
    public void startExitLinkActivity() {
        Fragment exitLinksActivityFragment = mFragmentManager.findFragmentByTag("exitlinkactivity");
        if(exitLinksActivityFragment == null) {
            exitLinksActivityFragment = ExitLinkActivity.newInstance();
            exitLinksActivityFragment.setRetainInstance(true);
        }
        replaceFragment(exitLinksActivityFragment, "exitlinkactivity");
    }

    public void startDownloads() {
        Fragment downloadsFragment = mFragmentManager.findFragmentByTag("downloads");
        if(downloadsFragment == null) {
            downloadsFragment = Downloads.newInstance();
            downloadsFragment.setRetainInstance(true);
        }
        replaceFragment(downloadsFragment, "downloads");
    }

    /**
     * Tag "downloadactivity"; startSavedStat reaches it from "Download Link Activity".
     */
    public void startDownloadActivity() {
        Fragment downloadActivityFragment = mFragmentManager.findFragmentByTag("downloadactivity");
        if(downloadActivityFragment == null) {
            downloadActivityFragment = DownloadActivity.newInstance();
            downloadActivityFragment.setRetainInstance(true);
        }
        replaceFragment(downloadActivityFragment, "downloadactivity");
    }

    public void startVisitLength() {
        Fragment visitLengthFragment = mFragmentManager.findFragmentByTag("visitlength");
        if(visitLengthFragment == null) {
            visitLengthFragment = VisitLength.newInstance();
            visitLengthFragment.setRetainInstance(true);
        }
        replaceFragment(visitLengthFragment, "visitlength");
    }

    public void startReturningVisits() {
        Fragment returningVisitsFragment = mFragmentManager.findFragmentByTag("returningvisits");
        if(returningVisitsFragment == null) {
            returningVisitsFragment = ReturningVisits.newInstance();
            returningVisitsFragment.setRetainInstance(true);
        }
        replaceFragment(returningVisitsFragment, "returningvisits");
    }

    public void startKeywordAnalysis() {
        Fragment keywordAnalysisFragment = mFragmentManager.findFragmentByTag("keywordanalysis");
        if(keywordAnalysisFragment == null) {
            keywordAnalysisFragment = KeywordAnalysis.newInstance();
            keywordAnalysisFragment.setRetainInstance(true);
        }
        replaceFragment(keywordAnalysisFragment, "keywordanalysis");
    }

    public void startMobileDevices() {
        Fragment mobileDevicesFragment = mFragmentManager.findFragmentByTag("mobiledevices");
        if(mobileDevicesFragment == null) {
            mobileDevicesFragment = MobileDevices.newInstance();
            mobileDevicesFragment.setRetainInstance(true);
        }
        replaceFragment(mobileDevicesFragment, "mobiledevices");
    }

    public void startPlatforms() {
        Fragment platformsFragment = mFragmentManager.findFragmentByTag("platforms");
        if(platformsFragment == null) {
            platformsFragment = Platforms.newInstance();
            platformsFragment.setRetainInstance(true);
        }
        replaceFragment(platformsFragment, "platforms");
    }

    public void startVisitorPaths() {
        Fragment visitorPathsFragment = mFragmentManager.findFragmentByTag("visitorpaths");
        if(visitorPathsFragment == null) {
            visitorPathsFragment = VisitorPaths.newInstance();
            visitorPathsFragment.setRetainInstance(true);
        }
        replaceFragment(visitorPathsFragment, "visitorpaths");
    }

    /**
     * The menu screens use the short tags "activity" and "reports", which match the stored names
     * "Activity" and "Reports" in lower case.
     */
    public void startActivityMenu() {
        Fragment menuActivityFragment = mFragmentManager.findFragmentByTag("activity");
        if(menuActivityFragment == null) {
            menuActivityFragment = MenuActivity.newInstance();
            menuActivityFragment.setRetainInstance(true);
        }
        replaceFragment(menuActivityFragment, "activity");
    }

    public void startReportsMenu() {
        Fragment menuReportsFragment = mFragmentManager.findFragmentByTag("reports");
        if(menuReportsFragment == null) {
            menuReportsFragment = MenuReports.newInstance();
            menuReportsFragment.setRetainInstance(true);
        }
        replaceFragment(menuReportsFragment, "reports");
    }

    public void startSettings() {
        Fragment settingsFragment = mFragmentManager.findFragmentByTag("settings");
        if(settingsFragment == null) {
            settingsFragment = Settings.newInstance();
            settingsFragment.setRetainInstance(true);
        }
        replaceFragment(settingsFragment, "settings");
    }



    /**
     * Passing null stops back-stack notifications.
     */
    public void setNavigationListener(NavigationListener navigationListener) {
        mNavigationListener = navigationListener;
    }


}
