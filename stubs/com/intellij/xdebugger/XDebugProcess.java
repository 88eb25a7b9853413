// Stand-in for the host platform: the debugger side of a debug session.
package com.intellij.xdebugger;

public abstract class XDebugProcess {
  private final XDebugSession session;

  protected XDebugProcess(XDebugSession session) {
    this.session = session;
  }

  public XDebugSession getSession() {
    return session;
  }
}
