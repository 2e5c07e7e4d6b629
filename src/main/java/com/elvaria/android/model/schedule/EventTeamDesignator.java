/*
 * Turns a home/away string into a designator, matching case-insensitively and falling back to
 * Unknown.
 */
package com.elvaria.android.model.schedule;

public enum EventTeamDesignator {
  Unknown("unknown"), Home("home"), Away("away");

  private String value;

  EventTeamDesignator(String name) {
    this.value = name;
  }

  // Value from string function
  public static EventTeamDesignator fromValue(String value) {
    // "HOME" matches Home, and null or an unlisted value such as "neutral" returns Unknown.
    // equalsIgnoreCase returns false for null.
    for (EventTeamDesignator designator : values()) {
      if (designator.value.equalsIgnoreCase(value)) {
        return designator;
      }
    }
    return Unknown;
  }
}
