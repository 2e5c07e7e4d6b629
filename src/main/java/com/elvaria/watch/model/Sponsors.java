/*
 * Wraps a sponsor list; getSponsorByType returns the first item whose type equals the argument
 * ignoring case, and null when the list is null or empty, the type is empty, or nothing matches.
 */
package com.elvaria.watch.model;

import android.text.TextUtils;

import java.util.List;

public class Sponsors {

    private List<SponsorItem> sponsors;

    public List<SponsorItem> getSponsors() {
        return sponsors;
    }

    public void setSponsors(List<SponsorItem> sponsors) {
        this.sponsors = sponsors;
    }

    public SponsorItem getSponsorByType(String type){
        if (sponsors != null && !sponsors.isEmpty() && !TextUtils.isEmpty(type)){
            for (SponsorItem item : sponsors){
                if (type.equalsIgnoreCase(item.getType())){
                    return item;
                }
            }
        }
        return null;
    }

}
