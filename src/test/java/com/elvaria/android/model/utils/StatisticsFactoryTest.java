/*
 * Tests StatisticsFactory, which turns stat descriptors (key, label, optional short label, string
 * priority) into a lookup map and uses it to build player stat groupings and team stat rows.
 * descriptors() parses the JSON config and builds the map. Each test parses raw game stats into
 * maps with Gson, passes them with the map to the factory, and checks the order, labels, column
 * alignment and placeholders of the result. It runs on the plain JVM.
 */
package com.elvaria.android.model.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvaria.android.model.stats.StatDescriptor;
import com.elvaria.android.model.stats.StatGrouping;
import com.elvaria.android.model.stats.TeamStat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The stats_config descriptors turn a game's raw stats into ordered tables. */
public class StatisticsFactoryTest {

    /**
     * Priorities are strings. "passing" and "rushing" act as group titles and "td" and "yds" as
     * columns, "yds" has an empty short label, and "fd" has a non-numeric priority.
     */
    private static final String STATS_CONFIG = ("[{'key':'passing','label':'Passing','priority':'2'},"
            + "{'key':'rushing','label':'Rushing','priority':'1'},"
            + "{'key':'td','label':'Touchdowns','shortlabel':'TD','priority':'2'},"
            + "{'key':'yds','label':'Yards','shortlabel':'','priority':'1'},"
            + "{'key':'fd','label':'First Downs','priority':'x'}]").replace('\'', '"');

    /**
     * A new map is built on each call, so the two tests share no descriptor state.
     */
    private static Map<String, StatDescriptor> descriptors() {
        // The feed is a top-level array, parsed (and cached) with plain Gson.
        return StatisticsFactory.createDescriptorMap(new Gson().fromJson(STATS_CONFIG, StatDescriptor[].class));
    }

    private static <T> T json(String json, TypeToken<T> type) {
        // The TypeToken keeps the full generic type, so Gson builds nested lists and maps of the
        // requested shape.
        return new Gson().fromJson(json.replace('\'', '"'), type.getType());
    }

    @Test
    public void playerGroupsAreOrderedByPriorityWithAlignedColumns() {
        Map<String, List<Map<String, Object>>> players = json("{'passing':[{'firstName':'Al','lastName':'Pha','playerUid':'p1','td':'2','yds':'250'},"
                + "{'firstName':'Be','yds':'40'}],'rushing':[{'firstName':'Ce','yds':'90'}],'kicking':[{'firstName':'De','long':'50'}]}",
                new TypeToken<Map<String, List<Map<String, Object>>>>() {});

        // With rushing at priority 1 and passing at 2, rushing must come first. kicking has only
        // "long", which no descriptor covers.
        List<StatGrouping> groups = StatisticsFactory.createPlayerStatGroupingList(descriptors(), players);

        // kicking has no described stat and is dropped; rushing (1) comes before passing (2).
        assertEquals(2, groups.size());
        assertEquals("Rushing", groups.get(0).title);
        StatGrouping passing = groups.get(1);
        assertEquals("Passing", passing.title);
        assertEquals(2, passing.priority);
        // Columns by descriptor priority; an empty short label falls back to the label.
        assertArrayEquals(new String[] { "Yards", "TD" }, passing.labels);
        // The cells follow the label order: yds (priority 1) gives 250, then td (priority 2) gives
        // 2.
        assertArrayEquals(new String[] { "250", "2" }, passing.statItems.get(0).stats);
        assertEquals("p1", passing.statItems.get(0).playerUid);
        // The second passer has no td, so its cell is the "--" placeholder. The stats array keeps
        // the same width as labels.
        assertArrayEquals(new String[] { "40", "--" }, passing.statItems.get(1).stats);
        // A missing name field stays null. The "--" placeholder applies only to stat cells.
        assertNull(passing.statItems.get(1).lastName);
    }

    @Test
    public void teamStatsJoinBothTeamsAndMarkMissingValues() {
        Map<String, Object> away = json("{'yds':'200','td':'1','unknown':'9'}", new TypeToken<Map<String, Object>>() {});
        Map<String, Object> home = json("{'yds':'350','fd':'21'}", new TypeToken<Map<String, Object>>() {});

        // The away key "unknown" has no descriptor, so it makes no row. The union of described
        // keys is fd, yds and td, which gives three rows.
        List<TeamStat> rows = StatisticsFactory.createTeamStatList(descriptors(), away, home);

        // Priority "x" counts as 0, so First Downs leads.
        assertEquals(3, rows.size());
        assertEquals("First Downs", rows.get(0).title);
        assertEquals("--", rows.get(0).awayTeamStat);
        assertEquals("21", rows.get(0).homeTeamStat);
        // Yards (priority 1) comes before Touchdowns (priority 2).
        assertEquals("Yards", rows.get(1).title);
        assertEquals("Touchdowns", rows.get(2).title);
        // The home map has no td, so that cell is "--" while the away cell holds "1".
        assertEquals("--", rows.get(2).homeTeamStat);

        List<TeamStat> awayOnly = StatisticsFactory.createTeamStatList(descriptors(), away, null);
        // With no home map at all, the home cell is null rather than "--". This separates a
        // missing team from a missing stat.
        assertNull(awayOnly.get(0).homeTeamStat);
    }
}
