/*
 * Callback through which views redraw from an EventWrapper; implementations must accept null.
 */
package com.elvaria.android.event.view;

import com.elvaria.android.event.wrapper.EventWrapper;

/**
 * A view that shows some part of one event. Lists, view groups and the game center hand each
 * EventView the wrapper of the event to show; a null wrapper means there is nothing to show.
 */
public interface EventView {

    void update(EventWrapper eventWrapper);
}
