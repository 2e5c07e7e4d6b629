package com.elvaria.android.model.group;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Group {

  private List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();

  public List<Map<String, Object>> getMembers() {
    return members;
  }

  public void setMembers(List<Map<String, Object>> members) {
    this.members = members;
  }

  /**
   * True when the member list holds at least one entry.
   */
  public boolean hasMembers() {
    return members != null && !members.isEmpty();
  }
}
