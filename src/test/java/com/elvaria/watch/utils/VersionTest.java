/*
 * Checks Version.compareTo on dotted strings: parts compare as numbers, a missing trailing part
 * counts as zero, and anything after a part's leading digits is ignored.
 */
package com.elvaria.watch.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The update checks offer an update when the installed version compares as exactly -1 against the
 * version the config names.
 */
public class VersionTest {

    /**
     * Installed first, so -1 means the config names a newer version.
     */
    private static int compare(String installed, String server) {
        return new Version(installed).compareTo(new Version(server));
    }

    @Test
    public void olderInstalledVersionIsMinusOneByNumberNotText() {
        assertEquals(-1, compare("2.2.1", "2.2.2"));
        // 9 < 10 as numbers, though "9" sorts after "10" as text.
        assertEquals(-1, compare("2.9", "2.10"));
        assertEquals(-1, compare("2.2", "2.2.1"));
        assertEquals(-1, compare("2.2.1", "3"));
    }

    @Test
    public void sameOrNewerInstalledVersionIsNoUpdate() {
        assertEquals(0, compare("2.2.1", "2.2.1"));
        // The missing third part of 2.2 counts as 0.
        assertEquals(0, compare("2.2", "2.2.0"));
        assertEquals(1, compare("2.10", "2.9"));
        assertEquals(1, compare("2.2.1", "2.2"));
    }

    @Test
    public void partsKeepTheirLeadingNumber() {
        // -beta is dropped, leaving 1 as the third part.
        assertEquals(0, compare("2.2.1-beta", "2.2.1"));
        assertEquals(-1, compare("2.2.1-beta", "2.2.2"));
    }
}
