// Stand-in for the host platform: a named group of the keymap settings holding action ids and subgroups in the order
// they were added.
package com.intellij.openapi.keymap.impl.ui;

import com.intellij.openapi.keymap.KeymapGroup;

import java.util.ArrayList;
import java.util.List;

public class Group implements KeymapGroup {
  private final String myName;
  private final List<Object> myChildren = new ArrayList<>();

  public Group(String name) {
    myName = name;
  }

  @Override
  public void addActionId(String id) {
    myChildren.add(id);
  }

  @Override
  public void addGroup(KeymapGroup group) {
    myChildren.add(group);
  }

  public String getName() {
    return myName;
  }

  /** The action ids (strings) and subgroups, in the order they were added. */
  public List<Object> getChildren() {
    return new ArrayList<>(myChildren);
  }

  /** The number of action ids and subgroups. */
  public int getSize() {
    return myChildren.size();
  }
}
