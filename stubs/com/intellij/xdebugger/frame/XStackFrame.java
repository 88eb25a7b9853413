// Stand-in for the host platform: a frame of an execution stack.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.XSourcePosition;

public abstract class XStackFrame {
  public XSourcePosition getSourcePosition() {
    return null;
  }
}
