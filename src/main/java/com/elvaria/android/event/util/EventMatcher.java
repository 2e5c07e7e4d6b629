/*
 * Adapts a boolean test to the Predicate contract: apply returns the input as an Event when it is
 * one and matches, otherwise null.
 */
package com.elvaria.android.event.util;

import com.elvaria.android.model.schedule.Event;

public abstract class EventMatcher implements Predicate<Event> {

    @Override
    public Event apply(final Object input) {
        Event result = null;
        if(input instanceof Event) {
            result = (Event)input;
            if(!matches(result)) {
                result = null;
            }
        }

        return result;
    }

    /**
     * Only reached with a non-null Event, because apply drops every other input first.
     */
    public abstract boolean matches(final Event item);
}
