/*
 * Shows a fixed list of seven activity reports and opens the chosen one through MainActivity's
 * navigationManager. onCreate records "Activity" as the selected stat, and onResume adjusts the
 * shared toolbar and bottom navigation. onCreateView builds the ListView, where the click position
 * selects the report. The host must be a MainActivity, since onResume and the click handler cast
 * getActivity() to it.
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

public class MenuActivity extends Fragment {
    /**
     * Order matters: index i here is the label for case i of the click switch in onCreateView, so
     * reordering one requires reordering the other.
     */
    private static String[] ACTIVITY_ITEMS = {"Visitor Activity", "Visitor Paths", "Page View Activity", "Keyword Activity",
            "Came From Activity", "Download Activity", "Exit Link Activity"};

    public static MenuActivity newInstance() {
        MenuActivity fragment = new MenuActivity();
        Bundle args = new Bundle();

        // No arguments are placed in the bundle, and none are read back here.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StateManager.getInstance(getContext()).setSelectedStat("Activity");
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).bottomNavigationView.getMenu().getItem(1).setChecked(true);
        ((TextView) getActivity().findViewById(R.id.title_text_view)).setText(
                StateManager.getInstance(getContext()).getSelectedProjectName());
        ((TextView) getActivity().findViewById(R.id.subtitle_text_view)).setText("Activity");
        // The calendar and switch areas are both hidden and disabled while this menu is shown.
        // Above, the title is set to the selected project name, the subtitle to "Activity", and
        // bottom navigation item 1 is checked.
        getActivity().findViewById(R.id.toolbar_calendar_layout).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.toolbar_calendar_layout).setEnabled(false);
        getActivity().findViewById(R.id.switch_layout).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.switch_layout).setEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menu, container, false);

        ListView listView = v.findViewById(R.id.listView);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.divider_border)));
        listView.setDividerHeight(1);
        MenuAdapter adapter = new MenuAdapter(getContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // A click delivered after the fragment has lost its activity is ignored.
            if (getActivity() == null) {
                return;
            }
            // Positions 0 to 6 follow ACTIVITY_ITEMS; any other position does nothing.
            switch (position) {
                case 0:
                    ((MainActivity) getActivity()).navigationManager.startRecentVisitorActivity();
                    break;
                case 1:
                    ((MainActivity) getActivity()).navigationManager.startVisitorPaths();
                    break;
                case 2:
                    ((MainActivity) getActivity()).navigationManager.startRecentActivity();
                    break;
                case 3:
                    ((MainActivity) getActivity()).navigationManager.startRecentKeywordActivity();
                    break;
                case 4:
                    ((MainActivity) getActivity()).navigationManager.startRecentCameFrom();
                    break;
                case 5:
                    ((MainActivity) getActivity()).navigationManager.startDownloadActivity();
                    break;
                case 6:
                    ((MainActivity) getActivity()).navigationManager.startExitLinkActivity();
                    break;
            }
        });


        return v;
    }

    /**
     * ArrayAdapter over ACTIVITY_ITEMS with a custom getView that reuses rows.
     */
    public class MenuAdapter extends ArrayAdapter<String> {
        public MenuAdapter(Context context) {
            super(context, R.layout.entry_nav_menu, ACTIVITY_ITEMS);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // A new row is inflated only when no recycled view is offered. Its ViewHolder is
            // stored as the tag, so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.entry_nav_menu, parent, false);

                holder.title = view.findViewById(R.id.item_textview);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // The label comes straight from ACTIVITY_ITEMS by position, the same array that is
            // given to the super constructor.
            holder.title.setText(ACTIVITY_ITEMS[position]);
            return view;
        }

        private class ViewHolder {
            TextView title;
        }
    }
}
