/*
 * Holds a list of groups and reports whether any groups exist and whether at least one of them has
 * members.
 */
package com.elvaria.android.model.group;

import java.util.ArrayList;
import java.util.List;

public class GroupList {

  private List<Group> groups = new ArrayList<Group>();

  public List<Group> getGroups() {
    return groups;
  }

  public void setGroups(List<Group> groups) {
    this.groups = groups;
  }

  public boolean hasGroups() {
    return groups != null && groups.size() > 0;
  }

  /**
   * Skips null entries and asks each group's hasMembers in turn, stopping at the first true; a
   * null or empty list gives false.
   */
  public boolean hasPerson() {
    if (hasGroups()) {
      for (Group group : getGroups()) {
        if ((group != null) && group.hasMembers())
          return true;
      }
    }
    return false;
  }
}
