/*
 * Pairs each featured-content kind with a lowercase string, returned by both getValue and
 * toString, so concatenating a constant yields that string; NEWS maps to "article", not "news".
 */
package com.elvaria.watch.model;

public enum FeaturedType {
    VIDEO("video"),
    MEDIA_EVENT("mediaevent"),
    EVENT("event"),
    SHOW("show"),
    EXTERNAL_LINK("externallink"),
    AUDIO("audio"),
    NEWS("article"),
    HEAD_TO_HEAD_EVENT("headtoheadevent"),
    EPISODE_MEDIA_EVENT("episodemediaevent"),
    AD_HOC_MEDIA_EVENT("adhocmediaevent");

    private final String value;

    FeaturedType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
