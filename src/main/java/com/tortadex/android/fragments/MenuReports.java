/*
 * Shows a fixed list of report names as a tappable menu and, on a tap, asks the host activity's
 * navigation manager to open the matching report screen. REPORTS_ITEMS feeds two things: the row
 * labels drawn by MenuAdapter, and, by index, the switch in the click listener. The two must
 * therefore stay in the same order. onCreate records "Reports" as the selected stat in
 * StateManager, and onResume rewrites the host toolbar and hides its calendar and switch controls.
 * The host must be a MainActivity, because onResume and the click handler both cast getActivity to
 * it.
 */
package com.tortadex.android.fragments;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tortadex.android.MainActivity;
import com.tortadex.android.services.StateManager;
import com.tortadex.statcounterapp.R;

public class MenuReports extends Fragment {

    /**
     * Row labels in display order. Index i is the list position whose click runs case i in the
     * listener, so "Came From" at 0 calls startCameFrom and "Keyword Analysis" at 14 calls
     * startKeywordAnalysis. Inserting or reordering an entry without changing the switch to match
     * opens the wrong report.
     */
    private static String[] REPORTS_ITEMS = new String[]
            {"Came From", "Popular Pages", "Browsers", "Platforms", "Countries", "Operating Systems", "Search Engines", "Entry Pages", "Exit Pages", "Exit Links", "Downloads", "Mobile Devices", "Visit Length", "Returning Visits", "Keyword Analysis"};

    /**
     * The argument Bundle stays empty; the menu content comes only from REPORTS_ITEMS.
     */
    public static MenuReports newInstance() {
        MenuReports fragment = new MenuReports();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored at creation, before any view exists, so StateManager reports "Reports" as the
        // current stat even before the list is drawn.
        StateManager.getInstance(getContext()).setSelectedStat("Reports");
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen. The bottom navigation item at index 2 is checked
        // again, and the toolbar title and subtitle are reset, overwriting whatever the previous
        // screen set there.
        super.onResume();
        ((MainActivity) getActivity()).bottomNavigationView.getMenu().getItem(2).setChecked(true);
        ((TextView) getActivity().findViewById(R.id.title_text_view)).setText(StateManager.getInstance(getContext()).getSelectedProjectName());
        ((TextView) getActivity().findViewById(R.id.subtitle_text_view)).setText("Reports");
        // INVISIBLE hides the calendar and switch rows but keeps their space in the toolbar. The
        // setEnabled(false) calls also disable the containers, and nothing in this class turns
        // them back on.
        getActivity().findViewById(R.id.toolbar_calendar_layout).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.switch_layout).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.toolbar_calendar_layout).setEnabled(false);
        getActivity().findViewById(R.id.switch_layout).setEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_menu, container, false);

        ListView listView = rootView.findViewById(R.id.listView);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.divider_border)));
        // The height is set after setDivider because setting a divider drawable resets the height
        // to the drawable's intrinsic size; this gives a 1 pixel line.
        listView.setDividerHeight(1);
        listView.setAdapter(new MenuAdapter(getContext()));

        // A click that arrives after the fragment has left its activity sees getActivity() as null
        // and does nothing. Positions outside 0 to 14 match no case and are also ignored.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (getActivity() != null) {
                switch (position) {
                    case 0:
                        ((MainActivity) getActivity()).navigationManager.startCameFrom();
                        break;
                    case 1:
                        ((MainActivity) getActivity()).navigationManager.startPopularPages();
                        break;
                    case 2:
                        ((MainActivity) getActivity()).navigationManager.startBrowsers();
                        break;
                    case 3:
                        ((MainActivity) getActivity()).navigationManager.startPlatforms();
                        break;
                    case 4:
                        ((MainActivity) getActivity()).navigationManager.startCountries();
                        break;
                    case 5:
                        ((MainActivity) getActivity()).navigationManager.startOperatingSystems();
                        break;
                    case 6:
                        ((MainActivity) getActivity()).navigationManager.startSearchEngines();
                        break;
                    case 7:
                        ((MainActivity) getActivity()).navigationManager.startEntryPages();
                        break;
                    case 8:
                        ((MainActivity) getActivity()).navigationManager.startExitPages();
                        break;
                    case 9:
                        ((MainActivity) getActivity()).navigationManager.startExitLinks();
                        break;
                    case 10:
                        ((MainActivity) getActivity()).navigationManager.startDownloads();
                        break;
                    case 11:
                        ((MainActivity) getActivity()).navigationManager.startMobileDevices();
                        break;
                    case 12:
                        ((MainActivity) getActivity()).navigationManager.startVisitLength();
                        break;
                    case 13:
                        ((MainActivity) getActivity()).navigationManager.startReturningVisits();
                        break;
                    case 14:
                        ((MainActivity) getActivity()).navigationManager.startKeywordAnalysis();
                        break;
                }
            }
        });


        return rootView;
    }

    /**
     * Adapter over REPORTS_ITEMS that inflates entry_nav_menu rows and fills only their
     * item_textview. The count comes from the array passed to super, and the text is read from the
     * same array by position.
     */
    public class MenuAdapter extends ArrayAdapter<String> {

        public MenuAdapter(Context context) {
            super(context, R.layout.entry_nav_menu, REPORTS_ITEMS);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder; // view lookup cache stored in tag

            if (convertView == null) {
                // If there's no view to re-use, inflate a brand new view for row
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.entry_nav_menu, parent, false);
                viewHolder.title = convertView.findViewById(R.id.item_textview);
                // Cache the viewHolder object inside the fresh view
                convertView.setTag(viewHolder);
            } else {
                // View is being recycled, retrieve the viewHolder object from tag
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // position always lies in 0 to 14, because ArrayAdapter's count is
            // REPORTS_ITEMS.length.
            viewHolder.title.setText(REPORTS_ITEMS[position]);

            return convertView;
        }

        /**
         * Holds the row's title view so that a recycled row skips the findViewById lookup.
         */
        private class ViewHolder {
            TextView title;
        }
    }
}
