// Stand-in for the host platform: hears a project's debug processes start and stop.
package com.intellij.xdebugger;

public interface XDebuggerManagerListener {
  default void processStarted(XDebugProcess debugProcess) {
  }

  default void processStopped(XDebugProcess debugProcess) {
  }
}
