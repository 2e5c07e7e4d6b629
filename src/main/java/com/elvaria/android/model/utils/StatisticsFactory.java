/*
 * Builds display tables from raw statistics maps. StatDescriptor entries, keyed by stat key
 * through createDescriptorMap, decide which stats are shown, in what column order, and with what
 * labels. For players, each group's list of per-player maps becomes a StatGrouping: the columns,
 * the player rows and the group's title and priority. For teams, the away and home maps become one
 * TeamStat per displayable stat. Both comparators sort ascending by numeric priority.
 */
package com.elvaria.android.model.utils;

import com.elvaria.android.model.stats.StatDescriptor;
import com.elvaria.android.model.stats.StatGrouping;
import com.elvaria.android.model.stats.StatItem;
import com.elvaria.android.model.stats.TeamStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mobile data structures for Statistics
 */
public class StatisticsFactory {

    private static final String TAG = StatisticsFactory.class.getSimpleName();
    private static final String PLAYER_STAT_FIRST_NAME = "firstName";
    private static final String PLAYER_STAT_LAST_NAME = "lastName";
    private static final String PLAYER_STAT_PLAYER_UID = "playerUid";
    private static final String EMPTY_STAT = "--";

    /**
     * Produces one grouping per key of playerStats and keeps only those that have at least one row
     * and at least one column. They are sorted by group priority; because Collections.sort is
     * stable, ties stay in the map's iteration order.
     */
    public static List<StatGrouping> createPlayerStatGroupingList(Map<String, StatDescriptor> descriptorMap, Map<String, List<Map<String, Object>>> playerStats) {
        StatGrouping grouping;
        List<StatGrouping> groupingList = new ArrayList<StatGrouping>();

        for(String key : playerStats.keySet()) {
            List<Map<String, Object>> statObjects = playerStats.get(key);
            grouping = createPlayerStatGrouping(key, statObjects, descriptorMap);
            if(grouping != null && grouping.statItems != null && !grouping.statItems.isEmpty() && grouping.labels != null && grouping.labels.length > 0) {
                groupingList.add(grouping);
            }
        }

        Collections.sort(groupingList, new StatGroupingComparator());
        return groupingList;
    }

    /**
     * Create stats grouping
     */
    public static StatGrouping createPlayerStatGrouping(String groupname, List<Map<String, Object>> statObjects, Map<String, StatDescriptor> descriptorMap) {
        StatGrouping statGrouping = null;
        StatItem statItem;

        // When the list is null or empty or there is no descriptor map, this returns null, and the
        // list builder drops that grouping.
        if(statObjects != null && !statObjects.isEmpty() && descriptorMap != null) {
            //Determine label list
            List<StatDescriptor> displayableStats = new ArrayList<StatDescriptor>();
            List<String> statKeys = new ArrayList<String>();

            // The columns are the union of keys across all players. They are taken in the order
            // first seen, and only keys that have a descriptor count.
            for(Map<String, Object> map : statObjects) {
                for (String statKey : map.keySet()) {

                    // These identity keys become StatItem fields, not columns.
                    if (statKey.equals(PLAYER_STAT_FIRST_NAME) || statKey.equals(PLAYER_STAT_LAST_NAME) || statKey.equals(PLAYER_STAT_PLAYER_UID)) {
                        continue;
                    }

                    if (!statKeys.contains(statKey) && descriptorMap.containsKey(statKey)) {
                        displayableStats.add(descriptorMap.get(statKey));
                        statKeys.add(statKey);
                    }
                }
            }

            // Columns are ordered by numeric priority, so descriptors with priorities "2", "10"
            // and "x" sort as x (counted as 0), then 2, then 10.
            Collections.sort(displayableStats, new DescriptorComparator());

            statGrouping = new StatGrouping();
            statGrouping.key = groupname;
            // A group key with its own descriptor takes that descriptor's label and priority.
            // Otherwise the raw key is the title and the priority is 0, which is also used when
            // the priority string is not an integer or is null.
            if(descriptorMap.containsKey(groupname)) {
                statGrouping.title = descriptorMap.get(groupname).label;
                int prio = 0;
                try {
                    prio = Integer.parseInt(descriptorMap.get(groupname).priority);
                }
                catch(NumberFormatException e) {
                }
                statGrouping.priority = prio;
            }
            else {
                statGrouping.title = groupname;
                statGrouping.priority = 0;
            }

            List<String> labels = new ArrayList<String>();
            for(StatDescriptor d : displayableStats) {
                // The short label is preferred when it is non-empty, which keeps column headers
                // compact.
                String label = d.shortlabel != null && d.shortlabel.length() > 0 ? d.shortlabel : d.label;
                labels.add(label);
            }

            statGrouping.labels = labels.toArray(new String[labels.size()]);

            // Each player map becomes one row whose values line up with labels index by index. A
            // stat the player lacks shows as "--".
            for(Map<String, Object> map : statObjects) {
                statItem = new StatItem();

                List<String> statValues = new ArrayList<String>();
                for(StatDescriptor d : displayableStats) {
                    if(map.containsKey(d.key)) {
                        // Values are stored with toString, so a numeric stat of 3.0 read as a
                        // Double shows as "3.0".
                        statValues.add(map.get(d.key).toString());
                    }
                    else {
                        statValues.add(EMPTY_STAT);
                    }
                }

                statItem.stats = statValues.toArray(new String[statValues.size()]);

                for(String key : map.keySet()) {
                    if(PLAYER_STAT_FIRST_NAME.equals(key)) {
                        statItem.firstName = map.get(key).toString();
                    }
                    else if(PLAYER_STAT_LAST_NAME.equals(key)) {
                        statItem.lastName = map.get(key).toString();
                    }
                    else if(PLAYER_STAT_PLAYER_UID.equals(key)) {
                        statItem.playerUid = map.get(key).toString();
                    }
                }

                statGrouping.statItems.add(statItem);
            }
        }

        return statGrouping;
    }

