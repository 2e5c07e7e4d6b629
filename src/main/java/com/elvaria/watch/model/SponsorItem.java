/*
 * Data holder for one sponsor entry: where it appears, whose it is, the image to show and the page
 * a tap opens. Only the sponsor name can be changed after the object is created.
 */
package com.elvaria.watch.model;

/**
 * A sponsor of the sponsors feed. The type says where it shows (the drawer sponsor's type is
 * R.string.sponsor_type_drawer); a tap opens clickUrl.
 */
public class SponsorItem {

    private String type;
    private String sponsorName;
    private String imgUrl;
    private String clickUrl;

    public String getType() {
        return type;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

}
