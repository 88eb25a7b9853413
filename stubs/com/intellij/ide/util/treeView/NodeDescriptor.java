// Stand-in for the host platform: the descriptor of a tree node (its element and its place among its siblings).
package com.intellij.ide.util.treeView;

public abstract class NodeDescriptor<E> {
  /**
   * Always -1 here, as nothing sets it; the platform's descriptor has setIndex.
   */
  private int myIndex = -1;

  public abstract E getElement();

  public int getIndex() {
    return myIndex;
  }

  @Override
  public String toString() {
    return String.valueOf(getElement());
  }
}
