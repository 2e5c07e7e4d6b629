/*
 * Event object for a sport choice; receivers must treat a null sport as the case of all sports.
 */
package com.elvaria.android.application.state.event;

import com.elvaria.android.model.appconfig.Sport;

/**
 * Posted when the user picks a sport in the navigation; a null sport means all sports.
 */
public class SportSelectedEvent {
    public Sport sport;

    public SportSelectedEvent(Sport sport) {
        this.sport = sport;
    }
}
