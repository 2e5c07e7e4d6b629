/*
 * Event carrying a Sport in a public field set by its constructor.
 */
package com.elvaria.watch.events;

import com.elvaria.android.model.appconfig.Sport;

public class ContentSportSelectedEvent {
    public Sport sport;

    public ContentSportSelectedEvent(Sport sport) {
        this.sport = sport;
    }
}
