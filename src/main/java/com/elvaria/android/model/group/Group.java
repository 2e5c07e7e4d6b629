/*
 * Holds member maps and reports whether there are any.
 */
package com.elvaria.android.model.group;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Group {

  private List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();

  /**
   * True when the member list holds at least one entry.
   */
  public boolean hasMembers() {
    // The null check covers JSON that sets "members" to null, which replaces the empty default.
    return members != null && !members.isEmpty();
  }
}
