/*
 * Event with no fields; its type alone carries the signal.
 */
package com.elvaria.watch.events;

public class CloseAppEvent {
}
