/*
 * Event object holding the chosen section in a public field that receivers read directly.
 */
package com.elvaria.android.application.state.event;

import com.elvaria.android.model.appconfig.Section;

/**
 * Posted when the user picks a section in the navigation; carries it in a public field.
 */
public class SectionSelectedEvent {
    public Section section;

    public SectionSelectedEvent(Section section) {
        this.section = section;
    }
}
