/*
 * Parses the string once into a list of integers and compares two versions by walking the longer
 * list. A null string gives an empty list, which compares equal to "0" or "0.0".
 */
package com.elvaria.watch.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A dotted version name such as "2.2.1", compared part by part as numbers, so "2.10" is newer than
 * "2.9" and "2.2" equals "2.2.0". A part keeps only its leading digits ("1-beta" counts as 1), and a
 * part without any counts as 0.
 */
public class Version implements Comparable<Version> {

    private final List<Integer> mParts = new ArrayList<>();

    public Version(String version) {
        if (version != null) {
            // Surrounding spaces are trimmed first. split drops trailing empty pieces, so "2.2."
            // has two parts, while the empty middle piece of "2..1" counts as 0.
            for (String part : version.trim().split("\\.")) {
                mParts.add(leadingNumber(part));
            }
        }
    }

    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return 0;
        }
        try {
            // Leading zeros vanish: "007" parses as 7, so "1.007" equals "1.7".
            return Integer.parseInt(part.substring(0, end));
        } catch (NumberFormatException e) {
            // More digits than an int holds
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Returns exactly -1 when this version is older than the other, 0 when they are the same and 1
     * when this one is newer: the update checks test for == -1.
     */
    @Override
    public int compareTo(Version other) {
        // Example: "2.2" against "2.2.1" gives length 3; at index 2 the shorter list supplies 0
        // against 1, so the result is -1.
        int length = Math.max(mParts.size(), other.mParts.size());
        for (int i = 0; i < length; i++) {
            int mine = i < mParts.size() ? mParts.get(i) : 0;
            int theirs = i < other.mParts.size() ? other.mParts.get(i) : 0;
            if (mine != theirs) {
                return mine < theirs ? -1 : 1;
            }
        }
        return 0;
    }
}
