/*
 * Static lookups that return the first Link in a list whose rel or name matches, with shortcuts
 * for the "web" rel and the "share" name.
 */
package com.elvaria.android.model.utils;

import android.text.TextUtils;

import com.elvaria.android.model.appconfig.Link;

import java.util.List;

public class LinkUtil {
    public static Link getWebLink(List<Link> links) {
        return getLinkForRel("web", links);
    }

    /**
     * The rel must match exactly, case included; a null list, an empty rel or no match returns
     * null, and null entries in the list are skipped.
     */
    public static Link getLinkForRel(String rel, List<Link> links) {
        if(links != null && !TextUtils.isEmpty(rel)) {
            for (Link link : links) {
                if (link != null && rel.equals(link.getRel())) {
                    return link;
                }
            }
        }

        return null;
    }

    public static Link getShareLink(List<Link> links) {
        return getLinkForName("share", links);
    }

    /**
     * Unlike the rel lookup, name matching ignores case, so "Share" and "SHARE" both match the
     * name "share".
     */
    public static Link getLinkForName(String linkName, List<Link> links) {
        if(links != null && !TextUtils.isEmpty(linkName)) {
            for (Link link : links) {
                if (link != null && linkName.equalsIgnoreCase(link.getName())) {
                    return link;
                }
            }
        }

        return null;
    }
}
