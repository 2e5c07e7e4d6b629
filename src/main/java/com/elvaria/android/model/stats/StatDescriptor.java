/*
 * Plain public fields with no logic; priority stays a string, so a caller must parse it before
 * comparing it as a number.
 */
package com.elvaria.android.model.stats;

/**
 * One entry of the stats_config feed (a JSON array): the stat or group key, its labels and its
 * priority, a number kept as text (lower sorts first).
 */
public class StatDescriptor {

    public String key;

    public String label;

    public String shortlabel;

    public String priority;
}
