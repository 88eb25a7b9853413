// Stand-in for the host platform: makes the groups of the keymap settings; a group keeps its name and action ids.
package com.intellij.openapi.keymap;

import java.util.ArrayList;
import java.util.List;

public class KeymapGroupFactory {
  private static final KeymapGroupFactory INSTANCE = new KeymapGroupFactory();

  public static KeymapGroupFactory getInstance() {
    return INSTANCE;
  }

  public KeymapGroup createGroup(String name) {
    return new Group(name);
  }

  /** A named group holding its action ids in the order they were added. */
  public static final class Group implements KeymapGroup {
    private final String myName;
    private final List<String> myActionIds = new ArrayList<>();

    Group(String name) {
      myName = name;
    }

    public String getName() {
      return myName;
    }

    public List<String> getActionIds() {
      return myActionIds;
    }

    @Override
    public void addActionId(String id) {
      myActionIds.add(id);
    }
  }
}