    /**
     * Column selection matches the player version, taken from the away keys first and then any new
     * home keys. Both teams share one row per stat, titled with the full label and ordered by
     * priority.
     */
    public static List<TeamStat> createTeamStatList(Map<String, StatDescriptor> descriptorMap, Map<String, Object> awayTeamStats, Map<String, Object> homeTeamStats) {
        List<TeamStat> teamStatList = new ArrayList<TeamStat>();
        TeamStat teamStat;

        List<String> displayableStatKeys = new ArrayList<String>();
        List<StatDescriptor> displayableStats = new ArrayList<StatDescriptor>();

        if(awayTeamStats != null) {
            for (String statKey : awayTeamStats.keySet()) {
                if(!displayableStatKeys.contains(statKey) && descriptorMap.containsKey(statKey)) {
                    displayableStatKeys.add(statKey);
                    displayableStats.add(descriptorMap.get(statKey));
                }
            }
        }

        if(homeTeamStats != null) {
            for (String statKey : homeTeamStats.keySet()) {
                if(!displayableStatKeys.contains(statKey) && descriptorMap.containsKey(statKey)) {
                    displayableStatKeys.add(statKey);
                    displayableStats.add(descriptorMap.get(statKey));
                }
            }
        }

        if(displayableStats != null) {
            Collections.sort(displayableStats, new DescriptorComparator());
            for(StatDescriptor d : displayableStats) {
                teamStat = new TeamStat();
                teamStat.title = d.label;

                // When a whole team map is null, that side stays null rather than "--". "--" only
                // marks a stat missing from a map that does exist.
                if(awayTeamStats != null) {
                    if (awayTeamStats.containsKey(d.key)) {
                        teamStat.awayTeamStat = awayTeamStats.get(d.key).toString();
                    } else {
                        teamStat.awayTeamStat = EMPTY_STAT;
                    }
                }

                if(homeTeamStats != null) {
                    if (homeTeamStats.containsKey(d.key)) {
                        teamStat.homeTeamStat = homeTeamStats.get(d.key).toString();
                    } else {
                        teamStat.homeTeamStat = EMPTY_STAT;
                    }
                }

                teamStatList.add(teamStat);
            }
        }

        return teamStatList;
    }

    /**
     * Descriptors are indexed by key, and a later descriptor with a duplicate key replaces the
     * earlier one. A null array gives an empty map.
     */
    public static Map<String, StatDescriptor> createDescriptorMap(StatDescriptor[] descriptors) {
        Map<String, StatDescriptor> descriptorMap = new HashMap<String, StatDescriptor>();
        if(descriptors != null){
            for(StatDescriptor d : descriptors){
                descriptorMap.put(d.key, d);
            }
        }

        return descriptorMap;
    }

    /**
     * Comparators for sorting
     */
    static class StatGroupingComparator implements Comparator<StatGrouping>{
        @Override
        public int compare(StatGrouping lhs, StatGrouping rhs) {
            // Ascending order, so a lower priority number appears first.
            return lhs.priority - rhs.priority;
        }
    }

    static class DescriptorComparator implements Comparator<StatDescriptor>{
        @Override
        public int compare(StatDescriptor lhs, StatDescriptor rhs) {
            // A priority that does not parse as an integer, null included, counts as 0.
            int lhsP = 0;
            int rhsP = 0;

            try{
                lhsP = Integer.parseInt(lhs.priority);
            }
            catch(NumberFormatException e) {
            }

            try{
                rhsP = Integer.parseInt(rhs.priority);
            }
            catch(NumberFormatException e) {
            }

            return lhsP - rhsP;
        }
    }
}
