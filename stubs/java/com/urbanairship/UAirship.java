/*
 * Stand-in for the Urban Airship push SDK (com.urbanairship.UAirship), which no registry serves here.
 * Written from the calls of the alert settings: UAirship.shared().getPushManager() with getTags() and
 * setTags(Set). There is no push service behind it: the push manager only keeps the tag set that was
 * last saved, for the life of the process.
 */
package com.urbanairship;

import java.util.HashSet;
import java.util.Set;

public class UAirship {

    private static final UAirship INSTANCE = new UAirship();

    private final PushManager pushManager = new PushManager();

    private UAirship() {
    }

    public static UAirship shared() {
        return INSTANCE;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    /** The device's push tags. */
    public static class PushManager {

        private final Set<String> tags = new HashSet<String>();

        /** A copy of the saved tags: changing it changes nothing until it is passed to setTags. */
        public synchronized Set<String> getTags() {
            return new HashSet<String>(tags);
        }

        public synchronized void setTags(Set<String> newTags) {
            tags.clear();
            if (newTags != null) {
                tags.addAll(newTags);
            }
        }
    }
}
