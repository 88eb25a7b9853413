// Stand-in for the host platform: a node of the debugger's tree that children are added to.
package com.intellij.xdebugger.frame;

import javax.swing.Icon;

public interface XCompositeNode {
  int MAX_CHILDREN_TO_SHOW = 100;

  void addChildren(XValueChildrenList children, boolean last);

  void tooManyChildren(int remaining);

  default void tooManyChildren(int remaining, Runnable addNextChildren) {
    tooManyChildren(remaining);
  }

  void setAlreadySorted(boolean alreadySorted);

  void setErrorMessage(String errorMessage);

  default void setMessage(String message, Icon icon, com.intellij.ui.SimpleTextAttributes attributes, Object link) {
  }

  default boolean isObsolete() {
    return false;
  }
}
