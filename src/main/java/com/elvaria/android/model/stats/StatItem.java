/*
 * Plain public fields; for the labels {"YDS","TD"}, a player's stats hold the yards at index 0 and
 * the touchdowns at index 1.
 */
package com.elvaria.android.model.stats;

/**
 * One player's row of a stat group; stats line up with the group's labels.
 */
public class StatItem {

    public String firstName;

    public String lastName;

    public String playerUid;

    public String[] stats;
}
