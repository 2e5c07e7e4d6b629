/*
 * Event object carrying one flag: true enables the sport selector, false disables it.
 */
package com.elvaria.android.application.state.event;

/**
 * Tells the navigation whether its sport selector is usable for the current section.
 */
public class EnableDisableSportSelectorEvent {
    public boolean enabled;

    public EnableDisableSportSelectorEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
