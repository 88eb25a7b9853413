// Stand-in for the host platform: a running debug session: where it is suspended and the frame shown.
package com.intellij.xdebugger;

import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;

public interface XDebugSession {
  String getSessionName();

  XSuspendContext getSuspendContext();

  XStackFrame getCurrentStackFrame();

  void addSessionListener(XDebugSessionListener listener);

  /** Refreshes the frames and variables views; there are none here. */
  default void rebuildViews() {
  }
}
