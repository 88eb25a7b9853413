// Stand-in for the host platform: makes the groups of the keymap settings; a group keeps its name, action ids and subgroups.
package com.intellij.openapi.keymap;

import com.intellij.openapi.keymap.impl.ui.Group;

public class KeymapGroupFactory {
  private static final KeymapGroupFactory INSTANCE = new KeymapGroupFactory();

  public static KeymapGroupFactory getInstance() {
    return INSTANCE;
  }

  public KeymapGroup createGroup(String name) {
    return new Group(name);
  }
}
