/*
 * Turns a flat list of groupable models into sections, then into the rows a sectioned list shows.
 * getMapFromList buckets items by group name into a name-sorted map and puts the ungrouped items
 * under one last key. getProjectListRecycler walks such a map in its iteration order and emits one
 * header row per key, followed by that key's project entries.
 */
package com.tortadex.android.list;

import com.tortadex.android.models.Groupable;
import com.tortadex.android.models.entries.ProjectEntry;
import com.tortadex.android.sectionedlist.AbstractListItem;
import com.tortadex.android.sectionedlist.ProjectsHeaderListItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SectionUtils {

    /**
     * Items keep their input order inside each group. getGroup must not return null, because its
     * result is compared with equals. Example: groups "b", "" and "a" give keys a, b, then the
     * ungrouped key, whose list is added even when it is empty.
     */
    public static <T extends Groupable> Map<String, List<T>> getMapFromList(List<? extends T> listAll) {
        // TreeMap orders group names by natural String order, so uppercase names sort before
        // lowercase ones.
        Map<String, List<T>> sections = new TreeMap<>();
        List<T> ungrouped = new ArrayList<>();
        for (int i = 0; i < listAll.size(); i++) {
            String group = listAll.get(i).getGroup();
            if (!sections.containsKey(group) && !group.equals("")) {
                sections.put(group, new ArrayList<T>());
            }
            if (group.equals("")) {
                ungrouped.add(listAll.get(i));
            } else {
                sections.get(group).add(listAll.get(i));
            }
        }
        // ungrouped entries go last, after the sorted groups, whatever their names
        Map<String, List<T>> ordered = new LinkedHashMap<>(sections);
        ordered.put("zzzzzzzzzzzzzzzzxz", ungrouped);
        return ordered;
    }


    /**
     * The header subtitle counts that key's entries: a key with 3 projects gets "3 Projects". An
     * empty ungrouped list still yields a header reading "0 Projects".
     */
    public static List<AbstractListItem> getProjectListRecycler(Map<String, List<ProjectEntry>> sections) {
        List<AbstractListItem> newList = new ArrayList<>();
        for (String key : sections.keySet()) {
            newList.add(
                    new ProjectsHeaderListItem(
                            key,
                            String.format("%s Projects",
                                    sections.get(key).size())
                    ));
            Map<Integer, Integer> footerStats = new LinkedHashMap<>();
            footerStats.put(footerValues.TODAY_PV.ordinal(), 0);
            footerStats.put(footerValues.TODAY_UV.ordinal(), 0);
            footerStats.put(footerValues.YESTERDAY_PV.ordinal(), 0);
            footerStats.put(footerValues.YESTERDAY_UV.ordinal(), 0);
            for (ProjectEntry entry : sections.get(key)) {
                newList.add(entry);
            }
        }
        return newList;
    }

    enum footerValues {
        TODAY_PV,
        TODAY_UV,
        YESTERDAY_PV,
        YESTERDAY_UV,
        WEEK_PV,
        WEEK_UV,
        MONTH_PV,
        MONTH_UV
    }


}
