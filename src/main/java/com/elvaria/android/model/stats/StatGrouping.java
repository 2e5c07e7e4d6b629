/*
 * Plain public fields with no logic; statItems starts as an empty list so rows can be added at
 * once, and priority here is already an int.
 */
package com.elvaria.android.model.stats;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of player stats (e.g. passing): its title, column labels and one item per player.
 */
public class StatGrouping {

    public String key;

    public String title;

    public int priority;

    public String[] labels;

    /**
     * Starts empty: StatisticsFactory adds to it right after construction.
     */
    public List<StatItem> statItems = new ArrayList<StatItem>();
}
