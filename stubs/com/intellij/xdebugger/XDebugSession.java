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

  /**
   * This default gives null unless overridden, while a platform session always has a project.
   */
  default com.intellij.openapi.project.Project getProject() {
    return null;
  }

  /** Whether the pause button is offered; there is no UI here. */
  default void setPauseActionSupported(boolean supported) {
  }

  default void resume() {
  }

  default boolean isSuspended() {
    return getSuspendContext() != null;
  }

  default boolean areBreakpointsMuted() {
    return false;
  }

  default void setBreakpointMuted(boolean muted) {
  }

  /** Marks the breakpoint as rejected by the debugger, with the reason; nothing shows it here. */
  default void setBreakpointInvalid(com.intellij.xdebugger.breakpoints.XLineBreakpoint<?> breakpoint, String errorMessage) {
  }

  default void setBreakpointVerified(com.intellij.xdebugger.breakpoints.XLineBreakpoint<?> breakpoint) {
  }

  default void positionReached(XSuspendContext context) {
  }

  /** Called when a breakpoint is hit; true when the session stays suspended there. */
  default boolean breakpointReached(com.intellij.xdebugger.breakpoints.XBreakpoint<?> breakpoint, String evaluatedLogExpression,
                                    XSuspendContext context) {
    positionReached(context);
    return true;
  }

  default void sessionResumed() {
  }

  default com.intellij.execution.ui.RunContentDescriptor getRunContentDescriptor() {
    return null;
  }

  default XSourcePosition getCurrentPosition() {
    XStackFrame frame = getCurrentStackFrame();
    return frame == null ? null : frame.getSourcePosition();
  }
}
