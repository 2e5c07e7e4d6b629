/*
 * Event object with the URL and title of the opened web link, both held in public fields.
 */
package com.elvaria.android.application.state.event;

/**
 * Reports that a web link of the navigation (a web section or the sponsor) was opened.
 */
public class WebSectionClickEvent {
    public String url;
    public String title;

    public WebSectionClickEvent(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
