// Stand-in for the host platform: a named group of values in the debugger's tree.
package com.intellij.xdebugger.frame;

import javax.swing.Icon;

public abstract class XValueGroup extends XValueContainer {
  private final String myName;

  protected XValueGroup(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public Icon getIcon() {
    return null;
  }

  public boolean isAutoExpand() {
    return false;
  }

  public boolean isRestoreExpansion() {
    return false;
  }

  public String getComment() {
    return null;
  }

  public String getSeparator() {
    return ":";
  }
}
