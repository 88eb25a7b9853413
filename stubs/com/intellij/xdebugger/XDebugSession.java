// Stand-in for the host platform: a running debug session.
package com.intellij.xdebugger;

public interface XDebugSession {
  String getSessionName();
}
