// Stand-in for the host platform: hears a debug session pause, resume and change its frame.
package com.intellij.xdebugger;

public interface XDebugSessionListener {
  default void sessionPaused() {
  }

  default void sessionResumed() {
  }

  default void stackFrameChanged() {
  }

  default void beforeSessionResume() {
  }
}
