// Stand-in for the host platform: the tab showing a debug session.
package com.intellij.xdebugger.impl.ui;

public class XDebugSessionTab {
  private boolean watchesInVariables;

  public boolean isWatchesInVariables() {
    return watchesInVariables;
  }
}
