// Stand-in for the host platform: a component things are dropped on: update says whether a drop is possible.
package com.intellij.ide.dnd;

public interface DnDTarget {
  boolean update(DnDEvent event);

  void drop(DnDEvent event);
}
