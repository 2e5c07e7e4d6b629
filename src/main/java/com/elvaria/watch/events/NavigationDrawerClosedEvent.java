package com.elvaria.watch.events;

/**
 * Emitted when the nav drawer is closed.
 */
public class NavigationDrawerClosedEvent {

}
