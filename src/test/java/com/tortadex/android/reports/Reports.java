package com.tortadex.android.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarData;
import com.tortadex.android.MainActivity;
import com.tortadex.android.Screens;
import com.tortadex.android.fragments.MenuReports;
import com.tortadex.android.services.Utilities;
import com.tortadex.statcounterapp.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for the report screens: opening one as a user does, its rows, the date chooser, bars and icons. */
final class Reports {

    static final String PROJECT = "1001";
    static final DateTime TODAY = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay();
    // The app's default range, an earlier one, and one long before the log starts
    static final DateTime[] LAST_WEEK = {TODAY.minusDays(7), TODAY};
    static final DateTime[] EARLIER = {TODAY.minusDays(29), TODAY.minusDays(8)};
    static final DateTime[] NO_DATA = {TODAY.minusYears(2), TODAY.minusYears(2).plusDays(7)};

    private Reports() {
    }

    /** Logs in, taps Cake Shop in the project list, then the Reports tab and the report's menu row. */
    static MainActivity open(String report) {
        Screens.logIn("demo", "demo-pass");
        MainActivity main = Screens.openMain();
        Screens.waitFor(() -> Screens.visibleText(main).contains("Cake Shop"));
        clickText(main.findViewById(R.id.main_container), "Cake Shop");
        Screens.waitFor(() -> "Summary".equals(stat(main)));
        fromMenu(main, report);
        return main;
    }

    /** Taps the Reports tab, then the report's row in the menu. */
    static void fromMenu(MainActivity main, String report) {
        main.findViewById(R.id.nav_reports).performClick();
        Screens.waitFor(() -> current(main) instanceof MenuReports && current(main).isResumed());
        Screens.waitFor(() -> main.findViewById(R.id.listView) != null);
        ListView menu = main.findViewById(R.id.listView);
        int row = 0;
        while (!menu.getAdapter().getItem(row).equals(report)) row++;
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        Screens.waitFor(() -> !(current(main) instanceof MenuReports) && current(main).isResumed() && list(main) != null);
        assertEquals(report, stat(main));
    }

    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static String stat(MainActivity main) {
        return com.tortadex.android.services.StateManager.getInstance(main).getSelectedStat();
    }

    static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View clickable = view;
            while (!clickable.isClickable()) clickable = (View) clickable.getParent();
            clickable.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.recyclerView);
    }

    static boolean emptyShown(MainActivity main) {
        return main.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE
                && list(main).getVisibility() != View.VISIBLE;
    }

    /** Every adapter row as the app binds it: the shown texts joined by " | ". */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> rows(MainActivity main) {
        RecyclerView list = list(main);
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter == null || list.getVisibility() != View.VISIBLE) return rows;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            List<String> texts = new ArrayList<>();
            texts(holder.itemView, texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Waits until the rows are the expected ones, then compares them so a failure shows the difference. */
    static void awaitRows(MainActivity main, List<String> expected) {
        try {
            // Binding every row is slow; wait for the row count first
            Screens.waitFor(() -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == expected.size()
                    && rows(main).equals(expected));
        } catch (AssertionError timedOut) {
            assertEquals(expected, rows(main));
        }
    }

    /** Picks a start and then an end day in the toolbar's date chooser, as a user does. */
    static void pickRange(MainActivity main, DateTime[] range) {
        main.findViewById(R.id.toolbar_calendar_layout).performClick();
        for (DateTime day : range) {
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            dialog.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** Taps the right (Page Views / URL) or left (Percent / Title) title of the toolbar switch. */
    static void pickSwitch(MainActivity main, boolean right) {
        main.findViewById(right ? R.id.switch_right_textview : R.id.switch_left_textview).performClick();
        Screens.waitFor(() -> true);
    }

    /** Scrolls the list to its end, as a user does to see more. */
    static void scrollToEnd(MainActivity main) {
        Screens.waitFor(() -> list(main).getChildCount() > 0);
        list(main).scrollBy(0, 100000);
        Screens.waitFor(() -> true);
    }

    /** The first item row on screen (the row below the header). */
    static View firstRow(MainActivity main) {
        Screens.waitFor(() -> list(main).getChildCount() > 1);
        return list(main).getChildAt(1);
    }

    /** The value the row's bar shows, once the chart has its data. */
    static float bar(View row) throws Exception {
        Field data = Chart.class.getDeclaredField("mData");
        data.setAccessible(true);
        Chart<?> chart = row.findViewById(R.id.chart);
        Screens.waitFor(() -> {
            try {
                return data.get(chart) != null && chart.getVisibility() == View.VISIBLE;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return ((BarData) data.get(chart)).getDataSets().get(0).getEntryForIndex(0).getVal();
    }

    /** Whether the row's icon draws the same pixels as the named drawable. */
    static boolean showsIcon(View row, String name) {
        Drawable shown = ((ImageView) row.findViewById(R.id.icon_view)).getDrawable();
        assertNotNull(shown);
        return pixels(shown).sameAs(pixels(Utilities.getDrawable(row.getContext(), name)));
    }

    private static Bitmap pixels(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 48, 48);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Taps the row's address twice: the first tap shows it whole, the second asks for the chooser.
     * Returns the address the chooser offers to open (and share).
     */
    static String tapAddressTwice(MainActivity main, View row) {
        TextView title = row.findViewById(R.id.title_text_view);
        assertEquals(1, title.getMaxLines());
        title.performClick();
        assertEquals(10, title.getMaxLines());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        title.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Intent view = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(view.getDataString(), share.getStringExtra(Intent.EXTRA_TEXT));
        return view.getDataString();
    }
}
